/*
 * EmojiDialog calls this on its parent after an emoji is tapped and the dialog is dismissed.
 */
package jp.co.jallevan.android.utility;

public interface EmojiDialogInterface
{
	/** 選択された絵文字を取得し、呼び出し元に反映する */
	void onSelectedEmojiItem();
}
