/*
 * Keeps the SettingActivity passed to its constructor as its parent.
 */
package jp.co.jallevan.android.activity;

public class ProfileCardView {
	private SettingActivity parent;

	public ProfileCardView(SettingActivity activity) {
		super();
		this.parent = activity;
	}


	private void CardFolderList () {

	}


	private void CardFolderDetail () {

	}
}
