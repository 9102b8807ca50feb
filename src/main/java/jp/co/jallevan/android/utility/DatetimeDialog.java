/*
 * Dialog builder whose view holds a date picker and a time picker inflated from a layout. The
 * caller adds the buttons and shows the dialog, then reads the chosen values through the static
 * getters. The pickers are kept in static fields, so constructing another DatetimeDialog replaces
 * them. Read the values before building the next one.
 */
package jp.co.jallevan.android.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import jp.co.jallevan.android.galcalFree.R;

/**
 * 日時選択ダイアログ
 * (ボタンは呼び出し元が設定し、選択値は getDatePicker(), getTimePicker() から読む)
 */
public class DatetimeDialog extends AlertDialog.Builder
{
	/** 日付 */
	private static DatePicker datePicker;
	
	/** 時刻 */
	private static TimePicker timePicker;
	
	public DatetimeDialog(Context con)
	{
		super(con);
		
		LayoutInflater inflater = LayoutInflater.from(con);
		View view = inflater.inflate(R.layout.datetimedialog, null);
		// These assignments overwrite the static references left by any earlier instance.
		datePicker = (DatePicker) view.findViewById(R.id.datePicker1);
		timePicker = (TimePicker) view.findViewById(R.id.timePicker1);
		setView(view);
	}
	
	/**
	 * 最後に作成したダイアログの日付を取得します
	 */
	public static DatePicker getDatePicker()
	{
		return datePicker;
	}
	
	/**
	 * 最後に作成したダイアログの時刻を取得します
	 */
	public static TimePicker getTimePicker()
	{
		return timePicker;
	}
}
// end of class
