/*
 * ImageView that shows one emoji as an AnimatedGifDrawable. It invalidates itself whenever the
 * drawable reports a new frame.
 */
package jp.co.jallevan.android.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 絵文字GIFを表示するビュー
 */
public class GifView extends ImageView
{
	public GifView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * 絵文字GIFをセットする
	 * @param fileName 絵文字のファイル名、""なら何も表示しない
	 */
	public void setGif(String fileName)
	{
		// An empty name clears the image rather than opening a file.
		if (fileName.length() == 0)
		{
			setImageDrawable(null);
			return;
		}
		setImageDrawable(new AnimatedGifDrawable(
				ResourceUtility.getEmojiInputStream(getContext(), fileName),
				new AnimatedGifDrawable.UpdateListener()
				{
					@Override
					public void update()
					{
						// The redraw calls the drawable's draw(), which posts the next frame, so
						// the animation keeps running while the view is drawn.
						invalidate();
					}
				}));
	}
}
