/*
 * Builds and refreshes a six-row month grid for the parent schedule screen, using the month held
 * in the shared calendar of the main activity. `initMonthCalendar` measures the cells, wires the
 * previous and next buttons and applies fonts. `redraw` then loads that month's schedules and
 * diaries, draws the header, and fills 42 day cells with the day number, colours and up to three
 * emoji. Touches on dated cells go to a gesture detector. A tap highlights the day and writes it
 * back into the shared calendar, and a fling is passed to the parent's own gesture listener.
 */
package jp.co.jallevan.android.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import jp.co.jallevan.android.bean.ScheduleBean;
import jp.co.jallevan.android.db.DiaryManage;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.CalendarDateView;
import jp.co.jallevan.android.utility.CommonConsts;
import jp.co.jallevan.android.utility.CommonUtility;

/**
 * 月カレンダーの製作を担うクラス
 */
public class ScheduleMonth {

    /** 月レイアウトDP値 */
    public static final int MONTH_LAYOUT_DP = 510;

    /** 絵文字サイズ */
    public static final int EMOJI_SIZE = 30;

    /** 親レイアウトパディング */
	private static final int PARENT_LAYOUT_PADDING = 10;

	/** 曜日ラベルリソースIDリスト */
	private static final int[] WEEK_LABEL_IDS = {
        R.id.monday_label,
        R.id.tuesday_label,
        R.id.wednesday_label,
        R.id.thursday_label,
        R.id.friday_label,
        R.id.saturday_label,
        R.id.sunday_label };

	/** 月の日付リソースIDリスト */
	private static final int[] DAYS_FRAME_IDS = {
        R.id.days_frame_one,
        R.id.days_frame_two,
        R.id.days_frame_three,
        R.id.days_frame_four,
        R.id.days_frame_five,
    	R.id.days_frame_six };

	/** 日付のパディング */
	private static final int DAY_MONTH_PADDING = 5;

	/** 月データの最大カウント */
    private static final int DAY_MAX_COUNT = 42;

    /** 週のカウント */
    private static final int DAY_WEEK_COUNT = 7;

    /** １日しめる最大絵文字数 */
    private static final int DAY_EMOJI_MAX = 3;

    /** リソースの曜日IDリスト */
    private static final int[] MONTH_WEEK_IDS = {
        R.id.month_week_sunday,
        R.id.month_week_monday,
        R.id.month_week_tuesday,
        R.id.month_week_wednesday,
        R.id.month_week_thursday,
        R.id.month_week_friday,
        R.id.month_week_saturday };

    /** 何もないスタイル */
    private static final int NOTHING_DAY_STYLE = Color.argb(80, 255, 255, 255);

	/** 画面サイズ幅 */
	private int width;

	/** 日付セルの横幅 */
	private int cellWidth;

	/** 行のカウント */
	private int rowCount;

	/** Viewクラス */
	private View eventView;

    /** 現在選択しているViewクラス */
    private TextView currentSelectedView;

	/**
	 * Gets its listener from the `simpleOnGestureListener` field; field initializers run before
	 * the constructor body, so that field is already set when the constructor builds the detector.
	 */
	private GestureDetector gestureDetector;

	/** カレンダータッチリスナー */
	private CalendarSelectListenerImpl calendarSelectListener;

	/** 親アクティビティ */
	private ScheduleActivity parent;

	/** スケジュールリスト */
	private HashMap<Integer, ArrayList<ScheduleBean>> scheduleMap = new HashMap<Integer, ArrayList<ScheduleBean>>();

	/** 日記マネージャー */
	private DiaryManage diaryManage;

	/**
	 * コンストラクタ
	 * @param parent 親アクティビティ
	 */
	public ScheduleMonth(ScheduleActivity parent) {
		this.parent = parent;
		// Uses the anonymous listener declared at the bottom of the class; all touches forwarded
		// by `CalendarSelectListenerImpl` end up in its tap and fling handlers.
		this.gestureDetector = new GestureDetector(parent, simpleOnGestureListener);
		this.calendarSelectListener = new CalendarSelectListenerImpl();
		// Kept so `drawBody` and the tap handler can ask whether a diary exists for a date;
		// `getMonthDiary` loads the month into the manager held in the shared tab info before
		// drawing.
		this.diaryManage = MainTabActivity.getSukeyaTabInfo().getDiaryManage();
	}

	/**
	 * カレンダーを作成する
	 */
	public void initMonthCalendar() {
		// `initParam` must come first because `drawHeader` sizes the header and weekday labels
		// from `width` and `cellWidth`; no cells are filled here, as drawing happens in `redraw`.
		initParam();
		initEvents();
		setOriginalFont();
	}

	/**
	 * カレンダー作成に必要なパラメータを設定する
	 */
	private void initParam() {
		WindowManager wm = parent.getWindowManager();
		Display display = wm.getDefaultDisplay();
		this.width = display.getWidth();

		int padding = CommonUtility.convertDPtoPX(parent, (float) PARENT_LAYOUT_PADDING);
		// Splits the screen width minus the parent padding, converted from dp to pixels, into
		// seven columns, e.g. a 720 px screen with 20 px of padding gives (720 - 20) / 7 = 100 px
		// per cell.
		this.cellWidth = (width - padding) / DAY_WEEK_COUNT;
	}

	/**
	 * 前のカレンダーに切り替える
	 */
	public void changePrevCalendar() {
    	// Shifts the shared calendar by one month and redraws; `redraw` resets the day of month
    	// anyway, so a date such as the 31st moving into a shorter month is overwritten.
    	parent.setSlided(true);
        MainTabActivity.getMainActivity().getCalendar().add(Calendar.MONTH, -1);
        this.redraw();
	}

	/**
	 * 次のカレンダーに切り替える
	 */
	public void changeNextCalendar() {
    	parent.setSlided(true);
        MainTabActivity.getMainActivity().getCalendar().add(Calendar.MONTH, 1);
        this.redraw();
	}

	/**
	 * イベント登録処理
	 */
	private void initEvents() {
		ImageButton prevBtn = (ImageButton) parent.findViewById(R.id.prev_month);
		prevBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	// The month is changed and redrawn before the slide animation starts, so the
            	// animation shows the new month.
            	changePrevCalendar();
            	parent.slideAnimation(ScheduleActivity.DIRECTION_PREV);
            }
        });

		ImageButton nextBtn = (ImageButton) parent.findViewById(R.id.next_month);
		nextBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	changeNextCalendar();
            	parent.slideAnimation(ScheduleActivity.DIRECTION_NEXT);
            }
        });
	}

	/**
	 * 日付エリアを作成する
	 */
	private void drawBody() {
        // Counts the row layouts used so far and indexes `DAYS_FRAME_IDS`; it must restart at zero
        // on every redraw or the index would pass the six frames.
        this.rowCount = 0;

        Calendar calendar = Calendar.getInstance();
        Calendar cal = (Calendar) MainTabActivity.getMainActivity().getCalendar().clone();
        // 月の最初の日に設定
        cal.set(Calendar.DAY_OF_MONTH, 1);

        // 現在の年月取得
        int year = cal.get(Calendar.YEAR);
        // Converted to 1-based because `CommonUtility.isToday` is called with it, and 1 is
        // subtracted again before passing it to `Calendar.set`.
        int month = cal.get(Calendar.MONTH) + 1;

        // `Calendar.SUNDAY` is 1, so the grid is Sunday-first, matching the order of
        // `MONTH_WEEK_IDS`; a month starting on Wednesday (4) gets three leading blanks.
        int startWeek = cal.get(Calendar.DAY_OF_WEEK);
        int endDay =    cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 日付リスト格納ArrayList作成
        ArrayList<String> calendarDayList = new ArrayList<String>();

        // 最初の日付合わせ
        for(int i = 1; i < startWeek; i++){
            calendarDayList.add("");
        }

        // 月の日付を追加
        for(int i = 1; i <= endDay; i++){
            calendarDayList.add(String.valueOf(i));
        }

        // 最終週の空白を追加
        int end = calendarDayList.size() % DAY_WEEK_COUNT;
        // Pads the last week to seven cells, e.g. 3 blanks plus 31 days gives 34 entries, 34 % 7 =
        // 6, so one blank is added to reach 35.
        if (end != 0) {
            for (int i = end + 1; i <= DAY_WEEK_COUNT; i++) {
                calendarDayList.add("");
            }
        }

        // 行数が6以下の場合の処理
        for (int i = calendarDayList.size(); i < DAY_MAX_COUNT; i++) {
            // Always pads to 42 entries, which is six rows of seven, so every one of the six
            // frames is filled and cells left from a longer month are cleared.
            calendarDayList.add("");
        }

        LinearLayout linearLayout = null;

        // 日付を各開始曜日に合わせて配列へ格納
        int pos = 0;
        int day = 0;
        Calendar holiday = Calendar.getInstance();
        for(String tmpDay : calendarDayList){

            if(pos % DAY_WEEK_COUNT == 0){
                // A new row starts every seventh entry, and `day` restarts so it indexes the
                // Sunday-to-Saturday cell IDs within that row.
                linearLayout = (LinearLayout) parent.findViewById(DAYS_FRAME_IDS[rowCount]);
                rowCount++;
                day = 0;
            }

            // 画面密度から絵文字サイズを算出
            int gifSize = EMOJI_SIZE;
            // Scales a 20 px base by screen density relative to 160 dpi, e.g. 240 dpi gives 240 /
            // 160 * 20 = 30; `EMOJI_SIZE` is used only if `parent` is null.
            if (parent != null) gifSize = (int)(parent.getResources().getDisplayMetrics().densityDpi / 160.0f * 20.0f);
            CalendarDateView dayText = (CalendarDateView) linearLayout.findViewById(MONTH_WEEK_IDS[day]);
            if (CommonConsts.ScalingFlg(gifSize)) {
            	dayText.setGifScalingSize(gifSize, gifSize);
            } else {
            	dayText.notGifScaling();
            }
            dayText.setGravity(Gravity.TOP | Gravity.LEFT);
            dayText.setPadding(DAY_MONTH_PADDING, DAY_MONTH_PADDING, 0, 0);

            // 表示の背景色を判定、セット
            boolean isToday = false;
            // Blank cells are never treated as today; this flag also stops a schedule colour from
            // replacing today's colour further down.
            if (!tmpDay.equals("")) isToday = CommonUtility.isToday(year, month, Integer.parseInt(tmpDay));
            if (isToday) {
            	dayText.setBackgroundColor(parent.getResources().getColor(R.color.today_color));
            } else if (diaryManage.isExistDiary(cal.getTime())) {
            	dayText.setBackgroundColor(parent.getResources().getColor(R.color.diary_exist_color));
            } else {
                dayText.setBackgroundColor(ScheduleActivity.DEFAULT_DAY_STYLE);
            }
            dayText.setText(tmpDay);

            dayText.initEmoji();

            // 文字色を変更する（土日祝）
            if (!tmpDay.equals("")) {
            	// One `Calendar` is reused for every cell; it is reset to the cell's date to find
            	// its weekday and holiday status.
            	holiday.set(year, month - 1, Integer.parseInt(tmpDay));
            	int week = holiday.get(Calendar.DAY_OF_WEEK);
            	switch (week) {
            	case Calendar.SUNDAY:
            		dayText.setTextColor(parent.getResources().getColor(R.color.sun_text_color));
            		break;
            	case Calendar.SATURDAY:
            		dayText.setTextColor(parent.getResources().getColor(R.color.sat_text_color));
            		break;
            	default:
            		// Weekday holidays use the same text colour as Sundays.
            		if (CommonUtility.isHoliday(holiday.getTime())) {
                		dayText.setTextColor(parent.getResources().getColor(R.color.sun_text_color));
            		} else {
                		dayText.setTextColor(Color.BLACK);
            		}
            		break;
            	}
            }

            // クリックリスナーをセット
            if (!tmpDay.equals("")) {
                // Only dated cells get the touch listener, so the tap handlers can parse the cell
                // text as a day number.
                dayText.setOnTouchListener(calendarSelectListener);

                // スケジュールの絵文字Viewを製作する
                int emojiCnt = 0;
                // `scheduleMap` is keyed by day of month, as filled by `getMonthSchedule`; a day
                // with no entry yields null and gets no emoji.
                ArrayList<ScheduleBean> dayList = scheduleMap.get(Integer.parseInt(tmpDay));
                if (dayList != null) {
	                for (ScheduleBean bean : dayList) {
	                	// A schedule whose emoji bitmap is not found is shown with emoji 0
	                	// instead, so every counted schedule adds one image.
	                	Bitmap bm = MainTabActivity.getSukeyaTabInfo().getEmojiManage().getEmojiBitmap(bean.getEmojiId());
	                	if (bm != null) {
	                		dayText.addEmoji(bm);
	                		++emojiCnt;
	                	} else {
	                    	Bitmap bm2 = MainTabActivity.getSukeyaTabInfo().getEmojiManage().getEmojiBitmap(0);
	                    	dayText.addEmoji(bm2);
	                		++emojiCnt;
	                	}
	                	// Stops after three images, e.g. a day with five schedules shows only the
	                	// first three.
	                	if (emojiCnt >= DAY_EMOJI_MAX) break;
	                }
	                if (!isToday) {
	                    // The schedule colour replaces the diary or default colour set above, but
	                    // not today's colour.
	                    if (dayList.size() > 0) dayText.setBackgroundColor(ScheduleActivity.SCHEDULE_EXIST_STYLE);
	                }
                }

                // カレンダーを加算
                cal.add(Calendar.DATE, 1);

            } else {
	            // Blank cells get a translucent white background, overriding the colour chosen
	            // above.
	            dayText.setBackgroundColor(NOTHING_DAY_STYLE);
            }

            pos++;
            day++;
        }
	}

	/**
	 * フォントを適用する
	 */
	private void setOriginalFont() {
		// Runs on a new thread and goes over the month label, the seven weekday labels and all 6 ×
		// 7 day cells, giving each one the app font.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
			    // 月ラベルのフォントを変更する
			    TextView calendarDateText = (TextView) parent.findViewById(R.id.calendar_date);
			    CommonUtility.changeFont(parent, calendarDateText, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);

				// ヘッダの曜日ラベルのフォントを変更する
			    int i;
		        for (i = 0; i < WEEK_LABEL_IDS.length; i++) {
		            TextView textView = (TextView) parent.findViewById(WEEK_LABEL_IDS[i]);
		            CommonUtility.changeFont(parent, textView, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
		        }

				// 日付の各曜日ラベルのフォントを変更する
			    LinearLayout weekLayout;
		        for (i = 0; i < DAYS_FRAME_IDS.length; i++) {
		            weekLayout = (LinearLayout) parent.findViewById(DAYS_FRAME_IDS[i]);
		            for (int j = 0; j < MONTH_WEEK_IDS.length; j++) {
		            	CalendarDateView textView = (CalendarDateView) weekLayout.findViewById(MONTH_WEEK_IDS[j]);
			            CommonUtility.changeFont(parent, textView, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
		            }
		        }
			}
		});
		thread.start();
	}

	/**
	 * カレンダーヘッダ作成メソッド
	 */
	private void drawHeader() {
	    // ヘッダのタイトル部
	    Date time = MainTabActivity.getMainActivity().getCalendar().getTime();
	    TextView calendarDateText = (TextView)parent.findViewById(R.id.calendar_date);
	    calendarDateText.setText(CommonUtility.getDateString(parent, time, CommonUtility.DATE_FORMAT_TYPE.DATE_YYYYM));
	    // The title spans the full screen width, and each weekday label takes one cell width, so
	    // the labels line up with the day columns.
	    calendarDateText.setWidth(width);

	    // 各曜日ラベル
        for (int i = 0; i < WEEK_LABEL_IDS.length; i++) {
            TextView textView = (TextView) parent.findViewById(WEEK_LABEL_IDS[i]);
            textView.setWidth(cellWidth);
        }
	}

	/**
	 * スケジュールエリア初期化メソッド
	 */
	private void initScheduleDetail() {
	}

	/**
	 * スケジュールを作成する
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 */
	private void drawScheduleDetail(Integer year, Integer month, Integer day) {
	}

	public void redraw() {
		// Drops the old selection so the tap handler does not try to restore the colour of a view
		// from the previous month.
		this.currentSelectedView = null;

        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.YEAR) == MainTabActivity.getMainActivity().getCalendar().get(Calendar.YEAR) &&
            calendar.get(Calendar.MONTH) == MainTabActivity.getMainActivity().getCalendar().get(Calendar.MONTH)) {
        	// If the month shown is the current month, the shared date moves to today (e.g. the
        	// 15th); otherwise it moves to the 1st.
        	MainTabActivity.getMainActivity().getCalendar().set(Calendar.DATE, calendar.get(Calendar.DATE));
        } else {
        	MainTabActivity.getMainActivity().getCalendar().set(Calendar.DATE, 1);
        }

        // 一ヶ月分のスケジュールを取得する
        getMonthSchedule();

        // 一ヶ月分の日記を取得する
        getMonthDiary();

		// Runs after both loads because `drawBody` reads `scheduleMap` and asks `diaryManage`
		// about diaries.
		drawHeader();
		drawBody();
	}

	/**
	 * 一ヶ月分のスケジュールを取得する
	 */
	public void getMonthSchedule() {
		// スケジュールリストの読み込み
        Calendar cal = (Calendar) MainTabActivity.getMainActivity().getCalendar().clone();
        // The month must be read before `getScheduleDayMap` is called, because that map is then
        // used as the per-day lookup for drawing and tap handling.
        parent.getScheduleManage().readScheduleMonth(cal.getTime());
        scheduleMap = parent.getScheduleManage().getScheduleDayMap();
	}

	/**
	 * 一ヶ月分の日記を取得する
	 */
	private void getMonthDiary() {
		// 日記の読み込み
        Calendar cal = (Calendar) MainTabActivity.getMainActivity().getCalendar().clone();
        // Loads the month into the shared diary manager, which `drawBody` and the tap handler then
        // ask per date.
        MainTabActivity.getSukeyaTabInfo().getDiaryManage().readDiaryMonth(cal.getTime());
	}

	/**
	 * カレンダータッチリスナークラス
	 */
	private class CalendarSelectListenerImpl implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Records which cell was touched, because the gesture callbacks receive only motion
			// events and read the day number from this view.
			eventView = v;
			gestureDetector.onTouchEvent(event);
			// Returns true for every event so the detector gets the whole down, move and up
			// sequence it needs to recognise taps and flings.
			return true;
		}

	}

    private final GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

		private void singleTapEvent() {
			// タップ動作の処理
			try {
				if (currentSelectedView != null) {
					// 以前選択されていたのを本来のスタイルに戻す
					int year = MainTabActivity.getMainActivity().getCalendar().get(Calendar.YEAR);
					int month = MainTabActivity.getMainActivity().getCalendar().get(Calendar.MONTH) + 1;
					// The previous selection gets back the colour drawBody gave it: today's, the
					// schedule colour, the diary colour or the default colour.
					int day = Integer.parseInt(currentSelectedView.getText().toString());
					Calendar prev = (Calendar) MainTabActivity.getMainActivity().getCalendar().clone();
					prev.set(Calendar.DATE, day);
					if (CommonUtility.isToday(year, month, day)) {
					    currentSelectedView.setBackgroundColor(parent.getResources().getColor(R.color.today_color));
					} else if (scheduleMap.get(day) != null && scheduleMap.get(day).size() > 0) {
					    currentSelectedView.setBackgroundColor(ScheduleActivity.SCHEDULE_EXIST_STYLE);
					} else if (diaryManage.isExistDiary(prev.getTime())) {
					    currentSelectedView.setBackgroundColor(parent.getResources().getColor(R.color.diary_exist_color));
					} else {
					    currentSelectedView.setBackgroundColor(ScheduleActivity.DEFAULT_DAY_STYLE);
					}
				}

				int year = MainTabActivity.getMainActivity().getCalendar().get(Calendar.YEAR);
				int month = MainTabActivity.getMainActivity().getCalendar().get(Calendar.MONTH) + 1;
				// Any failure here, such as text that is not a number, is caught below and only
				// logged, leaving the selection unchanged.
				int day = Integer.parseInt((String) ((TextView) eventView).getText());

                // 選択されたDateを取得し、詳細を更新する
                Calendar selectDate = Calendar.getInstance();
                // Builds a new `Calendar` from now and sets the tapped date, so the time of day
                // comes from the moment of the tap.
                selectDate.set(year, month - 1, day);
				MainTabActivity.getMainActivity().setCalendar(selectDate);

	            currentSelectedView = (TextView)eventView;
	            // The selected colour stays until the next tap restores it or `redraw` rebuilds
	            // the grid.
	            currentSelectedView.setBackgroundColor(ScheduleActivity.SELECTED_DAY_STYLE);
	            currentSelectedView.invalidate();
			} catch (Exception e) {
				Log.e(getClass().getName(), "ScheduleMonth onSingleTap");
			}
		}

		private void doubleTapEvent() {
			// ダブルタップ動作の処理
			try {
				Calendar cal = MainTabActivity.getMainActivity().getCalendar();
				// Changes the day of month on the shared calendar object itself, then opens the
				// day screen through the parent.
				cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt((String) ((TextView) eventView).getText()));
				MainTabActivity.getMainActivity().setCalendar(cal);
				parent.dayBtnClick();
			} catch (Exception e) {
				Log.e(getClass().getName(), "ScheduleMonth onDoubleTap");
			}
		}

		@Override
        public boolean onSingleTapUp(MotionEvent ev) {
			// A single tap runs the selection and then the double-tap path as well, so it both
			// highlights the cell and calls `parent.dayBtnClick`.
			singleTapEvent();
			doubleTapEvent();
			return super.onSingleTapUp(ev);
		}

		@Override
        public boolean onDoubleTap(MotionEvent e) {
			doubleTapEvent();
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// ジェスチャ動作の処理
			if (parent != null) parent.getSimpleOnGestureListener().onFling(e1, e2, velocityX, velocityY);

			// Forwards the fling to the parent's gesture listener, which handles swiping between
			// months; the result returned here is the superclass default.
			return super.onFling(e1, e2, velocityX, velocityY);
		}

    };
}
