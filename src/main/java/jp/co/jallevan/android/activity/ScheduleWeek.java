/*
 * Draws a one-week schedule view inside ScheduleActivity. It puts a fixed Monday-to-Sunday label
 * on each of seven day cells and colours each label by the real date counted from startTime. It
 * then loads the schedules between startTime and endTime from the parent's schedule manager and
 * adds a time-and-contents row to the matching cell. The previous and next buttons move
 * currentCalendar by seven days, recompute startTime and endTime (start plus ADD_DAYS) and redraw
 * the week. Touches on a cell are stored in eventView and passed to one shared GestureDetector: a
 * single tap selects the cell and fills the emoji strip, and a double tap opens that day in the
 * day view.
 */
package jp.co.jallevan.android.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.co.jallevan.android.bean.ScheduleBean;
import jp.co.jallevan.android.db.EmojiManage;
import jp.co.jallevan.android.db.SQLiteHelper;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.CommonUtility;
import jp.co.jallevan.android.utility.GifView;

/**
 * Holds no layout of its own; every view is looked up through the parent activity, so
 * drawWeekCalendar needs startTime, endTime and currentCalendar to be set first.
 */
public class ScheduleWeek {

	/** 開始日から終了日までの加算日数 */
	public static final int ADD_DAYS = 6;
	/** 前週を表す定数 */
	private static final int PREV_DAYS = -7;
	/** 次週を表す定数 */
	private static final int NEXT_DAYS = 7;

	/** 親となるアクティビティ情報 */
	private ScheduleActivity parent;

	/** タップ操作を検出 */
	private GestureDetector gestureDetector;

	/** 表示しているカレンダー */
	private Calendar currentCalendar;
	/** 曜日を表すレイアウトID */
	private static final int WEEK_LABEL_IDS[] = {	R.id.monday_week,
													R.id.tuesday_week,
													R.id.wednesday_week,
													R.id.thursday_week,
													R.id.friday_week,
													R.id.saturday_week,
													R.id.sunday_week };
	/** 開始日付 */
	private Date startTime;
	/** 終了日付 */
	private Date endTime;
	/** 選択された日を表すView */
	private LinearLayout currentSelectedView = null;
	/** スケジュールリスト */
	private ArrayList<ScheduleBean> scheduleList;

	/** 詳細情報エリアに表示されている絵文字情報を表らすレイアウトID */
	private static final int EMOJI_VIEW_IDS[] = { 	R.id.week_emoji1,
													R.id.week_emoji2,
													R.id.week_emoji3,
													R.id.week_emoji4,
													R.id.week_emoji5,
													R.id.week_emoji6,
													R.id.week_emoji7 };
	/** タップ時にリスナー経由で値を渡すためのキャッシュ */
	private View eventView;
	/** カレンダーの選択リスナー */
	private CalendarSelectListenerImpl calendarSelectListener;

	/**
	 * コンストラクタ
	 * @param activity 親となるアクティビティ情報
	 */
	public ScheduleWeek(ScheduleActivity activity) {
		this.parent = activity;
		// simpleOnGestureListener is a field initializer, and field initializers run before the
		// constructor body, so it is already assigned here.
		gestureDetector = new GestureDetector(activity, simpleOnGestureListener);
		// One listener instance is shared by all seven day cells; it tells them apart only through
		// the view it is handed.
		calendarSelectListener = new CalendarSelectListenerImpl();
	}

	/**
	 * @return currentCalendar
	 */
	public Calendar getCurrentCalendar() {
		return currentCalendar;
	}

	/** 
	 *  @param currentCalendar セットする currentCalendar 
	 */
	public void setCurrentCalendar(Calendar currentCalendar) {
		this.currentCalendar = currentCalendar;
	}

	/**
	 * 開始日取得
	 * @return 開始日を返す。
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * 開始日セット
	 * @param start 開始日
	 */
	public void setStartTime(Date start) {
		startTime = start;
	}

	/**
	 * 終了日取得
	 * @return 終了日を返す。
	 */
	public Date getEndTime() {
		return endTime;
	}

	/**
	 * 終了日セット
	 * @param end 終了日
	 */
	public void setEndTime(Date end) {
		endTime = end;
	}

	/**
	 * カレンダー形式でスケジュールを描画する
	 */
	public void drawWeekCalendar() {
		// 曜日表示
		setWeekLabels();
		// ボディーの描画
		drawBody();
		// スケジュールを描画
		drawScheduleWeek();
		// ボタンイベント設定
		setEvents();
	}

	/**
	 * 一週間の曜日を画面にセットする
	 */
	private void setWeekLabels() {
		// Index i must match WEEK_LABEL_IDS[i]; the label text stays the same whatever weekday
		// startTime falls on.
		int[] weekLabels = {	R.string.monday,
								R.string.tuesday,
								R.string.wednesday,
								R.string.thursday,
								R.string.friday,
								R.string.saturday,
								R.string.sunday };

		Calendar holiday = Calendar.getInstance();
		// Colours follow the real dates startTime, startTime+1, and so on, so they line up with
		// the fixed labels when startTime is a Monday.
		holiday.setTime(startTime);

		for (int i = 0; i < WEEK_LABEL_IDS.length; i++) {
			LinearLayout current_day = (LinearLayout) parent.findViewById(WEEK_LABEL_IDS[i]);
			TextView textView = (TextView) current_day.findViewById(R.id.week_label);
			textView.setText(weekLabels[i]);

			int week = holiday.get(Calendar.DAY_OF_WEEK);
			switch (week) {
			case Calendar.SUNDAY:
				textView.setTextColor(Color.RED);
				break;
			case Calendar.SATURDAY:
				textView.setTextColor(Color.BLUE);
				break;
			default:
				// On a weekday, red marks a holiday as reported by CommonUtility.isHoliday and
				// black marks any other day.
				if (CommonUtility.isHoliday(holiday.getTime())) {
					textView.setTextColor(Color.RED);
				} else {
					textView.setTextColor(Color.BLACK);
				}
				break;
			}
			// 次の日へ
			holiday.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/**
	 * 一週間のスケジュールの概要をセット
	 */
	private void setScheduleContents() {
		// Slot i holds the month and day of startTime plus i days; the year is not kept, so a
		// match below compares month and day only.
		int[] month = new int[7];
		int[] day = new int[7];

		// カレンダー作成
		Calendar cal = Calendar.getInstance();
		cal.setTime(startTime);

		for (int i = 0; i < 7; i++) {
			// Calendar.MONTH counts from zero, hence the +1. For example, a start of 30 December
			// gives month {12,12,1,1,1,1,1} and day {30,31,1,2,3,4,5}.
			month[i] = cal.get(Calendar.MONTH) + 1;
			day[i] = cal.get(Calendar.DAY_OF_MONTH);
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}

		// 表示初期化
		for (int i = 0; i < WEEK_LABEL_IDS.length; i++) {
			LinearLayout current_day = (LinearLayout) this.parent.findViewById(WEEK_LABEL_IDS[i]);

			LinearLayout contentsLayout = (LinearLayout) current_day.findViewById(R.id.schedule_contents);
			// Empties every cell first so a redraw replaces the rows instead of adding to the old
			// ones.
			contentsLayout.removeAllViews();
		}

		// スケジュールを表示
		for (ScheduleBean bean: scheduleList) {
			// cal is reused here; its start-of-week value is no longer needed after the tables
			// above are filled.
			Date date = SQLiteHelper.stringToDatetime(bean.getDate());
			cal.setTime(date);

			int scheMonth = cal.get(Calendar.MONTH) + 1;
			int scheDay = cal.get(Calendar.DAY_OF_MONTH);

			int findIndex = 0;
			// The loop stops at the first slot whose month and day match. With the tables above, a
			// schedule on 2 January gives findIndex 3.
			for (findIndex = 0; findIndex < month.length; findIndex++) {
				if ((scheMonth == month[findIndex]) && (scheDay == day[findIndex])) {
					break;
				}
			}

			LinearLayout current_day = (LinearLayout) this.parent.findViewById(WEEK_LABEL_IDS[findIndex]);

			LinearLayout contentsLayout = (LinearLayout) current_day.findViewById(R.id.schedule_contents);

			// スケジュール部分を追加
			LayoutInflater inflater = (LayoutInflater) this.parent.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The row is inflated without a parent and added explicitly below, one new row per
			// schedule.
			LinearLayout scheduleDetailLayout = (LinearLayout) inflater.inflate(R.layout.schedule_detail_contents, null, false);

			// 時間
			String time = String.format("%02d:%02d", date.getHours(), date.getMinutes());
			TextView timeText = (TextView) scheduleDetailLayout.findViewById(R.id.time);
			timeText.setText(time);

			// 内容
			TextView contentsText = (TextView) scheduleDetailLayout.findViewById(R.id.contents);
			contentsText.setText(bean.getContents());

			// レイアウトに追加
			contentsLayout.addView(scheduleDetailLayout);
		}
	}

	/**
	 * ヘッダー表示
	 */
	private void drawHeader() {
		// 表示日付を設定
		TextView dateText = (TextView) this.parent.findViewById(R.id.calendar_week_date);
		// The pattern is M, the month string, d, the day string. Any ASCII letters in those
		// resources would be read as pattern letters by SimpleDateFormat.
		SimpleDateFormat df = new SimpleDateFormat("M" + this.parent.getString(R.string.month) + "d" +  this.parent.getString(R.string.day));
		dateText.setText(df.format(this.startTime) + " - " + df.format(this.endTime));
	}

	/**
	 * ボディー部分表示
	 */
	private void drawBody() {
		for (int i = 0; i < WEEK_LABEL_IDS.length; i++) {
			LinearLayout current_day = (LinearLayout) this.parent.findViewById(WEEK_LABEL_IDS[i]);
			// Repaints every cell in the default colour, which also clears any selection highlight
			// left on screen.
			current_day.setBackgroundColor(ScheduleActivity.DEFAULT_DAY_STYLE);
		}
	}

	/**
	 * 一週間分のスケジュールを描画
	 */
	private void drawScheduleWeek() {
		// ヘッダー表示
		drawHeader();
		// スケジュール取得
		getWeekSchedule();
		// 曜日表示
		setWeekLabels();
		// 詳細スケジュールを初期化
		initDetailSchedule();
		// 一週間の簡易スケジュールを設定
		setScheduleContents();
	}

	/**
	 * 一週間のスケジュールを取得する
	 */
	private void getWeekSchedule() {
		// スケジュールを読み込む
		this.parent.getScheduleManage().readSchedule(this.startTime, this.endTime);
		// Must come after readSchedule, which fills the list that getScheduleList returns.
		scheduleList = this.parent.getScheduleManage().getScheduleList();
	}

	/**
	 * イベント登録
	 */
	private void setEvents() {
		// 前の週に戻る
		ImageButton prevBtn = (ImageButton)this.parent.findViewById(R.id.prev_week);
		prevBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Updates the dates and redraws before the slide animation starts.
				changePrevCalendar();
				// アニメーション行う
				parent.slideAnimation(ScheduleActivity.DIRECTION_PREV);
			}
		});

		// 次の週に進む
		ImageButton nextBtn = (ImageButton)this.parent.findViewById(R.id.next_week);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeNextCalendar();
				// アニメーション行う
				parent.slideAnimation(ScheduleActivity.DIRECTION_NEXT);
			}
		});

		// カレンダーの日付タップ時の動作
		for (int i = 0; i < WEEK_LABEL_IDS.length; i++) {
			LinearLayout current_day = (LinearLayout) this.parent.findViewById(WEEK_LABEL_IDS[i]);
			// The listener returns true for every event, so the cell receives the whole touch
			// sequence and the detector can tell a single tap from a double tap.
			current_day.setOnTouchListener(calendarSelectListener);
		}
	}

	/** 選択された日付からカレンダーの日付を返す。 */
	private Date getSelectedDate() {
		// Needs currentSelectedView to be non-null. The matching index is a day offset from
		// startTime, and null is returned when no cell matches.
		for (int i = 0; i < WEEK_LABEL_IDS.length; i++) {
			LinearLayout current_day = (LinearLayout) this.parent.findViewById(WEEK_LABEL_IDS[i]);
			if (this.currentSelectedView.equals(current_day)) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(startTime);
				cal.add(Calendar.DAY_OF_MONTH, i);
				return cal.getTime();
			}
		}
		return null;
	}

	/** 詳細スケジュールを初期化 */
	private void initDetailSchedule() {
		// 選択をなしにする
		if (this.currentSelectedView != null) {
			// Drops the selection so that a new week does not keep a cell from the previous week
			// highlighted.
			this.currentSelectedView.setBackgroundColor(ScheduleActivity.DEFAULT_DAY_STYLE);
			this.currentSelectedView = null;
		}

		// 絵文字を全て外す
		for (int i = 0; i < EMOJI_VIEW_IDS.length; i++) {
			GifView gifView = (GifView) this.parent.findViewById(EMOJI_VIEW_IDS[i]);
			// Every emoji slot is given an empty file name.
			gifView.setGif("");
		}
	}

	/** 詳細スケジュールをここで表示する */
	private void setDetailSchedule(View v) {
		// 選択日のスケジュールを取得
		Date selectedDay = getSelectedDate();
		// getSelectedDate reads currentSelectedView, which onSingleTapUp assigns just before this
		// call.
		ArrayList<ScheduleBean> list = this.parent.getScheduleManage().getDateSchdule(selectedDay);
		EmojiManage emoMng = MainTabActivity.getSukeyaTabInfo().getEmojiManage();

		// Gifファイル名リスト
		ArrayList<String> emojiList = new ArrayList<String>();

		// 絵文字のGifファイル名を格納
		for (int i = 0; i < list.size(); i++) {
			ScheduleBean bean = list.get(i);
			String fname = emoMng.getEmojiFileName(bean.getEmojiId());
			emojiList.add(fname);
		}

		// 表示位置を調整するため位置を求める
		int diff = EMOJI_VIEW_IDS.length - emojiList.size();
		int fileIndex = 0;
		for (int i = 0; i < EMOJI_VIEW_IDS.length; i++) {
			GifView gifView = (GifView) this.parent.findViewById(EMOJI_VIEW_IDS[i]);

			// Gifファイルが残っていて表示位置に達していればセット、それ以外は空にする
			String fname = "";
			if (emojiList.size() > fileIndex) {
				// The check on fileIndex above stops the reads once every emoji file name has been
				// used.
				if ((i >= diff) || (diff < 0)) {
					fname = emojiList.get(fileIndex);
					fileIndex++;
				}
			}

			gifView.setGif(fname);
		}
	}

	/** 
	 * 選択された日付のレイアウトIDを取得する
	 * @param v 選択されたView
	 * @return 選択された日のレイアウトID
	 */
	private int getSelectedDayId(View v) {
		// Returns the layout id of the cell equal to v, or -1 when v is not one of the seven
		// cells.
		for (int i = 0; i < WEEK_LABEL_IDS.length; i++) {
			LinearLayout current_day = (LinearLayout) this.parent.findViewById(WEEK_LABEL_IDS[i]);
			if (current_day.equals(v)) {
				return WEEK_LABEL_IDS[i];
			}
		}
		return -1;
	}

	/**
	 * 前の週に戻す
	 */
	public void changePrevCalendar() {
		// 現在のカレンダーを一週間戻す
		this.currentCalendar.add(Calendar.DAY_OF_MONTH, PREV_DAYS);
		// 今よりも一週間前になってる
		Calendar cal = (Calendar)this.currentCalendar.clone();
		// 開始日セット
		startTime = cal.getTime();
		// 開始日から終了日を求める
		cal.add(Calendar.DAY_OF_MONTH, ADD_DAYS);
		endTime = cal.getTime();

		drawScheduleWeek();
	}

	/**
	 * 次の週に進む
	 */
	public void changeNextCalendar() {
		// 現在のカレンダーを一週間進める
		this.currentCalendar.add(Calendar.DAY_OF_MONTH, NEXT_DAYS);
		// 今よりも一週間後になってる
		Calendar cal = (Calendar)this.currentCalendar.clone();
		// 開始日セット
		startTime = cal.getTime();
		// 開始日から終了日を求める
		cal.add(Calendar.DAY_OF_MONTH, ADD_DAYS);
		endTime = cal.getTime();

		drawScheduleWeek();
	}

	/**
	 * カレンダーの日付の選択イベント（タッチされたViewを保持し、ジェスチャー検出に渡す）
	 */
	private class CalendarSelectListenerImpl implements View.OnTouchListener {
		/** カレンダーの選択動作 */
		public boolean onTouch(View v, MotionEvent event) {
			// Stored because the gesture callbacks receive only the MotionEvent and need to know
			// which cell was touched.
			eventView = v;
			gestureDetector.onTouchEvent(event);
			return true;
		}
	}

	/**
	 * カレンダーのリスナー処理
	 */
	private final GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		/**
		 * ダブルタップされた日付の日表示画面へ移動する
		 */
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			// This runs once per double tap, on the second tap's down. Any failure is only logged.
			try {
				// The offset is added to currentCalendar, which after a week change holds the same
				// date as startTime.
				Calendar cal = (Calendar)currentCalendar.clone();
				int i = 0;
				for (i = 0; i < WEEK_LABEL_IDS.length; i++) {
					LinearLayout current_day = (LinearLayout) parent.findViewById(WEEK_LABEL_IDS[i]);
					if (current_day.equals(eventView)) {
						break;
					}
				}
				cal.add(Calendar.DAY_OF_MONTH, i);

				// 表示するカレンダーを変更
				MainTabActivity.getMainActivity().setCalendar(cal);
				// 日ボタンクリック(日表示画面へ飛ぶ)
				parent.dayBtnClick();
			} catch (Exception e) {
				Log.e(getClass().getName(), "ScheduleMonth onDoubleTap");
			}
			return super.onDoubleTap(event);
		};

		/**
		 * カレンダーのセルをタップした際の処理。セルを選択状態にして詳細スケジュールを表示する
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			try {
				// 選択をなしにする
				if (currentSelectedView != null) {
					currentSelectedView.setBackgroundColor(ScheduleActivity.DEFAULT_DAY_STYLE);
				}
	
				// 選択部分を変更
				currentSelectedView = (LinearLayout) eventView;
				currentSelectedView.setBackgroundColor(ScheduleActivity.SELECTED_DAY_STYLE);
	
				// 詳細スケジュール表示
				setDetailSchedule(eventView);
			} catch (Exception e) {
				Log.e(getClass().getName(), "ScheduleMonth onSingleTap");
			}
			return super.onSingleTapUp(event);
		};
	};
}
