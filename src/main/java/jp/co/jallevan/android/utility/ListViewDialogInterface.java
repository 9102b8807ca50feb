/*
 * Callback a ListViewDialog parent implements to learn that a row was chosen.
 */
package jp.co.jallevan.android.utility;

public interface ListViewDialogInterface
{
	/** 選択アイテムを取得し、呼び出し元に反映する */
	void onSelectedListViewItem();
}
