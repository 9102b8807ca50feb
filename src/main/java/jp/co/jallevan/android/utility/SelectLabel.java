/*
 * One label's selected flag; PreferencesLabel builds one per label, in label list order.
 */
package jp.co.jallevan.android.utility;

/**
 * ラベル絞り込みの選択状態（ラベル一覧と同じ並び）
 */
public class SelectLabel {
	/** 選択されているか */
	private boolean selected;

	public SelectLabel(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}
}
