package jp.co.jallevan.android.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that draws up to three bitmaps or GIF emoji over its text. The order they were added
 * decides the corner each one takes.
 */
public class CalendarDateView extends TextView
{
	/**
	 * 絵文字数
	 */
	private static final int EMOJI_MAX = 3;

	// 絵文字表示位置 : 右上
	private static final int POS_TOPRIGHT    = 0;
	// 絵文字表示位置 : 左下
	private static final int POS_BOTTOMLEFT  = 1;
	// 絵文字表示位置 : 右下
	private static final int POS_BOTTOMRIGHT = 2;

	// 絵文字表示位置のずれ
	private static final int POS_OFFSET = 3;

	// 絵文字Bitmap
	private Bitmap[] emojiBitmap = new Bitmap[EMOJI_MAX];
	// 絵文字アニメーションGIFSpan
	private AnimatedImageSpan[] emojiSpan = new AnimatedImageSpan[EMOJI_MAX];
	// 絵文字数
	private int emojiCount = 0;

	/**
	 * スケーリングフラグ
	 */
	private boolean scalingFlg = false;

	/**
	 * スケーリングするGIFの幅のサイズ
	 */
	private int gifWidth = 30;
	/**
	 * スケーリングするGIFの高さのサイズ
	 */
	private int gifHeight = 30;

    public CalendarDateView(Context context) {
        super(context);
    }

    public CalendarDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CalendarDateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 絵文字を追加する
	 */
	public void addEmoji(Bitmap bmp)
	{
		// Once three are held, further bitmaps are dropped without notice.
		if(EMOJI_MAX <= emojiCount) return;

		emojiBitmap[emojiCount++] = bmp;
	}

	/**
	 * 絵文字GIFを追加する
	 */
	public void addEmoji(String fname)
	{
		if(EMOJI_MAX <= emojiCount) return;
		emojiSpan[emojiCount++] = new AnimatedImageSpan(new AnimatedGifDrawable(
				ResourceUtility.getEmojiInputStream(getContext(), fname),
				new AnimatedGifDrawable.UpdateListener(){
					@Override
					public void update() {
						postInvalidate();
					}
				}));
	}

	/**
	 * 絵文字初期化
	 */
	public void initEmoji()
	{
		// Resetting the count means the next bitmap added takes the top-right slot again.
		emojiCount = 0;
		for(int i = 0; i < emojiBitmap.length; i++)
		{
			emojiBitmap[i] = null;
			emojiSpan[i] = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Slot index picks the corner: first added goes top right, second bottom left, third
		// bottom right.
		for(int i = 0; i < emojiCount; i++)
		{
			if(emojiBitmap[i] == null && emojiSpan[i] == null) continue;

			// 描画位置
			float x;
			float y;

			// フレームの高さ, 幅
			int width = this.getWidth();
			int height = this.getHeight();

			// 描画位置の決定
			switch(i)
			{
			case POS_TOPRIGHT:
				// Corners sit at half the view size plus a 3-pixel inset. For a 60x60 view the
				// top-right bitmap starts at (33, 3).
				x = (width / 2) + POS_OFFSET;
				y = POS_OFFSET;
				break;

			case POS_BOTTOMLEFT:
				x = POS_OFFSET;
				y = (height / 2) + POS_OFFSET;
				break;

			case POS_BOTTOMRIGHT:
				x = (width / 2) + POS_OFFSET;
				y = (height / 2) + POS_OFFSET;
				break;

			default:	// これは実行されないはず
				return;
			}

			Bitmap emoji;
			if (this.emojiSpan[i] != null) {
				// GIF: its current frame, at the slot's corner
				canvas.save();
				canvas.translate(x, y);
				this.emojiSpan[i].getDrawable().draw(canvas);
				canvas.restore();
			} else if (this.scalingFlg) {
				// With scaling on, a new scaled bitmap is made on every draw.
				emoji = Bitmap.createScaledBitmap(this.emojiBitmap[i], this.gifWidth, this.gifHeight, false);
				canvas.drawBitmap(emoji, x, y, null);
			} else {
			// 表示
				canvas.drawBitmap(this.emojiBitmap[i], x, y, null);
			}
		}

	}

	/**
	 * GIFのスケーリングサイズを指定する
	 * @param width GIFの幅
	 * @param height GIFの高さ
	 */
	public void setGifScalingSize(int width, int height) {
		this.gifWidth = width;
		this.gifHeight = height;
		// Setting a size also turns scaling on. notGifScaling turns it off but keeps the size.
		this.scalingFlg = true;
	}

	/**
	 * GIF画像のスケーリングをしない設定をする
	 */
	public void notGifScaling() {
		this.scalingFlg = false;
	}
}
