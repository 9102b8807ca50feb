/*
 * TextView that shows emoji codes as images. setEmoticonSpans removes any earlier ImageSpans,
 * finds each code with ResourceUtility.EMOTICON_PATTERN, looks up a bitmap by the pattern's first
 * group, and covers the code with an ImageSpan sized to the text. Codes with no bitmap stay as
 * text. Call exchangeEmoticon after setText.
 */
package jp.co.jallevan.android.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;

/**
 * 絵文字コードを絵文字の画像で表示するTextView
 */
public class EmojiTextView extends TextView
{
	public EmojiTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * 文字列中の絵文字コードを絵文字の画像で表示する(setTextの後に呼ぶ)
	 */
	public void exchangeEmoticon()
	{
		// Copies the text into a SpannableString so spans can be attached; setText below then
		// shows the copy.
		SpannableString text = new SpannableString(getText());
		setEmoticonSpans(this, text);
		setText(text);
	}

	/**
	 * 絵文字コードの上に絵文字の画像を重ねる。文字列そのものは変えない(EmojiEditTextと共用)
	 */
	static void setEmoticonSpans(TextView view, Spannable text)
	{
		// 前回付けた画像を外す
		for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class))
		{
			// Removes every ImageSpan in the text, so repeated calls don't stack images.
			text.removeSpan(span);
		}
		// 絵文字は文字の大きさで表示する
		int size = (int) view.getTextSize();
		Matcher m = ResourceUtility.EMOTICON_PATTERN.matcher(text);
		while (m.find())
		{
			Bitmap bmp = ResourceUtility.getEmojiBitmap(view.getContext(), m.group(1));
			// 画像のない絵文字はコードのまま表示する
			if (bmp == null) continue;
			Drawable d = new BitmapDrawable(view.getResources(), bmp);
			// Square bounds equal to the text size; 16 px text gives a 16x16 image.
			d.setBounds(0, 0, size, size);
			// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the image span.
			text.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
