/*
 * Runs the diary month view of DiaryActivity: it shows the year and month of the activity's shared
 * current calendar on two buttons, loads that month's diary entries and fills a list with one row
 * per day. The calendar belongs to the parent activity. The prev/next buttons, the year/month
 * picker and a row tap all change it in place, and each change is followed by redrawDiary.
 * redrawDiary loads the month into DiaryManage (getDiary) before building rows from it
 * (setDiaryList), so the rows always read freshly loaded data. DiaryMain also serves as the
 * picker's ListViewDialogInterface callback. A row tap saves the scroll position for
 * restoreListPosition, sets the day and opens the create screen.
 */
package jp.co.jallevan.android.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.jallevan.android.bean.DiaryBean;
import jp.co.jallevan.android.db.DiaryManage;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.CommonUtility;
import jp.co.jallevan.android.utility.DiaryListViewAdapter;
import jp.co.jallevan.android.utility.ListViewDialog;
import jp.co.jallevan.android.utility.ListViewDialogInterface;

public class DiaryMain implements ListViewDialogInterface {
    // 月数
    private static final int MONTH_NUM = 12;
    private DiaryActivity parent = null;
    /**
     * The picker opened last; it is kept so that a second picker is not opened while one is
     * showing, and so the callback can read the chosen position and the calling button.
     */
    private ListViewDialog dialog = null;
    // 2011年から設定
    public static final int[] DIARY_YEARS = {2011,2012,2013,2014,2015,2016};
    // 抜取位置、座標
    private int topPosition;
    /**
     * topPosition and topPositionY hold the first visible row index and its top offset in pixels.
     * A row tap captures them and restoreListPosition passes them to setSelectionFromTop; until
     * the first tap both are 0, which means the top of the list.
     */
    private int topPositionY;

    public DiaryActivity getParent(){
        return parent;
    }
    public void setParent(DiaryActivity paren){
        this.parent = paren;
    }
    // ****************************************************************
    // * コンストラクタ
    // ****************************************************************
    public DiaryMain(DiaryActivity activity){
        this.parent = activity;
    }
    // ****************************************************************
    // * フォントセット
    // ****************************************************************
    public void setOriginalFont(){
    }
    // ****************************************************************
    // * 画面表示
    // ****************************************************************
    public void drawDiaryMain(){
        // When the activity has no calendar, the device's current time is used for the labels.
        Calendar current = this.parent.getCurrentCalendar();
        if (current == null){
            current = Calendar.getInstance();
        }
        int year = current.get(Calendar.YEAR);
        setYearButtonLabel(year);
        // Calendar.MONTH is zero-based, so 1 is added for display, e.g. MONTH 0 is shown as 1.
        int month = current.get(Calendar.MONTH) + 1;
        setMonthButtonLabel(month);
        redrawDiary();
    }
    // ****************************************************************
    // * 日記本文のリスト再描画
    // ****************************************************************
    public void redrawDiary(){
        // Must load before building rows, because setDiaryList looks up each day in the month that
        // DiaryManage has just read.
        getDiary();
        setDiaryList();
    }
    // ****************************************************************
    // * n年表示のセット
    // ****************************************************************
    private void setYearButtonLabel(int year){
        // In any language other than English the localized year suffix is appended, e.g. 2013
        // followed by the R.string.year text; in English only the number is shown.
        String yearLabel;
        // 表示言語の確認
        if (!Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage())){
            yearLabel = String.format("%d%s", year, this.parent.getString(R.string.year)
            );
        }else{
            yearLabel = String.format("%d", year);
        }
        // 大見出しの描画
        // ボタンオブジェクト
        Button yearBtn = (Button)parent.findViewById(R.id.diary_year_btn);
        yearBtn.setText(yearLabel);
    }
    // ****************************************************************
    // * n月表示のセット
    // ****************************************************************
    private void setMonthButtonLabel(int month){
        // Same language rule as the year label, with R.string.month as the suffix.
        String monthLabel;
        // 表示言語の確認
        if (!Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage())){
            monthLabel = String.format("%d%s", month, this.parent.getString(R.string.month)
            );
        }else{
            monthLabel = String.format("%d", month);
        }
        // 大見出しの描画
        // ボタンオブジェクト
        Button monthBtn = (Button)parent.findViewById(R.id.diary_month_btn);
        monthBtn.setText(monthLabel);
    }
    // *****************************************************************
    // * 指定月数カレンダー変更可否判定
    // *****************************************************************
    public boolean isChangeCalendar(int addMonths){
        // Works on a clone, so the check never moves the shared calendar. The step is in months,
        // as changeMonthCalendar moves them. Bounds are the first and last DIARY_YEARS entries.
        // From any day of January 2011 with -1 the result is in December 2010, so the answer is
        // false.
        boolean isChangeable = true;
        // カレンダー
        Calendar cal = (Calendar)this.parent.getCurrentCalendar().clone();
        cal.add(Calendar.MONTH, addMonths);
        int year = cal.get(Calendar.YEAR);
        // Each bound is checked only in the direction of travel, so a step back toward the range
        // is allowed even when the calendar is already outside it, e.g. +1 from June 2010 returns
        // true.
        if ((addMonths < 0) && (year < DiaryMain.DIARY_YEARS[0])){
            isChangeable = false;
        }else if ((addMonths > 0) && (year > DiaryMain.DIARY_YEARS[DiaryMain.DIARY_YEARS.length - 1])){
            isChangeable = false;
        }
        return isChangeable;
    }
    // ****************************************************************
    // * カレンダー変更処理
    // ****************************************************************
    public void changeMonthCalendar(int addMonth){
        // Unlike isChangeCalendar, this moves the shared calendar itself, so the click handlers
        // call isChangeCalendar first. Calendar.add clamps the day, e.g. 31 January 2012 plus one
        // month becomes 29 February.
        Calendar cal = this.parent.getCurrentCalendar();
        cal.add(Calendar.MONTH, addMonth);
        // n月表示変更
        int year = cal.get(Calendar.YEAR);
        setYearButtonLabel(year);
        int month = cal.get(Calendar.MONTH) + 1;
        setMonthButtonLabel(month);
        redrawDiary();
    }
    // ****************************************************************
    // * スクロール保持
    // ****************************************************************
    public void restoreListPosition(){
        ListView diaryList = (ListView)this.parent.findViewById(R.id.diary_list);
        diaryList.setSelectionFromTop(this.topPosition, this.topPositionY);
    }
    // ****************************************************************
    // * イベント登録
    // ****************************************************************
    public void setEvents(){
        // 前月カレンダー
        ImageButton prevBtn = (ImageButton)parent.findViewById(R.id.prev_calendar);
        // The slide animation runs only when the month actually moved; at either end of
        // DIARY_YEARS a click does nothing.
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 指定月数カレンダー変更可否判定
                if (isChangeCalendar(-1)){
                    changeMonthCalendar(-1);
                    // 前の月のスライドアニメーション
                    parent.slideAnimation(DiaryActivity.DIRECTION_PREV);
                }
            }
        });
        // 翌月カレンダー
        ImageButton nextBtn = (ImageButton)parent.findViewById(R.id.next_calendar);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 指定月数カレンダー変更可否判定
                if (isChangeCalendar(1)){
                    changeMonthCalendar(1);
                    // 次の月のスライドアニメーション
                    parent.slideAnimation(DiaryActivity.DIRECTION_NEXT);
                }
            }
        });
        // 対象日記検索年月選択
        // 年
        Button yearBtn = (Button)parent.findViewById(R.id.diary_year_btn);
        yearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button id decides which list the picker shows and, through setCallOfId,
                // which field the callback changes.
                selectDiaryTerm(R.id.diary_year_btn);
            }
        });
        // 月
        Button monthBtn = (Button)parent.findViewById(R.id.diary_month_btn);
        monthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDiaryTerm(R.id.diary_month_btn);
            }
        });
        // 日記リスト
        ListView lstView = (ListView)parent.findViewById(R.id.diary_list);
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
                ListView lst = (ListView)parentView;
                // リスト展開時、先頭に表示されるview
                topPosition = lst.getFirstVisiblePosition();
                // Child 0 is the first visible row, and its top is negative when that row is
                // partly scrolled off. Keeping it lets the list return to the same pixel offset,
                // not just the same row.
                View firstView = lst.getChildAt(0);
                int top = firstView.getTop();
                topPositionY = top;
                // 選択された日へ移動
                int idx = position + 1;
                // The day is set on the shared calendar before changing screen so that the create
                // screen opens on the tapped day.
                parent.getCurrentCalendar().set(Calendar.DATE, idx);
                parent.changeScreen(DiaryActivity.DIARY_SCREEN.DIARY_CREATE);
            }
        });
    }
    // ****************************************************************
    // * 対象日期間選択
    // ****************************************************************
    private void selectDiaryTerm(int buttonId){
        // Opens a new picker only when none is showing, so repeated taps don't stack dialogs.
        if ((this.dialog == null) || (!this.dialog.isShowing())){
            String[] contents = null;
            // 選択肢決定
            switch (buttonId) {
            case R.id.diary_year_btn:
                // One entry per DIARY_YEARS element in the same order, so the chosen position
                // indexes DIARY_YEARS directly in the callback.
                contents = new String[DIARY_YEARS.length];
                for (int i = 0; i < DIARY_YEARS.length; i++){
                    // 表示言語の確認
                    if (!Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage())){
                        contents[i] = String.format("%d%s", DIARY_YEARS[i], this.parent.getString(R.string.year));
                    }else{
                        contents[i] = String.format("%d", DIARY_YEARS[i]);
                    }
                }
                break;
            case R.id.diary_month_btn:
                contents = new String[MONTH_NUM];
                // Entries for months 1 to 12 are stored at index i-1, so position p stands for
                // month p+1.
                for (int i = 1; i <= MONTH_NUM; i++){
                    // 表示言語の確認
                    if (!Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage())){
                        contents[i-1] = String.format("%d%s", i, this.parent.getString(R.string.month));
                    }else{
                        contents[i-1] = String.format("%d", i);
                    }
                }
                break;
            default:
                // Any other id opens nothing.
                return;
            }
            this.dialog = new ListViewDialog(this.parent);
            this.dialog.setParent(this);
            // The caller id is stored on the dialog and read back in onSelectedListViewItem to
            // choose which field to change.
            this.dialog.setCallOfId(buttonId);
            this.dialog.showDialog(contents);
        }
    }
    @Override
    public void onSelectedListViewItem(){
        // Called by the picker after a choice; it reads the position and caller id from the dialog
        // this class opened.
        int position = this.dialog.getSelectedItemPosition();
        Calendar current = this.parent.getCurrentCalendar();
        int idx = 0;
        switch (this.dialog.getCallOfId()) {
        case R.id.diary_year_btn:
            // n年表示のセット
            setYearButtonLabel(DIARY_YEARS[position]);
            // add, not set: add clamps the day, so 29 Feb stays in February of a shorter year.
            current.add(Calendar.YEAR, DIARY_YEARS[position] - current.get(Calendar.YEAR));
            break;
        case R.id.diary_month_btn:
            // n月表示のセット
            idx = position + 1;
            setMonthButtonLabel(idx);
            // Converts back to the zero-based Calendar.MONTH, e.g. position 0, idx 1, MONTH 0. add,
            // not set: add clamps the day, so the 31st becomes the picked month's last day.
            current.add(Calendar.MONTH, idx - 1 - current.get(Calendar.MONTH));
            break;
        default:
            return;
        }
        // Reloads the month after either field changes. An unknown caller returns above without
        // redrawing.
        redrawDiary();
    }
    // ****************************************************************
    // * 日記本文のリスト表示
    // ****************************************************************
    private void setDiaryList(){
        // カレンダー1月進めて1日逆算で日数確定
        Calendar cal = (Calendar)this.parent.getCurrentCalendar().clone();
        // Days in the month are found by stepping to the next month's 1st and back one day.
        // Example: any day of February 2012 goes to March, then 1 March, then 29 February, so
        // dayNum is 29. With 31 January, add clamps to 29 February, then 1 February, then 31
        // January, so dayNum is 31.
        cal.add(Calendar.MONTH, 1);
        // 翌月1日
        cal.set(Calendar.DATE, 1);
        // 前日をセットすることで日数確定
        cal.add(Calendar.DATE, -1);
        // 当月の日数確定
        int dayNum = cal.get(Calendar.DATE);
        // Five parallel arrays where index i is day i+1. files and contents stay null for days
        // without an entry.
        String[] days = new String[dayNum];
        String[] files = new String[dayNum];
        String[] contents = new String[dayNum];
        int[] colors = new int[dayNum];
        int[] dayColors = new int[dayNum];
        // 1日に再セット
        cal.set(Calendar.DATE, 1);
        // cal starts on day 1 and moves one day each pass, so every lookup and colour uses that
        // row's date.
        for (int i = 0; i < dayNum; i++){
            // d日形式
            if (!Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage())){
                // %2d pads single digits to two characters, e.g. 5 becomes " 5", so the days line
                // up.
                days[i] = String.format("%2d%s", i+1, this.parent.getString(R.string.day));
            }else{
                // 本文表示でも2文字固定で表示させるため、数値初期値設定時でも空白を付ける
                days[i] = String.format("%2d", i+1);
            }
            // 当日判定
            colors[i] = CommonUtility.isToday(
                             cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE))?
                    this.parent.getResources().getColor(R.color.today_color):this.parent.getResources().getColor(R.color.background_white);

            // 土日祝判定
            switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                dayColors[i] = this.parent.getResources().getColor(R.color.sun_text_color);
                break;
            case Calendar.SATURDAY:
                dayColors[i] = this.parent.getResources().getColor(R.color.sat_text_color);
                break;
            default:
                // A holiday on a weekday gets the Sunday colour. Saturday and Sunday are matched
                // first, so a holiday on a Saturday keeps the Saturday colour.
                dayColors[i] = (CommonUtility.isHoliday(cal.getTime()))?
                        this.parent.getResources().getColor(R.color.sun_text_color):
                        this.parent.getResources().getColor(R.color.black);
                break;
            }
            // 日記読み込み
            DiaryManage mng = this.parent.getDiaryManage();
            // Looks the day up in the month loaded by getDiary; null means that day has no entry
            // and its row keeps null photo and text.
            DiaryBean bean = mng.getDateDiary(cal.getTime());
            // nullチェック
            if (bean != null){
                // 本文
                files[i] = bean.getPhotoName();
                contents[i] = bean.getCalContents();
            }
            // 1日ずつ繰り上げ
            cal.add(Calendar.DATE, 1);
        }
        // リスト定義取得
        ListView lst = (ListView)this.parent.findViewById(R.id.diary_list);
        DiaryListViewAdapter adapter = new DiaryListViewAdapter(
                this.parent,
                days,
                files,
                contents,
                colors,
                dayColors,
                R.layout.diary_list_row,
                lst);
        // A new adapter is set on every redraw, so the scroll position is not kept;
        // restoreListPosition brings it back.
        lst.setAdapter(adapter);
    }

    /**
     * メインカレンダーの日にちに日記リストの選択位置を合わせる。
     */
    public void selectDay(){
    	// メインカレンダー情報
    	Calendar currentNowCalendar = MainTabActivity.getMainActivity().getCalendar();
    	// 年月は異なる可能性があるため、日にちのみ設定する
    	int date = currentNowCalendar.get(Calendar.DATE);
    	// 選択された日にちを指定する
    	ListView lst = (ListView)this.parent.findViewById(R.id.diary_list);
    	// 存在しない日にちが選択されていないかチェック
    	if(date > 0){
    		// The row index is the day minus one, e.g. day 15 selects row 14, matching the order
    		// built by setDiaryList.
    		lst.setSelection(date - 1);
    	}
    }

    // ****************************************************************
    // * 当月の日記データを取得
    // ****************************************************************
    private void getDiary(){
        // 現在の日付
        Date targetDate = this.parent.getCurrentCalendar().getTime();
        // 日記
        DiaryManage mng = this.parent.getDiaryManage();
        // Loads the whole month containing targetDate into the shared DiaryManage, which
        // setDiaryList then reads day by day with getDateDiary.
        mng.readDiaryMonth(targetDate);
    }
}
