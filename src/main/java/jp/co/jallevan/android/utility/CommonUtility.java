/*
 * Static helpers shared by the screens: applying the custom font, converting between dp and px,
 * date tests and formatting, building OK or OK/cancel dialogs, and resolving image file paths from
 * a Uri. The font is loaded from the app's files directory the first time it exists and is then
 * cached in a static field. Until that file is present, the font methods do nothing and check
 * again on each call. Date helpers use the default Calendar and SimpleDateFormat, so results
 * follow the device's time zone and locale.
 */
package jp.co.jallevan.android.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.jallevan.android.galcalFree.R;

/**
 * 共通処理クラス（フォント、単位変換、日付、ダイアログ、画像パス）
 */
public class CommonUtility {

	/** 日付の表示形式 */
	public enum DATE_FORMAT_TYPE {
		/** 年月日 */
		DATE_YYYYMD,
		/** 年月 */
		DATE_YYYYM,
		/** 年月日 時分 */
		DATE_YYYYMDHM,
		/** 時分 */
		DATE_HM
	}

	/** フォント変更対象 */
	public enum FONT_TARGET {
		TARGET_TEXTVIEW,
		TARGET_EDITTEXT,
		TARGET_BUTTON
	}

	/** 祝日（毎年同じ月日のもの、MMdd） */
	private static final List<String> HOLIDAYS = Arrays.asList(
			"0101", "0211", "0223", "0429", "0503", "0504", "0505", "0811", "1103", "1123");

	/** オリジナルフォント（初回読み込み後に保持） */
	private static Typeface originalFont;

	/**
	 * オリジナルフォントを取得します。未生成ならnull
	 */
	private static Typeface getOriginalFont(Context ctx) {
		// The font is cached only after a successful load; while the file is missing, each call
		// checks again, so a font copied in later is picked up.
		if (originalFont == null) {
			File file = new File(ctx.getFilesDir(), "font/KFhimaji.otf");
			if (file.exists()) {
				originalFont = Typeface.createFromFile(file);
			}
		}
		return originalFont;
	}

	/**
	 * フォント変更
	 * @param ctx コンテキスト
	 * @param view 対象（TextView、EditText、Buttonのいずれも TextView）
	 * @param target 対象の種類
	 */
	public static void changeFont(Context ctx, View view, FONT_TARGET target) {
		final Typeface font = getOriginalFont(ctx);
		if (view == null || font == null) {
			return;
		}
		// EditText and Button are TextView subclasses, so this one cast covers every FONT_TARGET
		// kind.
		final TextView text = (TextView) view;
		// 別スレッドからの呼び出しはUIスレッドで設定する
		if (Looper.myLooper() == Looper.getMainLooper()) {
			text.setTypeface(font);
		} else {
			text.post(new Runnable() {
				@Override
				public void run() {
					text.setTypeface(font);
				}
			});
		}
	}

	/**
	 * レイアウト配下の全テキストのフォント変更（nullは何もしない）
	 * @param ctx コンテキスト
	 * @param layout 対象レイアウト
	 */
	public static void changeFont(Context ctx, ViewGroup layout) {
		if (layout == null) {
			return;
		}
		// Recurses depth-first into nested groups; only TextView leaves, which include EditText
		// and Button, get the font.
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof ViewGroup) {
				changeFont(ctx, (ViewGroup) child);
			} else if (child instanceof TextView) {
				changeFont(ctx, child, FONT_TARGET.TARGET_TEXTVIEW);
			}
		}
	}

	/**
	 * dp → px 変換
	 */
	public static int convertDPtoPX(Context ctx, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5
		// px.
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * px → dp 変換
	 */
	public static int convertPXtoDP(Context ctx, int px) {
		// Truncates instead of rounding, so a round trip can drop a pixel: 100 px at density 1.5
		// gives 66 dp, and 66 dp converts back to 99 px.
		return (int) (px / ctx.getResources().getDisplayMetrics().density);
	}

	/**
	 * 当日判定
	 * @param year 年
	 * @param month 月（1～12）
	 * @param day 日
	 */
	public static boolean isToday(int year, int month, int day) {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1: in March it returns 2, which matches month
		// 3.
		return now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == month
				&& now.get(Calendar.DATE) == day;
	}

	/**
	 * 祝日判定（毎年同じ月日の祝日）
	 */
	public static boolean isHoliday(Date date) {
		// Only the fixed-date entries in HOLIDAYS count; for example, 3 November formats as "1103"
		// and is found.
		return HOLIDAYS.contains(new SimpleDateFormat("MMdd").format(date));
	}

	/**
	 * 日付を表示用文字列にします
	 */
	public static String getDateString(Context ctx, Date date, DATE_FORMAT_TYPE type) {
		String pattern;
		switch (type) {
		case DATE_YYYYM:
			pattern = "yyyy/MM";
			break;
		case DATE_YYYYMDHM:
			pattern = "yyyy/MM/dd HH:mm";
			break;
		case DATE_HM:
			pattern = "HH:mm";
			break;
		// Any other type, DATE_YYYYMD included, uses the full year/month/day pattern.
		default:
			pattern = "yyyy/MM/dd";
			break;
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 週の月曜日を取得します（元のカレンダーは変更しない）
	 */
	public static Calendar getWeekMonday(Calendar cal) {
		// Works on a clone so the caller's calendar is untouched. DAY_OF_WEEK runs from Sunday=1
		// to Saturday=7, so the step back is (d+5)%7: Monday 0, Tuesday 1, Saturday 5, Sunday 6.
		Calendar monday = (Calendar) cal.clone();
		// 日曜は前の月曜から6日目
		monday.add(Calendar.DATE, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		return monday;
	}

	/**
	 * メッセージを表示します（OKボタンのみ）
	 */
	public static void alert(Activity act, String message) {
		// With a null title and a null listener, the OK button only closes the dialog.
		alertDialog(act, null, message, null).show();
	}

	/**
	 * OKボタンのみのダイアログを作成します（表示は呼び出し元）
	 */
	public static AlertDialog alertDialog(Activity act, String title, String message,
			DialogInterface.OnClickListener ok) {
		return createConfirmDialog(act, title, message, ok, null);
	}

	/**
	 * 確認ダイアログを作成します（表示は呼び出し元）
	 * @param cancel nullならキャンセルボタンなし
	 */
	public static AlertDialog createConfirmDialog(Activity act, String title, String message,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, ok);
		// Without a cancel listener, the dialog shows the OK button only.
		if (cancel != null) {
			builder.setNegativeButton(R.string.cancel, cancel);
		}
		return builder.create();
	}

	/**
	 * Uriが指す画像のファイルパスを取得します
	 * @return パスの配列（権限が無い場合はnull）
	 */
	public static String[] getPath(Context ctx, Uri uri) {
		Cursor cursor;
		try {
			// Only the DATA column is requested, so getString(0) below reads the file path.
			cursor = ctx.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		} catch (SecurityException e) {
			// A refused query returns null, while a missing cursor returns an empty array, so
			// callers can tell the two cases apart.
			return null;
		}
		if (cursor == null) {
			return new String[0];
		}
		String[] paths = new String[cursor.getCount()];
		// The array is sized from getCount(), and each row fills the next slot in cursor order.
		for (int i = 0; cursor.moveToNext(); i++) {
			paths[i] = cursor.getString(0);
		}
		cursor.close();
		return paths;
	}
}
