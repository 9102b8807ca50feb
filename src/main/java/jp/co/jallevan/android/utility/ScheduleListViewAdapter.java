/*
 * Shows each schedule row in two text views: a row starting with "HH:mm " is split into the
 * five-character time and the text after the space, and any other row gets an empty time and shows
 * its whole string. Context, layout resource and the copied array come from ListViewAdapter.
 */
package jp.co.jallevan.android.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.jallevan.android.galcalFree.R;

/**
 * スケジュールのリストビューアダプター
 * ("HH:mm 内容" の行は時刻と内容に分けて表示。送信、受信などの行はそのまま表示)
 */
public class ScheduleListViewAdapter extends ListViewAdapter
{
	/** 時刻付きの行 (ScheduleManage.getScheduleArray の形式) */
	private static final String SCHEDULE_PATTERN = "(?s)\\d{2}:\\d{2} .*";
	
	/** 時刻の文字数 */
	private static final int TIME_SUBSTRING_POS = 5;
	
	/** 内容の開始位置 */
	private static final int CONTENTS_SUBSTRING_POS = 6;
	
	public ScheduleListViewAdapter(Context parent, String[] item, int rc)
	{
		super(parent, item, rc);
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
		
		String item = listItems[position];
		TextView timeText = (TextView) v.findViewById(R.id.listview_text1);
		EmojiTextView contentsText = (EmojiTextView) v.findViewById(R.id.listview_text2);
		
		// matches() needs the whole string to fit, and (?s) lets "." cross line breaks: "09:30
		// bus\nstop" gives the time "09:30" and the content "bus\nstop", while "9:30 bus" falls to
		// the else branch.
		if (item.matches(SCHEDULE_PATTERN))
		{
			// 時刻と内容
			timeText.setText(item.substring(0, TIME_SUBSTRING_POS));
			contentsText.setText(item.substring(CONTENTS_SUBSTRING_POS));
		}
		else
		{
			// 送信、受信など
			timeText.setText("");
			contentsText.setText(item);
		}
		// Runs after both branches, so the content of time rows and of plain rows alike goes
		// through exchangeEmoticon.
		contentsText.exchangeEmoticon();
		
		// フォント変更
		CommonUtility.changeFont(context, timeText, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
		CommonUtility.changeFont(context, contentsText, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
		
		return v;
	}
}
// end of class
