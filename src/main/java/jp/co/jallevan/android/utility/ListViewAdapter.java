/*
 * Backs a ListView with a copy of a string array: getCount and getItem read that copy, getItemId
 * is the row position, and getView puts the string into the row's android.R.id.text1 TextView and
 * applies the app font through CommonUtility. ScheduleListViewAdapter reuses the protected fields.
 */
package jp.co.jallevan.android.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 文字列リストのリストビューアダプター
 * (行は android.R.id.text1 を持つレイアウト)
 */
public class ListViewAdapter extends BaseAdapter
{
	/**
	 * The array is cloned, so later changes to the caller's array do not reach the list; a null
	 * array throws here.
	 */
	public ListViewAdapter(Context parent, String[] item, int rc)
	{
		/** 親クラス */
		context = parent;
		
		/** アイテム */
		listItems = item.clone();
		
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
			// A new row is inflated only when the list has no recycled convertView to hand over; a
			// recycled row is refilled as it is.
			v = inflator.inflate(resource, null);
		}
		
		TextView textView = (TextView) v.findViewById(android.R.id.text1);
		textView.setText(listItems[position]);
		
		// フォント変更
		CommonUtility.changeFont(context, textView, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
		
		return v;
	}
	
	/** 親クラス */
	protected Context context;
	
	/** アイテム */
	protected String[] listItems;
	
	/** Viewのリソース */
	protected int resource;
}
// end of class
