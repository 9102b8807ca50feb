/*
 * Hosts the schedule tab: one frame layout shows a month calendar, a day calendar, a schedule
 * editor or a label editor, and the field currentScreen records which one is current. Each
 * navigation method sets currentScreen, calls setLayout to hide the old view and show the new one,
 * and then switches the main activity's bar buttons. The create and label screens store the screen
 * they were opened from, and the back key returns to it. A horizontal fling steps the month, week
 * or day helper forward or back and plays a slide animation; isSlided, which is cleared when that
 * animation ends, blocks further flings until then. The activity also owns a BluetoothUtil and
 * starts or stops its service from lifecycle callbacks and Bluetooth request results.
 */
package jp.co.jallevan.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.Calendar;

import jp.co.jallevan.android.bean.ScheduleBean;
import jp.co.jallevan.android.db.DiaryManage;
import jp.co.jallevan.android.db.ScheduleManage;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.BluetoothCommonConsts;
import jp.co.jallevan.android.utility.BluetoothUtil;
import jp.co.jallevan.android.utility.CommonUtility;
import jp.co.jallevan.android.utility.EditStatus;

/**
 * Registers itself with MainTabActivity's tab info in onCreate. The bar buttons and the home
 * button belong to the main activity, so they are found through MainTabActivity.getMainActivity()
 * and not through this activity's own views.
 */
public class ScheduleActivity extends Activity {
    
    /**
     * ARGB colours: alpha 255 gives opaque white, 230 gives slightly translucent white, and 200
     * gives translucent yellow.
     */
    public static final int DEFAULT_DAY_STYLE = Color.argb(255, 255, 255, 255);
    public static final int SCHEDULE_EXIST_STYLE = Color.argb(230, 255, 255, 255);
    public static final int SELECTED_DAY_STYLE = Color.argb(200, 255, 255, 0);
    
    /**
     * Milliseconds, passed to setDuration for both slide animations.
     */
    private static final int DURATION_SLIDE = 300;      //スライドの所要時間
    
    private ScheduleMonth scheduleMonth;
    private ScheduleWeek scheduleWeek;
    private ScheduleDay scheduleDay;
    private ScheduleCreate scheduleCreate;
    private LabelCreate labelCreate;
    /**
     * Read by setLayout's redraw step, the fling handlers, the back key and
     * getCurrentCalendarFrame, so it must name the screen that is actually on display.
     */
    private SCHEDULE_SCREEN currentScreen;
    private Context context;
    private ScheduleManage scheduleManage;
    private DiaryManage diaryManage;
    private GestureDetector gestureDetector;            //スワイプを有効にするためのgesture
    private TranslateAnimation slideNextAnimation;     //右から左へスワイプするときのアニメーション
    private TranslateAnimation slidePreviousAnimation;  //左から右へスワイプするときのアニメーション
    private Animation.AnimationListener slideAnimationListener;
    /**
     * slideAnimation treats every value other than DIRECTION_NEXT, including DIRECTION_PREV, as a
     * backward slide.
     */
    public static final int DIRECTION_NEXT = 1;
    public static final int DIRECTION_PREV = 2;
    /**
     * Set to true in onFling and set back to false in the animation listener's onAnimationEnd;
     * setSlided lets other code change it directly.
     */
    private boolean isSlided = false;
    private BluetoothUtil bluetoothUtil = null;
    
    public static enum SCHEDULE_SCREEN{
        SCHEDULE_MONTH,
        SCHEDULE_WEEK,
        SCHEDULE_DAY,
        SCHEDULE_CREATE,
        LABEL_CREATE
    }
    
    public SCHEDULE_SCREEN getCurrentScreen() {
        return currentScreen;
    }
    
    public ScheduleDay getScheduleDay() {
        return scheduleDay;
    }
    
    public ScheduleCreate getScheduleCreate() {
        return scheduleCreate;
    }

    public ScheduleManage getScheduleManage(){
        return scheduleManage;
    }

    public DiaryManage getDiaryManage(){
        return diaryManage;
    }

    public boolean isSlided() {
        return isSlided;
    }

    public void setSlided(boolean isValue) {
        this.isSlided = isValue;
    }
    
    //----------------------------------------------------------------
    // ライフサイクル関連メソッド群
    //----------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before createMonthLayout and setLayout look up views by id.
        setContentView(R.layout.tab_schedule);
        
        //ScheduleActivityのインスタンスをタブ情報へ保持
        MainTabActivity.getSukeyaTabInfo().setScheduleActivity(this);
        context = this;
        scheduleManage = new ScheduleManage(context);
        scheduleManage.prepareScheduleManage();
        // Must be assigned before setLayout(currentScreen) below, because setLayout's redraw
        // switch reads this field and not only its argument.
        currentScreen = SCHEDULE_SCREEN.SCHEDULE_MONTH;
        // This must run before initMonthCalendar wires the month buttons and before setLayout, so
        // that both find the layout that was kept.
        createMonthLayout();
        scheduleMonth = new ScheduleMonth(this);
        scheduleMonth.initMonthCalendar();
        scheduleWeek = new ScheduleWeek(this);
        bluetoothUtil = new BluetoothUtil(this);

        scheduleDay = new ScheduleDay(this);
        scheduleCreate = new ScheduleCreate(this);
        labelCreate = new LabelCreate(this);
        // Comes after all helpers are built, because for the month screen setLayout calls
        // scheduleMonth.redraw.
        setLayout(currentScreen);
        setEventMethod();
        // onTouchEvent passes every touch to this detector, which reports flings to
        // simpleOnGestureListener.
        gestureDetector = new GestureDetector(this, simpleOnGestureListener);
        setSlideAnimation();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the Bluetooth service that onStart or onActivityResult may have started.
        bluetoothUtil.stopService();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled only while the main activity's home button is visible; otherwise
        // the method returns false and leaves the key unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ImageButton homeBtn = (ImageButton) MainTabActivity.getMainActivity().findViewById(R.id.home_btn);
            if (homeBtn.getVisibility() == View.VISIBLE) {
                switch(currentScreen) {
                    case SCHEDULE_CREATE:
                        // The create and label screens go back to the screen recorded when they
                        // were opened, and the bar buttons switch to match.
                        backCreateSchedule(scheduleCreate.getPrevScreen());
                        return true;
                    case LABEL_CREATE:
                        backCreateSchedule(labelCreate.getPrevScreen());
                        return true;
                    default:
                        // Every other screen hands control to the main activity's home screen.
                        MainTabActivity.getMainActivity().visibleCtrlHomeScreen(true);
                        return true;
                }
            }
        }
        return false;
    }
    
    private void setSlideAnimation() {
    
        // The animations start one display width off screen and slide to position 0; with a
        // 480‑pixel display, the next slide starts at x = +480 and the previous slide at x = −480.
        int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        slideNextAnimation = new TranslateAnimation(displayWidth, 0,0,0);
        slideNextAnimation.setDuration(DURATION_SLIDE);
        slidePreviousAnimation = new TranslateAnimation(-displayWidth, 0,0,0);
        slidePreviousAnimation.setDuration(DURATION_SLIDE);
        // One listener serves both animations, so whichever slide finishes re-enables the frame.
        slideAnimationListener = new SlideAnimationListenerImpl();
        slideNextAnimation.setAnimationListener(slideAnimationListener);
        slidePreviousAnimation.setAnimationListener(slideAnimationListener);
    
    }
    
    private class SlideAnimationListenerImpl implements Animation.AnimationListener{
        @Override
        public void onAnimationStart(Animation animation) {
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            // The frame and the isSlided flag are reset only when the current screen has a
            // calendar frame, that is, the month, week or day screen.
            LinearLayout frame = getCurrentCalendarFrame();
            if(frame != null){
                frame.setEnabled(true);
                isSlided = false;
            }
        }
    }
    
    //----------------------------------------------------------------
    // 画面の表示切替(レイアウトの作成・などなど)
    //----------------------------------------------------------------
    
    private void createMonthLayout() {
        // Removes the month layout variant that setLayout will never pick. A display taller than
        // MONTH_LAYOUT_DP in dp removes schedule_month_low_layout, and setLayout then uses
        // schedule_month_layout; at or below that height the roles swap.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.schedule_tab_layout);
        LinearLayout linearLayout;
        DisplayMetrics dm = MainTabActivity.getSukeyaTabInfo().getDisplayMetrics();
        
        if(CommonUtility.convertPXtoDP(getApplicationContext(), dm.heightPixels) <= ScheduleMonth.MONTH_LAYOUT_DP) {
            linearLayout = (LinearLayout) findViewById(R.id.schedule_month_layout);
        } else {
            linearLayout = (LinearLayout) findViewById(R.id.schedule_month_low_layout);
        }

        frameLayout.removeView(linearLayout);
    }

    /**
     * Swaps the visible screen in the frame and then runs the redraw step for currentScreen. Every
     * caller passes currentScreen itself, so the two agree.
     */
    private void setLayout(SCHEDULE_SCREEN type) {
        LinearLayout linearLayout = null;
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.schedule_tab_layout);
        
        //新画面を作成する前に前の画面を文字通りなかったことにしてしまう
        int cnt = frameLayout.getChildCount();
        // The cast means every child of the frame must be a LinearLayout, or a ClassCastException
        // is thrown.
        for ( int i = 0; i < cnt; i++ ) {
            ((LinearLayout)frameLayout.getChildAt(i)).setVisibility(View.INVISIBLE);
       }
        // The month layout stays in the frame and is only hidden. Only the child at index 1, where
        // an inflated screen sits after the month layout, is removed, so the next screen replaces
        // it.
        if ( cnt > 1) {
            frameLayout.removeViewAt(1);
        }
        
        // Day, create and label screens are inflated fresh on each visit with no parent, so their
        // fields start from the layout's defaults.
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (type) {
            case SCHEDULE_MONTH:
                DisplayMetrics dm = MainTabActivity.getSukeyaTabInfo().getDisplayMetrics();
                // The same height test as in createMonthLayout, with the comparison reversed, so
                // this picks the variant that was kept in the frame.
                if(CommonUtility.convertPXtoDP(getApplicationContext(), dm.heightPixels) > ScheduleMonth.MONTH_LAYOUT_DP) {
                    linearLayout = (LinearLayout) findViewById(R.id.schedule_month_layout);
                } else {
                    linearLayout = (LinearLayout) findViewById(R.id.schedule_month_low_layout);
                }
                break;
            case SCHEDULE_DAY:
                linearLayout = (LinearLayout) inflater.inflate(R.layout.schedule_day, null, false);
                break;
            case SCHEDULE_CREATE:
                linearLayout = (LinearLayout) inflater.inflate(R.layout.schedule_create, null, false);
                break;
            case LABEL_CREATE:
                linearLayout = (LinearLayout) inflater.inflate(R.layout.label_create, null, false);
                break;
           default : 
                linearLayout = null;
                break;
        }
        
        if (linearLayout != null) {
            // The month layout is already a child of the frame and is only made visible again;
            // adding it a second time would fail because it already has a parent.
            if (type == SCHEDULE_SCREEN.SCHEDULE_MONTH) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                frameLayout.addView(linearLayout);
            }
        }
        
        //inflate後に内部ビューを再描画する処理を呼び出す
        switch (currentScreen) {
            // Runs after the new view is attached, so the helpers below can find the freshly
            // inflated views by id.
            case SCHEDULE_MONTH:
                scheduleMonth.redraw();
                break;
            case SCHEDULE_DAY:
                scheduleDay.setOriginalFont();
                scheduleDay.drawDayCalendar();
                break;
            case SCHEDULE_CREATE:
                scheduleCreate.setOriginalFont();
                scheduleCreate.setEvents();
                scheduleCreate.initializeInputField();
                // ラベルを購入していない場合はボタンを無効にする。
                Button labelCreateButton = (Button)findViewById(R.id.create_label_btn);
                // Label creation is available only when the main activity reports the label
                // purchase.
                if (MainTabActivity.getMainActivity().isPurchaseLabel()) {
                    labelCreateButton.setEnabled(true);
                } else {
                    labelCreateButton.setEnabled(false);
                }
                break;
            case LABEL_CREATE:
                labelCreate.setOriginalFont();
                labelCreate.setEvents();
                labelCreate.initializeLabelCreate();
                break;
            default : 
                break;
        }
        
    }
    
    /**
     * Both buttons belong to the main activity, so the listeners are attached once, here in
     * onCreate.
     */
    private void setEventMethod() {
        // 月ボタン押下処理
        Button monthBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.month_btn);
        monthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthBtnClick();
            }
        });
        
        // day button
        Button dayBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.day_btn);
        dayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayBtnClick();
            }
        });
    }

    /**
     * 月ボタン押下処理. 現在選択されている月にカレンダーを移動させ表示する。
     */
    public void monthBtnClick() {
        // Shows the month screen and redraws it through setLayout, then sets the month bar
        // buttons.
        currentScreen = SCHEDULE_SCREEN.SCHEDULE_MONTH;
        setLayout(currentScreen);
        MainTabActivity.getMainActivity().changeBarButton(BarButtonType.CALENDAR_MONTH_BAR);
    }

    private void weekBtnClick() {
        // WeekカレンダーのみCurrentCalendarを含まないため別途対応
        currentScreen = SCHEDULE_SCREEN.SCHEDULE_WEEK;
        Calendar weekCalendar = CommonUtility.getWeekMonday(MainTabActivity.getMainActivity().getCalendar());
        scheduleWeek.setCurrentCalendar(weekCalendar);
        scheduleWeek.setStartTime(weekCalendar.getTime());
        Calendar weekEnd = (Calendar)weekCalendar.clone();
        weekEnd.add(Calendar.DATE, ScheduleWeek.ADD_DAYS);
        scheduleWeek.setEndTime(weekEnd.getTime());
        setLayout(currentScreen);
    }

    public void dayBtnClick() {
        // Rebuilds the day screen through setLayout, which also calls drawDayCalendar.
        currentScreen = SCHEDULE_SCREEN.SCHEDULE_DAY;
        setLayout(currentScreen);
        MainTabActivity.getMainActivity().changeBarButton(BarButtonType.CALENDAR_DAY_BAR);
    }
    
    /**
     * スケジュール入力画面へ遷移させるメソッド
     * @param cal
     * @param bean
     */
    public void displayCreateSchedule(Calendar cal, ScheduleBean bean) {
        // The calendar and bean must be set before setLayout, whose create branch calls
        // initializeInputField.
        scheduleCreate.setCurrentCalendar(cal);
        scheduleCreate.setEditSchedule(bean);
        // Must run before currentScreen is overwritten, or the stored previous screen would be
        // SCHEDULE_CREATE itself.
        scheduleCreate.setPrevScreen(currentScreen);
        currentScreen = SCHEDULE_SCREEN.SCHEDULE_CREATE;
        setLayout(currentScreen);
        MainTabActivity.getMainActivity().changeBarButton(BarButtonType.CREATE_SCHEDULE_BAR);
    }

    public void displayCreateLabel() {
        // The screen is saved locally before currentScreen is overwritten, for the same reason as
        // in displayCreateSchedule.
        SCHEDULE_SCREEN prevScreen = currentScreen;
        currentScreen = SCHEDULE_SCREEN.LABEL_CREATE;
        setLayout(currentScreen);
        MainTabActivity.getMainActivity().changeBarButton(BarButtonType.CREATE_BAR);
        labelCreate.setPrevScreen(prevScreen);
    }
    
    /**
     * Maps a screen to its bar button set; SCHEDULE_WEEK falls to default and leaves the bars
     * unchanged.
     */
    public void changeBarButton(SCHEDULE_SCREEN screen) {
        switch (screen) {
            case SCHEDULE_MONTH:
                MainTabActivity.getMainActivity().changeBarButton(BarButtonType.CALENDAR_MONTH_BAR);
                break;
            case SCHEDULE_DAY:
                MainTabActivity.getMainActivity().changeBarButton(BarButtonType.CALENDAR_DAY_BAR);
                break;
            case SCHEDULE_CREATE:
                MainTabActivity.getMainActivity().changeBarButton(BarButtonType.CREATE_SCHEDULE_BAR);
                break;
            case LABEL_CREATE:
                MainTabActivity.getMainActivity().changeBarButton(BarButtonType.CREATE_BAR);
                break;
            default : 
                break;
        }
    }
    
    /**
     * スケジュール追加画面、ラベル追加画面からカレンダーを選択する画面へ戻すメソッド。
     */
    public void backCreateSchedule(SCHEDULE_SCREEN screen) {
        // The create screen is inflated again when it is the target, so its input fields are reset
        // by initializeInputField.
        currentScreen = screen;
        setLayout(currentScreen);
        changeBarButton(screen);
    }
    
    /**
     * 翌月、翌日、翌週のカレンダーを表示させるメソッド。
     */
    private void nextScheduleCalendar(){
        // Only calendar screens move; on the create and label screens a fling changes nothing
        // here.
        switch (currentScreen) {
            case SCHEDULE_MONTH:
                scheduleMonth.changeNextCalendar();
                break;
            case SCHEDULE_WEEK:
                scheduleWeek.changeNextCalendar();
                break;
            case SCHEDULE_DAY:
                scheduleDay.changeNextCalendar();
                break;
            default : 
                break;
        }
    }
    
    private void prevScheduleCalendar(){
        switch (currentScreen) {
            case SCHEDULE_MONTH:
                scheduleMonth.changePrevCalendar();
                break;
            case SCHEDULE_WEEK:
                scheduleWeek.changePrevCalendar();
                break;
            case SCHEDULE_DAY:
                scheduleDay.changePrevCalendar();
                break;
            default : 
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Returns true for every event, so the activity reports each touch that reaches it as
        // handled.
        this.gestureDetector.onTouchEvent(event);
        return true;
    };
    
    /**
     * Reads the activity's isSlided field, so any detector built with this listener shares the
     * same slide guard.
     */
    private final GestureDetector.SimpleOnGestureListener simpleOnGestureListener 
        = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // isSlided blocks further flings until onAnimationEnd clears it. This stops a second
            // swipe from moving the calendar again while the slide is still running. A fling with no
            // sideways speed starts no slide, so it leaves the flag alone.
            if (!isSlided && velocityX != 0) {
                isSlided = true;
                 //X軸の速度が正なら左から右へ、負なら右から左へのスライド
                if(velocityX > 0){
                    //左から右へのスライドの場合
                    prevScheduleCalendar();
                    slideAnimation(DIRECTION_PREV);
                }else if(velocityX < 0){
                    //右から左へのスライドの場合
                    nextScheduleCalendar();
                    slideAnimation(DIRECTION_NEXT);
                }
            }
            // SimpleOnGestureListener returns false for onFling; onTouchEvent ignores this result
            // and always returns true.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    };
    
    /**
     * Exposes the listener, so a detector elsewhere can drive the same calendar stepping.
     */
    public GestureDetector.SimpleOnGestureListener getSimpleOnGestureListener() {
        return this.simpleOnGestureListener;
    }

    /**
     * Returns null on the create and label screens, and both callers check for null before using
     * the frame.
     */
    private LinearLayout getCurrentCalendarFrame() {
        
        LinearLayout frame = null;
        switch (currentScreen) {
            case SCHEDULE_MONTH:
                frame = (LinearLayout) findViewById(R.id.month_calendar_frame);
                break;
            case SCHEDULE_WEEK:
                frame = (LinearLayout) findViewById(R.id.schedule_week_layout);
                break;
            case SCHEDULE_DAY:
                frame = (LinearLayout) findViewById(R.id.schedule_day_layout);
                break;
            default:
                break;
        }
        return frame;
    }
    
    /**
     * カレンダーを表示するLayoutにスライドのAnimationを設定するメソッド
     * @param direction
     */
    public void slideAnimation(int direction){
        
        LinearLayout frame = getCurrentCalendarFrame();
        if(frame != null){
            // The frame stays disabled until the shared listener's onAnimationEnd enables it
            // again.
            frame.setEnabled(false);

            if(direction == DIRECTION_NEXT){
                //右から左へのスライドの場合
                frame.startAnimation(slideNextAnimation);
            }else{
                //左から右へのスライドの場合
                frame.startAnimation(slidePreviousAnimation);
            }
        }
    }
    
    /**
     * 月カレンダーを再描画するメソッド。日表示中は日カレンダーも再描画する。
     */
    public void reLoad(){
        //別スレッドからUIスレッドのHandlerへ再描画処理を渡す
        Handler handler = new Handler();
        // The Handler is created on the thread that calls reLoad, so the posted redraw runs on
        // that thread's looper. reLoad must therefore be called from a thread with a looper,
        // normally the UI thread, or the Handler constructor throws.
        Thread thread = new Thread (new Runnable () {
            @Override
            public void run () {
                handler.post(new Runnable () {
                    public void run () {
                        scheduleMonth.redraw();
                        // The day calendar is redrawn as well only while the day screen is
                        // current.
                        if (currentScreen.equals(SCHEDULE_SCREEN.SCHEDULE_DAY)){
                            scheduleDay.drawDayCalendar();
                        }
                    }
                });
            }
        });
        thread.start();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // RESULT_OK is the only result that proceeds to the device search; any other result
            // shows the cancel alert.
            case BluetoothCommonConsts.REQUEST_ENABLE_BLUETOOTH:
                if (resultCode == Activity.RESULT_OK) {
                    bluetoothUtil.searchBluetoothDevices();
                } else {
                    CommonUtility.alert(this, this.getResources().getString(R.string.share_canceled));
                }
                break;
        
            case BluetoothCommonConsts.REQUEST_DISCOVERABLE:
                // Unlike the case above, this tests for a positive code. RESULT_CANCELED is 0 and
                // RESULT_OK is −1, so neither of them proceeds here.
                if (resultCode > 0) {
                    // Only the server role connects and starts the service; other roles do nothing
                    // after a positive result.
                    if(bluetoothUtil.getBluetoothType().equals(BluetoothCommonConsts.BLUETOOTH_TYPE.BLUETOOTH_SERVER)){
                        bluetoothUtil.bluetoothConnectService();
                        bluetoothUtil.startService();
                    }
                } else {
                    CommonUtility.alert(this, this.getResources().getString(R.string.share_canceled));
                }
                break;
            
            default:
                break;
        }
    }
    
    public void onStart(){
        super.onStart();
        // The flag is cleared before starting the service, so a later onStart does not start it
        // again for the same request.
        if ( bluetoothUtil != null && bluetoothUtil.isPairRequest() ) {
            bluetoothUtil.setPairRequest(false);
            bluetoothUtil.startService();
        }        
    }
    
    public EditStatus protectData() {
        EditStatus fixEditStatus = null;
        // Delegates to the create screen's save check and returns its EditStatus unchanged.
        fixEditStatus = scheduleCreate.checkSaveSchedule();
        return fixEditStatus;
    }
    
    public BluetoothUtil getBluetoothUtil(){
        return this.bluetoothUtil;
    }
    
}
