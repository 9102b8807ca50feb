/*
 * List adapter showing one diary row per day of a month. The constructor's arrays are parallel and
 * indexed by row position: day label, photo name, body text, row background colour and day-label
 * colour. getCount() follows the day array, so every other array must be at least that long.
 * getView reuses or inflates the row, then sets the date, thumbnail, emoji-rendered text, font and
 * background each time.
 */
package jp.co.jallevan.android.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.jallevan.android.galcalFree.R;

/**
 * 日記一覧(1ヶ月分)のリストビューアダプター
 */
public class DiaryListViewAdapter extends BaseAdapter
{
	/** サムネイルの高さ(dp) */
	private static final int THUMBNAIL_HEIGHT = 48;
	
	/**
	 * Every array is cloned, and each must have at least as many entries as aDays because getView
	 * indexes them all by the same position.
	 */
	public DiaryListViewAdapter(Context parent, String[] aDays, String[] aPhotos, String[] item, int[] aColors, int[] aDayColors, int rc, ListView view)
	{
		/** 親クラス */
		context = parent;
		
		/** 日付 */
		listDays = aDays.clone();
		
		/** 写真名 */
		listPhotos = aPhotos.clone();
		
		/** 本文 */
		listItems = item.clone();
		
		/** 行の背景色(当日) */
		listColors = aColors.clone();
		
		/** 日付の文字色(土日祝) */
		listDayColors = aDayColors.clone();
		
		/** Viewのリソース */
		resource = rc;
	}
	
	@Override
	public int getCount()
	{
		return listDays.length;
	}
	
	@Override
	public Object getItem(int position)
	{
		// Returns the body text for the row, not the day label.
		return listItems[position];
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		
		if (v == null)
		{
			LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflator.inflate(resource, null);
		}
		
		// 日付
		TextView dayText = (TextView) v.findViewById(R.id.day_text);
		dayText.setText(listDays[position]);
		dayText.setTextColor(listDayColors[position]);
		
		// 写真(文字列 "null" は写真なし)
		ImageView imageView = (ImageView) v.findViewById(R.id.image_view);
		String photo = listPhotos[position];
		if (photo != null && photo.equals("null") == false)
		{
			Bitmap bm = null;
			Uri fileUri = Uri.parse(photo);
			// Target thumbnail height in pixels; 48 dp at density 2.0 is 96 px.
			int height = CommonUtility.convertDPtoPX(context, THUMBNAIL_HEIGHT);
			try
			{
				// A plain substring test: any path containing the diary photo folder name takes
				// the local-file branch.
				if (photo.indexOf(ResourceUtility.getDiaryPhotoFolder()) != -1)
				{
					// 日記写真
					bm = ResourceUtility.getThumbnailGallaryImageFromLocalFolder(context, fileUri, height);
				}
				else
				{
					// ギャラリー画像はサムネイルを読み込む
					bm = ResourceUtility.getThumbnailGallaryImage(context, fileUri, height);
				}
			}
			catch (Exception e)
			{
				// Any failure is treated like an unreadable photo, so the row still shows and gets
				// the placeholder image.
				bm = null;
			}
			
			if (bm == null)
			{
				// 読み込めない写真
				imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.photo_delete));
			}
			else
			{
				imageView.setImageBitmap(bm);
			}
		}
		else
		{
			// Needed because a recycled row may still show another day's photo.
			imageView.setImageBitmap(null);
		}
		
		// 本文(絵文字あり)
		EmojiTextView textView = (EmojiTextView) v.findViewById(R.id.text_view);
		String item = listItems[position];
		// Null text becomes "", so the emoji pass below always has a string to work on.
		textView.setText(item != null ? item : "");
		// Must follow setText, since it rebuilds the image spans from the text just set.
		textView.exchangeEmoticon();
		
		// フォント変更
		CommonUtility.changeFont(context, dayText, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
		CommonUtility.changeFont(context, textView, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
		
		// 背景色
		v.setBackgroundColor(listColors[position]);
		
		return v;
	}
	
	/** 親クラス */
	private Context context;
	
	/** 日付 */
	private String[] listDays;
	
	/** 写真名 */
	private String[] listPhotos;
	
	/** 本文 */
	private String[] listItems;
	
	/** 行の背景色 */
	private int[] listColors;
	
	/** 日付の文字色 */
	private int[] listDayColors;
	
	/** Viewのリソース */
	private int resource;
}
// end of class
