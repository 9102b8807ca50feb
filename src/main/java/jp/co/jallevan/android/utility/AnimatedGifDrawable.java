/*
 * Draws one GIF, animated when possible. The constructor reads the whole stream into memory and
 * decodes it with Movie; if Movie returns null, it decodes a still Bitmap instead. A null or empty
 * stream leaves both null, so nothing is drawn. Each draw() picks the frame from the time elapsed
 * since the first draw, scales it to the bounds, and posts one delayed updater on the main looper.
 * The updater calls listener.update(), and the listener's redraw calls draw() again, so the
 * animation continues only while something keeps drawing it. updatePosted keeps at most one
 * updater pending.
 */
package jp.co.jallevan.android.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 絵文字アニメーションGIFのDrawable
 */
public class AnimatedGifDrawable extends Drawable
{
	/** コマ送りの間隔(ms) */
	private static final int FRAME_DELAY = 100;

	/**
	 * 表示するコマが変わったことの通知先
	 */
	public interface UpdateListener
	{
		void update();
	}

	/** アニメーションGIF */
	private Movie movie;
	/** Movieで読めない場合の静止画 */
	private Bitmap still;
	/** 通知先 */
	private UpdateListener listener;
	/** アニメーション開始時刻 */
	private long startTime = 0;
	/** 次のコマの通知待ち */
	private boolean updatePosted = false;

	/**
	 * Bound to the main looper so updater and listener.update() run on the UI thread whichever
	 * thread built the drawable.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable updater = new Runnable()
	{
		public void run()
		{
			// Cleared before notifying, so the draw() triggered by update() can post the next
			// frame.
			updatePosted = false;
			listener.update();
		}
	};

	/**
	 * @param in GIFの入力ストリーム(nullなら何も表示しない)
	 * @param listener コマが変わった時の通知先
	 */
	public AnimatedGifDrawable(InputStream in, UpdateListener listener)
	{
		this.listener = listener;
		byte[] data = readAll(in);
		// An empty array leaves movie and still both null: draw() then paints nothing and the
		// intrinsic sizes are -1.
		if (data.length > 0)
		{
			movie = Movie.decodeByteArray(data, 0, data.length);
			// Where Movie cannot decode (no native decoder), the first frame is shown as a still.
			if (movie == null)
			{
				still = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
	}

	/**
	 * ストリームを全て読み込んで閉じる
	 */
	private static byte[] readAll(InputStream in)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null stream yields an empty array, which the constructor treats as "nothing to show".
		if (in == null) return out.toByteArray();
		try
		{
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
			in.close();
		}
		catch (IOException e)
		{
			// Bytes read before the failure are kept and returned, so a partly read GIF may still
			// decode.
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	@Override
	public void draw(Canvas canvas)
	{
		Rect bounds = getBounds();
		if (movie != null)
		{
			long now = SystemClock.uptimeMillis();
			// The first draw fixes startTime, so playback starts at time 0 when the drawable is
			// first shown, not when it was built.
			if (startTime == 0) startTime = now;
			int duration = movie.duration();
			// Example: duration 1200 ms and 2500 ms since start gives setTime(100). A duration of
			// 0 pins time 0, which also avoids taking a remainder by zero.
			movie.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);

			// save/restore keeps the translate and scale from leaking into whatever else is drawn
			// on this canvas.
			canvas.save();
			canvas.translate(bounds.left, bounds.top);
			// Stretches the native size to fill the bounds; a 32x32 movie in 64x48 bounds scales
			// by 2.0 horizontally and 1.5 vertically.
			canvas.scale((float) bounds.width() / movie.width(), (float) bounds.height() / movie.height());
			movie.draw(canvas, 0, 0);
			canvas.restore();

			// 次のコマで描き直してもらう
			if (duration > 0 && !updatePosted)
			{
				// Later draws within the 100 ms window find updatePosted set and post nothing, so
				// callbacks don't pile up.
				updatePosted = true;
				handler.postDelayed(updater, FRAME_DELAY);
			}
		}
		else if (still != null)
		{
			// A null source rect stretches the whole bitmap to the bounds.
			canvas.drawBitmap(still, null, bounds, null);
		}
	}

	@Override
	public int getIntrinsicWidth()
	{
		// -1 is the Drawable convention for "no intrinsic size", used when nothing could be
		// decoded.
		return movie != null ? movie.width() : (still != null ? still.getWidth() : -1);
	}

	@Override
	public int getIntrinsicHeight()
	{
		return movie != null ? movie.height() : (still != null ? still.getHeight() : -1);
	}

	@Override
	public void setAlpha(int alpha)
	{
		// 透過は使わない
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		// 色フィルタは使わない
	}

	@Override
	public int getOpacity()
	{
		// Reported as TRANSLUCENT so callers never assume every pixel is covered.
		return PixelFormat.TRANSLUCENT;
	}
}
