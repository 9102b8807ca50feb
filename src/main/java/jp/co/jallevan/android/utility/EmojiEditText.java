/*
 * EditText that covers emoji codes in its own editable text with images, using EmojiTextView's
 * span logic. The code characters stay in the text, so what the user edits is still the codes.
 */
package jp.co.jallevan.android.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 絵文字コードを絵文字の画像で表示するEditText
 */
public class EmojiEditText extends EditText
{
	public EmojiEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * 入力中の文字列の絵文字コードを絵文字の画像で表示する(文字列そのものは変えない)
	 */
	public void exchangeEmoticon()
	{
		EmojiTextView.setEmoticonSpans(this, getText());
	}
}
