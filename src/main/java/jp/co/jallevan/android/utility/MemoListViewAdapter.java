/*
 * Feeds a ListView with memo rows built from four parallel arrays holding a date, a label, the
 * memo text and a done flag for each position. The constructor copies every array, so later
 * changes by the caller do not reach the rows, and all four must be non-null because clone is
 * called on each. getCount follows the memo text array, and getView fills a recycled or newly
 * inflated row, setting or clearing strike-through and the background according to the flag.
 */
package jp.co.jallevan.android.utility;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.jallevan.android.galcalFree.R;

public class MemoListViewAdapter extends BaseAdapter
{
	/**
	 * rc is the layout inflated for each row; it must contain the day_text, label_text and
	 * text_view views that getView looks up.
	 */
	public MemoListViewAdapter(Context parent, String[] aDays, String[] aLabels, String[] item, int[] aFixFlag, int rc, ListView view)
	{
		/** 親クラス */
		context = parent;
		listView = view;
		
		/** 日付 */
		listDays = aDays.clone();
		
		/** ラベルID */
		listLabels = aLabels.clone();
		
		/** ToDoアイテム */
		listItems = item.clone();
		
		/** ToDoアイテムのステータス */
		listFixFlag = aFixFlag.clone();
		
		/** Viewのリソース */
		resource = rc;
	}
	
	@Override
	public int getCount()
	{
		return listItems.length;
	}
	
	@Override
	public Object getItem(int position)
	{
		Object item = null;
		if ( listItems != null && listItems.length > 0 )
		{
			item = listItems[position];
		}
		return item;
	}
	
	public int getFixFlagCount()
	{
		return listFixFlag.length;
	}
	
	public int getLabelCount()
	{
		return listLabels.length;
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
		
		// A recycled row is reused as it is, so each value below has to be written for every
		// position or the row shows another memo's data.
		if (v == null)
		{
			LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflator.inflate(resource, null);
		}
		
		// Dates and labels may be shorter than the memo list; rows past their end leave those two
		// views untouched.
		if ( listDays != null && listDays.length > position )
		{
			String item = listDays[position];
			if ( item != null )
			{
				TextView textView = (TextView) v.findViewById(R.id.day_text);
				textView.setText(listDays[position]);
				
				// フォント変更
				CommonUtility.changeFont(context, textView, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
			}
			else
			{
				// a recycled row keeps no other memo's date
				((TextView) v.findViewById(R.id.day_text)).setText("");
			}
		}
		
		if ( listLabels != null && listLabels.length > position )
		{
			String item = listLabels[position];
			if ( item != null )
			{
				TextView textView = (TextView) v.findViewById(R.id.label_text);
				textView.setText(listLabels[position]);
				
				// フォント変更
				CommonUtility.changeFont(context, textView, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
			}
			else
			{
				// a recycled row keeps no other memo's label
				((TextView) v.findViewById(R.id.label_text)).setText("");
			}
		}
		
		// Read without a bounds check, so the flag array needs at least getCount entries or this
		// throws ArrayIndexOutOfBoundsException.
		int fixFlag = listFixFlag[position];
		String item = listItems[position];
		
		// テキストビュー
		TextView textView = (TextView) v.findViewById(R.id.text_view);
		// アンチエイリアス(斜線引いているため)
		TextPaint paint = textView.getPaint();
		
		// 背景
		int background = R.drawable.status_item_background_read;
		
		// Flag 0 marks an open memo: strike-through is cleared and the read background used; any
		// other value, for example 1, draws the text struck through on the unread background. The
		// flag has to be cleared explicitly because a recycled view may still carry it.
		if ( (listItems != null && listItems.length > position) && fixFlag == 0)
		{
			if ( item != null )
			{
				textView.setText(item);
				
				// Masks out only the strike-through bit and keeps the other paint flags.
				paint.setFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				
				background = R.drawable.status_item_background_read;
				
				// フォント変更
				CommonUtility.changeFont(context, textView, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
			}
		}
		else
		{
			if ( item != null )
			{
				textView.setText(item);
				
				// 実行済み
				paint.setFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				
				background = R.drawable.status_item_background_unread;
				
				paint.setAntiAlias(true);
				
				// フォント変更
				CommonUtility.changeFont(context, textView, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
			}
		}
		
		// 背景色
		v.setBackgroundDrawable(context.getResources()
				.getDrawable(background));
		
		return v;
	}
	
	/** 親クラス */
	private Context context;
	
	/** メモリストビュー */
	private ListView listView;
	
	/** 日付 */
	private String[] listDays;
	
	/** ラベルID */
	private String[] listLabels;
	
	/** ToDoアイテム */
	private String[] listItems;
	
	/** ToDoアイテムの実行済みステータス */
	private int[] listFixFlag;
	
	/** Viewのリソース */
	private int resource;
}
// end of class
