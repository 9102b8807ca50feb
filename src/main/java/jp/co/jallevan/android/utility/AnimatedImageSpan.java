package jp.co.jallevan.android.utility;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * 絵文字アニメーションGIFを文字列中に表示するSpan
 */
public class AnimatedImageSpan extends DynamicDrawableSpan
{
	/** 表示するDrawable(AnimatedGifDrawable) */
	private Drawable drawable;

	public AnimatedImageSpan(Drawable d)
	{
		super();
		drawable = d;
		// The span takes the drawable's own size; draw() asks it for the current frame.
		drawable.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	}

	@Override
	public Drawable getDrawable()
	{
		return drawable;
	}
}
