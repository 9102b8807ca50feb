/*
 * Runs the settings tab, showing one screen at a time: btnChangeScreen records a SETTING_SCREEN
 * value, setLayout swaps the matching layout into the setting_tab_layout frame and wires it
 * through setEventMethod, and changeBarButton switches the host's button bar. Each switch
 * re-inflates the views, so extra wiring such as setProfileCommonEvents,
 * initializeInputProfileField or setCommon must run after btnChangeScreen. selectDesignType
 * refills the shared fields fileNameList, intFileIdList, imageDesignCount and designManage, which
 * grid taps, detail views and the fling handler then read. Password lock, SD-card backup,
 * Bluetooth card exchange (received in writeData) and purchases are driven from the same screens.
 */
package jp.co.jallevan.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.co.jallevan.android.bean.CardBean;
import jp.co.jallevan.android.bean.DesignBean;
import jp.co.jallevan.android.bean.EmojiBean;
import jp.co.jallevan.android.bean.ProfileBean;
import jp.co.jallevan.android.bean.PurchaseBean;
import jp.co.jallevan.android.bean.SecretQuestionBean;
import jp.co.jallevan.android.bean.SettingBean;
import jp.co.jallevan.android.db.CardManage;
import jp.co.jallevan.android.db.DesignManage;
import jp.co.jallevan.android.db.DesignTable;
import jp.co.jallevan.android.db.DesignTable.DesignType;
import jp.co.jallevan.android.db.EmojiManage;
import jp.co.jallevan.android.db.LabelManage;
import jp.co.jallevan.android.db.ProfileManage;
import jp.co.jallevan.android.db.PurchaseManage;
import jp.co.jallevan.android.db.SQLiteHelper;
import jp.co.jallevan.android.db.SettingManage;
import jp.co.jallevan.android.dungeons.BillingService;
import jp.co.jallevan.android.dungeons.DungeonsPurchaseObserver;
import jp.co.jallevan.android.dungeons.ResponseHandler;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.BackupDbUtility;
import jp.co.jallevan.android.utility.BackupDialig;
import jp.co.jallevan.android.utility.BluetoothCommonConsts;
import jp.co.jallevan.android.utility.BluetoothCommonConsts.BLUETOOTH_TYPE;
import jp.co.jallevan.android.utility.BluetoothShareInterface;
import jp.co.jallevan.android.utility.BluetoothUtil;
import jp.co.jallevan.android.utility.CardListViewAdapter;
import jp.co.jallevan.android.utility.CommonUtility;
import jp.co.jallevan.android.utility.CommonUtility.DATE_FORMAT_TYPE;
import jp.co.jallevan.android.utility.DesignAdapter;
import jp.co.jallevan.android.utility.DesignAdapter.DESIGN_TYPE;
import jp.co.jallevan.android.utility.ListViewDialog;
import jp.co.jallevan.android.utility.ListViewDialogInterface;
import jp.co.jallevan.android.utility.MultiSelectListViewDialog;
import jp.co.jallevan.android.utility.MultiSelectListViewDialogInterface;
import jp.co.jallevan.android.utility.PasswordDialog;
import jp.co.jallevan.android.utility.PasswordDialogInterface;
import jp.co.jallevan.android.utility.PasswordSecretQuestionDialogInterface;
import jp.co.jallevan.android.utility.PreferencesLabel;
import jp.co.jallevan.android.utility.PurchaseListViewAdapter;
import jp.co.jallevan.android.utility.ResourceUtility;
import jp.co.jallevan.android.utility.SerializeBitmap;

/**
 * 設定画面用画面処理クラス
 */
public class SettingActivity extends Activity implements MultiSelectListViewDialogInterface,
        ListViewDialogInterface, BluetoothShareInterface, PasswordDialogInterface, PasswordSecretQuestionDialogInterface {
    /** プロファイル作成画面のクラス情報を保持するクラス */
    private ProfileCardView profileCreateView;
    /** カードフォルダ画面にて選択したカードのポジション */
    private int cardPosition;
    /** ポジションの取得 */
    public int getCardPosition() {
        // Slide index in the received-card view. onFling reads it to pick the neighbouring card,
        // and list taps, setCardFolderInd and eventSlide update it.
        return this.cardPosition;
    }
    /** ポジションの設定 */
    public void setCardPosition(int value) {
        this.cardPosition = value;
    }
    /** プロファイル情報を保持するクラス */
    private ProfileManage profileManage;
	/**プロファイル情報を保持するクラスの取得*/
	public ProfileManage getProfileManage(){
		return this.profileManage;
	}
	/**
	 * Each constant's num equals its ordinal, 0 through 6. The code passes num to
	 * getPurchaseBeanFromProductId and ordinal() to getPurchaseItemIdArray for the same category,
	 * so a new constant must keep the two equal or those lookups diverge.
	 */
	public enum PURCHASE_TYPE{
    	/**パスワードロック*/
    	PURCHASE_PASSLOCK(0),
    	/**広告削除*/
    	PURCHASE_ADMOB_RELEASE(1),
    	/**背景画像*/
    	PURCHASE_BACKGROUND(2),
    	/**絵文字*/
    	PURCHASE_EMOIJI(3),
    	/**カード画像*/
    	PURCHASE_CARD(4),
    	/**セット商品*/
    	PURCHASE_SET(5),
    	/**テスト用*/
    	PURCHASE_TEST(6)
    	;
    	/**
    	 * Product number handed to purchaseManage; setLayout and setCommon read it directly as
    	 * .num because the enum is nested in this class.
    	 */
    	private Integer num;
    	PURCHASE_TYPE(Integer value){
    		this.num = value;
    	}
    	public Integer getInteger(){
    		return this.num;
    	}
   		/**
   		 * 課金ステータス
   		 */
   		public enum PURCHASE_STATUS{
   			/**
   			 * These ordinals are the status argument of purchase queries: PURCHASED is 0 and
   			 * NOT_PURCHASE is 1. Reordering the constants changes which rows
   			 * getPurchaseItemIdArray and getPurchaseItemIdFromArray return.
   			 */
   			PURCHASED,
   			NOT_PURCHASE,
   		}
   	};
    /** 画面状態 */
    public enum SETTING_SCREEN {
        /**設定メイン画面*/
        SETTING_MAIN,
        /**プロフィール作成画面*/
        SETTING_PROFILE,
        /**プロフィール表示画面*/
        SETTING_PROFILE_FIX,
        /**背景画像選択画面（リスト）（予備）*/
        SETTING_IMGSEL_LIST,
        /**背景画像選択画面（詳細）*/
        SETTING_IMGSEL_DETAIL,
        /**カード画像選択画面（リスト）*/
        SETTING_CARD_LIST,
        /**カード画像選択画面（詳細）*/
        SETTING_CARD_DETAIL,
        /**交換ったカード一覧画面（リスト）*/
        SETTING_CARD_FOLDER_LIST,
        /**交換ったカード一覧画面（詳細）*/
        SETTING_CARD_FOLDER_DETAIL,
        /**ダンジョンズ画面*/
        SETTING_DUNGEONS,
        /**ダンジョンズ画面*/
        SETTING_DUNGEONS_DETAIL,
        ;
    }

    //設定テーブル
    private SettingManage settingManage;
    //ラベルテーブル
    private static LabelManage labelManage;
    /**絵文字テーブルの取得*/
	private static EmojiManage emojiManage;
    /**設定Bean差*/
    private SettingBean currentBean;
    //ポジションの保存
    private int position;
    /**スライドジェスチャークラス（背景画像）*/
    private GestureDetector gestureDetector;

    /**スライド用アニメーション次ができるアニメーション*/
    private TranslateAnimation slideNextAnimation;
    /**スライド用アニメーション前ができるアニメーション*/
    private TranslateAnimation slidePreviousAnimation;

    /**スライド用ディレイ*/
    private static final int DURATION_SLIDE = 600;

    /**スライド機能: 次へ*/
    private static final int DIRECTION_NEXT = 1;
    /**スライド機能: 前へ*/
    private static final int DIRECTION_PREVIOUS = 2;

    /**
     * Previous screen, set to SETTING_MAIN in onCreate and available to other classes through
     * getPrevScreen and setPrevScreen.
     */
    private SETTING_SCREEN prevScreen;

    //パスワードロック設定
    private boolean isPasswordLock;

    /**写真フォルダのバックアップ状態*/
    private boolean photoBackupState;

    /**
     * Compression quality for a received card image. The image is written as PNG, a lossless
     * format for which Android ignores this value.
     */
    private final int cardQuality = 100;

    /**
     * Rotation in degrees applied to the matrix built for a received card bitmap in writeData.
     */
    private final int cardAngle = 90;

    /**デザイン情報を保持するクラス*/
    private static DesignManage designManage;

    /**カード情報を保持するクラス*/
    private static CardManage cardManage;

    //DTO
    /**プロファイル情報を保持するBean*/
    private ProfileBean editProfile;

    /**コンテキスト*/
    private Context context;

    /**デザインID*/
    private static int smpCurrentDesignId;
    /**スマパスより、パスより値を保持する変数*/
    private String smpCurrentDesign;

    /**権利購入リストビューアダプター*/
    private PurchaseListViewAdapter purchaseListViewAdapter;

    /**Custom Dialog クラス関連*/
    private AlertDialog dlg;

    /**誕生日を保持する変数*/
    private String settingBirthDay;
    /**ニックネームを保持する変数*/
    private Editable settingName;
    /**性別を保持する変数*/
    private int settingSex;
    /**メールアドレスを保持する変数*/
    private Editable settingMail;
    /**自由項目１を保持する変数*/
    private Editable settingFree1;
    /**自由項目２を保持する変数*/
    private Editable settingFree2;
    /**自由項目３を保持する変数*/
    private Editable settingFree3;
    /**カードIDを保持する変数*/
    private int cardId;
    /**デザインフレーム*/
    private ImageView designimage;
    /** デザインの画像種類を保持する変数 */
    private String[] fileNameList;
    /**
     * Label names last loaded from labelManage and shown in the multi-select label dialog.
     */
    private String[] labelItems;
    /**
     * Snapshot of smpCurrentDesign taken at the start of each fling and compared against
     * fileNameList to find the current index.
     */
    private String currentFileName;
    private String imgFileName;
    /**
     * Design ids in the same order as fileNameList, filled by selectDesignType. Grid taps read
     * entry pos of both arrays together.
     */
    private Integer[] intFileIdList;
    /**
     * Length of fileNameList after the last selectDesignType or cardDraw. The fling handler uses
     * it as the wrap-around bound.
     */
    private int imageDesignCount;
    /**
     * Row of the received-card list last tapped or chosen. cardDraw reads it to pick the design id
     * and the profile to show.
     */
    private int selectedListViewPosition;

    /**誕生日選択DialogPickerを保持する変数*/
    private DatePickerDialog dpDialog;

    //Cal
    /**誕生日のカレンダを保持する変数*/
    private Calendar birthCalender;

    /**
     * Card ids of flag-0 profiles in list order. designList holds each card's design id at the
     * same index. setCardFolderList rebuilds both, and sliding and list taps read them.
     */
    private int[] carId;
    private int[] designList;
    /**
     * Screen width in pixels from onCreate, used as the start offset of both slide animations.
     * writeData later stores a bitmap width here; the animations already hold the screen width, so
     * they are unaffected.
     */
    private int width;
    private MultiSelectListViewDialog multiLabelDialog;
    private ListViewDialog shareSelectDialog;
    private ArrayList<ProfileBean> profileList;
    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private BluetoothUtil bluetoothUtil;

    /**
     * Guard for onFling so that one fling starts at most one slide while the handler runs. It is
     * cleared again at the end of every fling.
     */
    private boolean isSlided;
    /**
     * Milliseconds the Roop thread sleeps between restoreTransactions calls: 60000 ms is one
     * minute.
     */
    private static final int SLEEP_INTERVAL = 60000;
    /**
     * Dialog id passed to showDialog when the billing service refuses a purchase request.
     */
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    private DungeonsPurchaseObserver mDungeonsPurchaseObserver;
    private BillingService mBillingService;
    private String mSku;
    private PurchaseManage purchaseManage;
    private PasswordDialog passwordDialog;
    /**
     * Polling thread started by onPurchase, or null when none runs. onPurchase interrupts and
     * replaces an existing thread, and the thread sets this back to null when it stops.
     */
    private Roop restoreTransactionsRoop = null;



    /**
     * Backup helper built in onCreate and shared with other classes through getBackupDbUtility.
     * setBtnBackup and setBtnRestore use it.
     */
    private BackupDbUtility backupDbUtility;

    public SETTING_SCREEN getCurrentScreen() {
        return currentScreen;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardid) {
        this.cardId = cardid;
    }

    /** プロファイル作成画面のクラス情報を取得するメソッド */
    public ProfileCardView getProfileCardView() {
        return this.profileCreateView;
    }

    public SETTING_SCREEN getPrevScreen() {
        return prevScreen;
    }

    public void setPrevScreen(SETTING_SCREEN prevScreen) {
        this.prevScreen = prevScreen;
    }

    public void setEditProfile(ProfileBean editProfile) {
        this.editProfile = editProfile;
    }

    public BackupDbUtility getBackupDbUtility() {
        return backupDbUtility;
    }

    /**
     * Builds the main screen and the shared helpers. context must be assigned before CardManage,
     * BackupDbUtility and BluetoothUtil are built, because each of them takes it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tab_setting);
		// Registers this instance with the shared tab info so that other screens holding that
		// object can reach it.
		MainTabActivity.getSukeyaTabInfo().setSettingActivity(this);
		// Lock state is read once from the host. setSettingMain applies this stored value to the
		// lock checkbox every time the main screen is rebuilt.
		isPasswordLock = MainTabActivity.getMainActivity().isEnablePasswordLock();
        context = this;
        this.settingManage = MainTabActivity.getSukeyaTabInfo().getSettingManage();
        labelManage = MainTabActivity.getSukeyaTabInfo().getLabelManage();
        emojiManage = MainTabActivity.getSukeyaTabInfo().getEmojiManage();
        cardManage = new CardManage(context);
        backupDbUtility = new BackupDbUtility(context);

        //カレンダーのインスタンス
        this.birthCalender = Calendar.getInstance();

        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        // Display.getWidth gives the width in pixels. For a 480-pixel screen the next animation
        // starts at x = 480 and the previous one at x = -480.
        this.width = display.getWidth();

        /** レイアウトを設定 */
        currentScreen = SETTING_SCREEN.SETTING_MAIN;
        // The main screen is built before profileManage and purchaseManage are assigned below.
        // That works because setSettingMain uses neither. The SETTING_DUNGEONS branch of setLayout
        // reads purchaseManage, so that branch must not be reached before its assignment.
        setLayout(currentScreen);
        profileManage = new ProfileManage(context);
        profileManage.prepareProfileManage();
        purchaseManage = MainTabActivity.getSukeyaTabInfo().getPurchaseManage();

        // The detector receives events from onTouchEvent and reports flings and double taps to
        // simpleOnGestureListener.
        this.gestureDetector = new GestureDetector(this, simpleOnGestureListener);
        new DesignSelectListenerImpl();

        // Each animation moves content from one screen width away to its place over DURATION_SLIDE
        // (600 ms): the next animation enters from the right and the previous one from the left.
        this.slideNextAnimation = new TranslateAnimation(this.width, 0, 0, 0);
        this.slideNextAnimation.setDuration(DURATION_SLIDE);

        this.slidePreviousAnimation = new TranslateAnimation(-this.width, 0, 0, 0);
        this.slidePreviousAnimation.setDuration(DURATION_SLIDE);
        bluetoothUtil = new BluetoothUtil(context);
        // Creates the received-card folder up front. The mkdirs result is not checked; it is false
        // when the folder already exists.
        makeCardFolder();
        setPrevScreen(SETTING_SCREEN.SETTING_MAIN);
        // Both billing objects come from the host activity. onStart and onStop register and
        // unregister the observer, and onDestroy unbinds the service.
        mBillingService = MainTabActivity.getMainActivity().getmBillingService();
        mDungeonsPurchaseObserver = MainTabActivity.getMainActivity().getmDungeonsPurchaseObserver();
    }

    /**
     * Back is consumed only while the host's home button is visible. On the main settings screen
     * it asks the host to show its home controls; on any other screen it returns to the main
     * settings screen. Otherwise false is returned and the key passes on.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            ImageButton homeBtn = (ImageButton)MainTabActivity.getMainActivity().findViewById(R.id.home_btn);
            if(homeBtn.getVisibility() == View.VISIBLE){
                switch(currentScreen){
                case SETTING_MAIN:
                    MainTabActivity.getMainActivity().visibleCtrlHomeScreen(true);
                    return true;
                default:
                    this.btnChangeScreen(SETTING_SCREEN.SETTING_MAIN);
                    return true;
                }
            }
            return false;
        }
        return false;
    }



    /** 現在の表示している画面 */
    private SETTING_SCREEN currentScreen;

    /**
     * Removes child 0 when the frame has any children. Each call adds exactly one inflated screen,
     * so this replaces the previous screen. The image and card detail screens share the
     * setting_image_select layout.
     */
    private void setLayout(SETTING_SCREEN type){
        FrameLayout frameLayout = (FrameLayout)this.findViewById(R.id.setting_tab_layout);
        if(frameLayout.getChildCount() >= 1){
            frameLayout.removeViewAt(0);
        }
        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout linearLayout = null;

        switch(type){
            case SETTING_MAIN:
                linearLayout = (LinearLayout)inflater.inflate(R.layout.setting_main, null, false);
                break;
            case SETTING_PROFILE:
                linearLayout = (LinearLayout)inflater.inflate(R.layout.setting_profile, null, false);
                break;
            case SETTING_PROFILE_FIX:
                linearLayout = (LinearLayout)inflater.inflate(R.layout.setting_profile_fix, null, false);
                break;
            case SETTING_IMGSEL_LIST:
                linearLayout = (LinearLayout)inflater.inflate(R.layout.setting_image_list, null, false);
                break;
            case SETTING_IMGSEL_DETAIL:
                linearLayout = (LinearLayout)inflater.inflate(R.layout.setting_image_select, null, false);
                break;
            case SETTING_CARD_LIST:
                linearLayout = (LinearLayout)inflater.inflate(R.layout.setting_card_list, null, false);
                break;
            case SETTING_CARD_DETAIL:
                linearLayout = (LinearLayout)inflater.inflate(R.layout.setting_image_select, null, false);
                break;
            case SETTING_CARD_FOLDER_LIST:
                linearLayout = (LinearLayout)inflater.inflate(R.layout.setting_card_select, null, false);
                break;
            case SETTING_CARD_FOLDER_DETAIL:
                linearLayout = (LinearLayout)inflater.inflate(R.layout.setting_card_detail, null, false);
                break;
            case SETTING_DUNGEONS:
                linearLayout = (LinearLayout)inflater.inflate(R.layout.setting_purchase, null, false);
                break;
            case SETTING_DUNGEONS_DETAIL:
                linearLayout = (LinearLayout)inflater.inflate(R.layout.purchase_details, null, false);
                break;
        }
        // Every SETTING_SCREEN constant has a case above, so linearLayout stays null only if a new
        // constant is added without one.
        if(linearLayout != null){
        	if(type == SETTING_SCREEN.SETTING_DUNGEONS){
                LinearLayout layout = (LinearLayout)linearLayout.findViewById(R.id.purchase_layout);
        		// A nonzero purchase status for the password-lock product removes its row, so a
        		// bought item is not offered again. setCommon checks the same status before it
        		// wires that button.
        		PurchaseBean purchaseBean = purchaseManage.getPurchaseBeanFromProductId(PURCHASE_TYPE.PURCHASE_PASSLOCK.num);
        		if(purchaseBean.getPurchaseStatus() != 0){
            		layout.removeView(layout.findViewById(R.id.purchase_password_layout));
        		}
        		purchaseBean = purchaseManage.getPurchaseBeanFromProductId(PURCHASE_TYPE.PURCHASE_ADMOB_RELEASE.num);
        		// The ad-removal row is removed whatever the bean's status, so it never appears on
        		// this screen.
        		layout.removeView(layout.findViewById(R.id.purchase_admob_layout));
        	}
            frameLayout.addView(linearLayout);
        }
        CommonUtility.changeFont(getApplicationContext(), linearLayout);
        // Wiring uses the field currentScreen rather than the type argument. Every caller passes
        // currentScreen, so the two agree.
        setEventMethod(currentScreen);
    }

    /**
     * List and detail variants of a screen get the same handler set. The buttons these methods
     * look up are found through MainTabActivity.getMainActivity(), in the host's bar, not in the
     * inflated screen.
     */
    private void setEventMethod(SETTING_SCREEN type){
        switch(type){
            case SETTING_MAIN:
                setSettingMain();
                break;
            case SETTING_PROFILE:
                this.setSettingProfile();
                break;
            case SETTING_PROFILE_FIX:
                this.setSettingProfilefix();
                break;
            case SETTING_IMGSEL_LIST:
            case SETTING_IMGSEL_DETAIL:
                this.setSettingImgSelect();
                break;
            case SETTING_CARD_LIST:
            case SETTING_CARD_DETAIL:
                this.setSettingCardSelect();
                break;
            case SETTING_CARD_FOLDER_LIST:
            case SETTING_CARD_FOLDER_DETAIL:
                this.setSettingCardFolderImgSelect();
                break;
            case SETTING_DUNGEONS:
            case SETTING_DUNGEONS_DETAIL:
            	this.setPurchase();
                break;
        }
    }

    /**
     * Maps each screen to a host bar type. The image, card and card-folder screens share
     * CHANGE_BAR, whose list, detail and back button ids the matching set*Select methods wire.
     * Both purchase screens use BACK_BAR.
     */
    public void changeBarButton(SETTING_SCREEN screen){
        switch(screen){
            case SETTING_MAIN:
                MainTabActivity.getMainActivity().changeBarButton(BarButtonType.NONE_BAR);
                break;
            case SETTING_PROFILE:
                MainTabActivity.getMainActivity().changeBarButton(BarButtonType.SETTING_PROFILE_BAR);
                break;
            case SETTING_PROFILE_FIX:
                MainTabActivity.getMainActivity().changeBarButton(BarButtonType.SETTING_PROFILEFIX_BAR);
                break;
            case SETTING_IMGSEL_LIST:
            case SETTING_IMGSEL_DETAIL:
                MainTabActivity.getMainActivity().changeBarButton(BarButtonType.CHANGE_BAR);
                break;
            case SETTING_CARD_LIST:
            case SETTING_CARD_DETAIL:
                MainTabActivity.getMainActivity().changeBarButton(BarButtonType.CHANGE_BAR);
                break;
            case SETTING_CARD_FOLDER_LIST:
            case SETTING_CARD_FOLDER_DETAIL:
                MainTabActivity.getMainActivity().changeBarButton(BarButtonType.CHANGE_BAR);
                break;
            case SETTING_DUNGEONS:
            	MainTabActivity.getMainActivity().changeBarButton(BarButtonType.BACK_BAR);
            	break;
            case SETTING_DUNGEONS_DETAIL:
            	MainTabActivity.getMainActivity().changeBarButton(BarButtonType.BACK_BAR);
            	break;
        }
    }



    /**
     * Looks up buttons in this activity's own view, which setLayout has just filled with
     * setting_main. The listeners are attached again each time the main screen is re-inflated.
     */
    private void setSettingMain(){
        Button btnProfile = (Button)this.findViewById(R.id.setting_profile_btn);
        btnProfile.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                //Profileに進む
                setBtnProfile();
            }
        });

        Button btnCardFolder = (Button)this.findViewById(R.id.setting_card_btn);
        btnCardFolder.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                setCardFolderList();
            }
        });

        Button btnDelete = (Button)this.findViewById(R.id.setting_delete_btn);
        btnDelete.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // dlg is shared with the card-change and no-card dialogs. While any of them is
                // showing, another tap here opens nothing.
                if(dlg == null || ! dlg.isShowing()){
                    AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(SettingActivity.this);
                    dlgBuilder.setTitle(context.getResources().getString(R.string.reset));
                    dlgBuilder.setMessage(context.getResources().getString(R.string.reset_confirm));
                    dlgBuilder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // allDelete deletes the database and makes the memo, schedule and
                            // diary tabs reload.
                            allDelete();
                        }
                    });
                    dlgBuilder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dlg = dlgBuilder.create();
                    dlg.show();
                }
            }
        });

        Button btnChange = (Button)this.findViewById(R.id.setting_change_btn);
        btnChange.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                selectDesignType(DesignTable.DesignType.BACKGROUND_IMAGE);
                setBtnImgList();
            }
        });

        Button btnLabel = (Button)this.findViewById(R.id.setting_label_btn);
        btnLabel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
            	selectLabelSetting();
            }
        });

        Button btnBuy = (Button)this.findViewById(R.id.setting_buy_btn);
        btnBuy.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // ECLAIR_MR1 is API level 7. At that level or lower an alert replaces the purchase
                // screen.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1){
                    CommonUtility.alert(SettingActivity.this, getResources().getString(R.string.purchase_notservice));
                }else{
                    btnChangeScreen(SETTING_SCREEN.SETTING_DUNGEONS);
                    // setCommon finds its buttons in the setting_purchase layout, so it must run
                    // after btnChangeScreen has inflated that layout.
                    setCommon();
                }
            }
        });

        Button btnBackup = (Button)this.findViewById(R.id.setting_backup_btn);
        btnBackup.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // Backup runs only with a mounted SD card, and it passes on the photo option
                // chosen with the checkbox below.
                boolean isMountCheck = BackupDbUtility.isSdCardMounted();
                if(isMountCheck){
                    setBtnBackup(photoBackupState);
                }else{
					BackupDialig backupDialig = null;
					if(backupDialig == null || !backupDialig.isShowing()){
						//sdcardが無しを警告するpopupを表示する
						new BackupDialig(context).showDialog(R.string.sdcard_no);
					}
                }
            }
        });

        // The checkbox value is kept only in photoBackupState. That field starts false and is not
        // written to the settings table.
        CheckBox photoBackupCheckBox = (CheckBox)this.findViewById(R.id.setting_photo_backup_enable);
        photoBackupCheckBox.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                boolean isAuth;
                if(!photoBackupCheckBox.isChecked()){
                    isAuth = false;
                }else{
                    isAuth = true;
                }
                setPhotoBankupState(isAuth);
            }
            private void setPhotoBankupState(boolean isAuth) {
            	photoBackupState = isAuth;
            }
        });

        Button btnRestore = (Button)this.findViewById(R.id.setting_restore_btn);
        btnRestore.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // Restore runs only with a mounted card; everything after that is handled by
                // BackupDbUtility.checkRestore.
                boolean isMountCheck = ResourceUtility.isSdCardMounted();
                if(isMountCheck){
	            	setBtnRestore();
                }else{
					BackupDialig backupDialig = null;
					if(backupDialig == null || !backupDialig.isShowing()){
						//sdcardが無しを警告するpopupを表示する
						new BackupDialig(context).showDialog(R.string.sdcard_no);
					}
                }
            }
        });
        // Setting row 0 holds the password-lock purchase flag. While it is 0, both lock controls
        // are disabled and no listeners are attached, so the else branch is the only place they
        // get wired.
        SettingBean settingBean = MainTabActivity.getSukeyaTabInfo().getSettingManage().getData(0);
        //未購入の場合はパスワードロック機能を無効にする
        if(settingBean.getPasswordLockParchase() == 0){
            ((Button)this.findViewById(R.id.setting_password)).setEnabled(false);
            ((CheckBox)this.findViewById(R.id.setting_lock_enable)).setEnabled(false);
        }
        //購入済み時
        else{
		    Button btnPassword = (Button)this.findViewById(R.id.setting_password);
		    btnPassword.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View view){
		            setBtnPassword();
		        }
		    });
	        CheckBox lockCheckBox = (CheckBox)this.findViewById(R.id.setting_lock_enable);
	        lockCheckBox.setOnClickListener(new View.OnClickListener(){
	            public void onClick(View view){
	            	boolean isAuth = false;
	            	// Unchecking calls unlockingPassword. When a lock is active, it opens a
	            	// verification dialog and returns true, leaving the button state to
	            	// onPasswordInput. When no lock is stored, it returns false and the button
	            	// follows the now unchecked box, becoming disabled.
	            	if(!lockCheckBox.isChecked()){
	            		isAuth = unlockingPassword();
	            	}else{
	            		// Checking saves the lock only when a secret question id other than -1 is
	            		// stored, meaning a password was set up before. Otherwise the box stays
	            		// checked without saving, and the enabled password button lets the user
	            		// create a password.
	            		SettingBean bean = MainTabActivity.getSukeyaTabInfo().getSettingManage().getData(0);
	            		//初期値の設定がまだの場合は、ロック状態を保存しません
	            		if(bean.getSeqretQuestionId() != -1){
	            			savePasswordLockStatus();
	            		}
	            	}

					if(!isAuth){
						btnPassword.setEnabled(lockCheckBox.isChecked());
					}
	            }
	        });
	        // The initial state comes from isPasswordLock, and the password button is usable only
	        // while the box is checked.
	        lockCheckBox.setChecked(isPasswordLock);
	        btnPassword.setEnabled(lockCheckBox.isChecked());
        }
    }

    /**
     * Writes 1 or 0 into setting row 0 from the checkbox, so it needs the main screen to be the
     * one currently inflated.
     */
    private void savePasswordLockStatus(){
        CheckBox checkBox = (CheckBox)this.findViewById(R.id.setting_lock_enable);
        SettingBean bean = MainTabActivity.getSukeyaTabInfo().getSettingManage().getData(0);
        if(checkBox.isChecked()){
        	bean.setPasswordLock(1);
        }else{
        	bean.setPasswordLock(0);
        }
        MainTabActivity.getSukeyaTabInfo().getSettingManage().writeSetting(bean);
    }

    /**
     * Returns true when a lock is stored and a verification dialog was opened, and false when
     * there is no lock. setCallOfId tags the dialog so that onPasswordInput can tell this path
     * from the password button.
     */
    private boolean unlockingPassword(){
    	boolean result = true;
        SettingBean bean = MainTabActivity.getSukeyaTabInfo().getSettingManage().getData(0);
        if(bean.getPasswordLock() == 1){
            passwordDialog = new PasswordDialog(this);
            passwordDialog.setParent(this);
            passwordDialog.setExistingPassword(bean.getPassword());
            SecretQuestionBean secretBean = MainTabActivity.getSukeyaTabInfo().getSecretManage().getSecretQuestion(bean.getSeqretQuestionId());
            passwordDialog.setSecretQuestionBean(secretBean);
            passwordDialog.setCallOfId(R.id.setting_lock_enable);
            passwordDialog.showDialog(false);
        }else{
        	result = false;
        }
        return result;
    }

    /**
     * With a lock stored, the dialog is first seeded with the current password and secret question
     * and opened with showDialog(false). On success, onPasswordInput opens a fresh
     * showDialog(true) dialog for the new password. Without a lock, the new-password dialog opens
     * directly.
     */
    private void setBtnPassword(){
    	passwordDialog = new PasswordDialog(this);
    	passwordDialog.setParent(this);
        SettingBean bean = MainTabActivity.getSukeyaTabInfo().getSettingManage().getData(0);
        //パスワードのロック機能が有効の場合のみ、既存パスワードと秘密の質問で設定変更の可否を判断する
        if(bean.getPasswordLock() == 1 ){
            passwordDialog.setExistingPassword(bean.getPassword());
            SecretQuestionBean secretBean = MainTabActivity.getSukeyaTabInfo().getSecretManage().getSecretQuestion(bean.getSeqretQuestionId());
            passwordDialog.setSecretQuestionBean(secretBean);
            passwordDialog.setCallOfId(R.id.setting_password);
            passwordDialog.showDialog(false);
        }else{
        	passwordDialog.showDialog(true);
        }
    }

    private void setBtnBackup(final boolean isAuth){
    	// The spinner cannot be cancelled, so it stays until the worker posts its dismissal.
    	final ProgressDialog waitDialog = new ProgressDialog(this.context);
    	waitDialog.setMessage(this.context.getResources().getString(R.string.backing));
    	waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	waitDialog.setCancelable(false);
    	waitDialog.show();
    	// new Handler() binds to the calling thread's Looper, which is the UI thread here. The
    	// backup runs on the worker thread (its dialogs are posted to the UI thread), and the
    	// spinner's dismissal is posted back after the backup returns.
    	final Handler handler = new Handler();
    	Thread thread = new Thread(new Runnable() {
			public void run() {
				//バックアップ処理を行う
				backupDbUtility.saveBackupDbToSd(isAuth);
				handler.post(new Runnable() {
					public void run() {
						waitDialog.dismiss();
					}
				});
			}
		});
		thread.start();
    }

    private void setBtnRestore(){
    	backupDbUtility.checkRestore();
    }

    private void setBtnProfile(){
        setEditProfile(editProfile);

        // Counts entries equal to 1, which mark the user's own profile (saveProfile writes flag
        // 1). For [0, 1, 0], ownData is 1 and index 1 is opened below.
        int[] aryFlag = profileManage.getProfileFlagArray();
        int ownData = 0;
        for(int x = 0; x < aryFlag.length; x++){
            if (aryFlag[x] == 1){
                ownData ++;
            }
        }
        // When several entries are 1, editProfile runs for each of them and the last one stays
        // displayed.
        if (ownData != 0){
            for (int i = 0; i < aryFlag.length; i ++){
                if (aryFlag[i] == 1){
                    // Opens the own profile, at index i of the list getProfileFlagArray loaded.
                    editProfile(profileManage.getProfileID(i));
                }
            }
        //自分のキャラクターがいない時 → プローフィル登録画面へ
        }else{
            // newProfile sets editProfile's id to -1 and shows the blank profile screen.
            // initializeInputProfileField reads that id, so it must come after.
            newProfile();
            initializeInputProfileField();
        }
    }

    private void setSettingProfilefix(){
        Button rewriteBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.profile_rewrite_btn);
        rewriteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //プロフィル編集画面へ飛ぶ
                btnChangeScreen(SETTING_SCREEN.SETTING_PROFILE);
                // editProfile still holds the bean loaded by editProfile(int), so the inputs are
                // refilled with the stored values. The birth field shows the date already
                // formatted there.
                setProfileCommonEvents();
                initializeInputProfileField();
            }
        });

        Button backBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.profilefix_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //設定のメイン画面に戻る
                btnChangeScreen(SETTING_SCREEN.SETTING_MAIN);
            }
        });
    }

    private void setSettingProfile(){
        //Profile Save置くのボタンのクリッカーを設定する
        Button saveBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.profile_save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //入力されていること入れる変数

                //ニックネーム
                EditText edProName = (EditText)findViewById(R.id.txt_nicname);
                // Keeps the Editable itself; saveProfile converts it with toString when it builds
                // the bean.
                settingName = edProName.getText();

                //性別
                RadioButton rdbProSexMan = (RadioButton)findViewById(R.id.rdb_man);
                boolean sexMan = rdbProSexMan.isChecked();
                // Man checked gives 1; women checked, or neither button checked, gives 0.
                if (sexMan == true){
                    settingSex = 1;
                }else{
                    settingSex = 0;
                }

                // birthCalender starts at the current time in onCreate, and editProfile sets it to
                // the stored birthday. A new profile saved without picking a date gets today's date.
                settingBirthDay = SQLiteHelper.dateToString(birthCalender.getTime());

                //メールアドレス
                EditText edProMail = (EditText)findViewById(R.id.txt_mail);
                settingMail = edProMail.getText();

                //自由記入項目１
                EditText edProFree1 = (EditText)findViewById(R.id.txt_free1);
                settingFree1 = edProFree1.getText();

                //自由記入項目2
                EditText edProFree2 = (EditText)findViewById(R.id.txt_free2);
                settingFree2 = edProFree2.getText();

                //自由記入項目3
                EditText edProFree3 = (EditText)findViewById(R.id.txt_free3);
                settingFree3 = edProFree3.getText();

                //Saveのメソッドを呼ぶ
                saveProfile();
            }
        });

        Button backBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.profile_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //設定のメイン画面に戻る
                btnChangeScreen(SETTING_SCREEN.SETTING_MAIN);
            }
        });
    }

    private void setSettingCardSelect(){
        //リスト画面に
        Button listBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.list_btn);
        // A card picked from the grid goes into cardId, which saveProfile stores on the next save.
        listBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	setSettingCardList();
            }
        });

        //特のカードクリッカ時
        Button individualBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.detail_btn);
        individualBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setSettingCardIndClick();
            }
        });

        Button backBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.change_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back returns to profile editing and refills the inputs from editProfile. The
                // card chosen here is kept only in cardId until the profile is saved.
                btnChangeScreen(SETTING_SCREEN.SETTING_PROFILE);
                setProfileCommonEvents();
                initializeInputProfileField();
            }
        });
    }

    /**
     * Wires the host bar buttons for the background image screens: list shows the grid, detail
     * shows one image large, and back returns to the main screen.
     */
    private void setSettingImgSelect(){
        //リスト画面に
        Button listBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.list_btn);
        listBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setBtnImgList();
            }
        });

        //特の画像クリッカ時
        Button individualBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.detail_btn);
        individualBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	setBtnIndClick();
            }
        });

        Button backBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.change_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnChangeScreen(SETTING_SCREEN.SETTING_MAIN);
            }
        });
    }

    private void setSettingCardFolderImgSelect(){
        //リスト画面に
        Button listBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.list_btn);
        listBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	setCardFolderList();
            }
        });

        //特のカードクリッカ時
        Button individualBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.detail_btn);
        individualBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	setCardFolderInd();
            }
        });

        Button backBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.change_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnChangeScreen(SETTING_SCREEN.SETTING_MAIN);
            }
        });
    }

    /**
     * Back from the purchase detail returns to the category list and rewires its buttons with
     * setCommon. Back from the list returns to the main settings screen.
     */
    private void setPurchase(){
        //戻るボタンにクリッカ

        Button backBtn = (Button)MainTabActivity.getMainActivity().findViewById(R.id.purchase_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(currentScreen == SETTING_SCREEN.SETTING_DUNGEONS_DETAIL) {
            		btnChangeScreen(SETTING_SCREEN.SETTING_DUNGEONS);
                    setCommon();
            	}else{
            		btnChangeScreen(SETTING_SCREEN.SETTING_MAIN);
            	}
            }
        });
    }

    /**
     * レイアウトセッテイングメソッド
     * → メインメニューより指定の画面に変更（ボタンなど）
     */
    public void btnChangeScreen(SETTING_SCREEN screen){
        //現在の画面を設定
        currentScreen = screen;
         // The order matters: setLayout inflates and wires the new screen, then changeBarButton
         // switches the host bar.
         setLayout(currentScreen);
        changeBarButton(currentScreen);
    }

    /** プロフィールの入力欄を初期化するメソッド */
    public void initializeInputProfileField() {
        // An id of -1 marks a new profile: the text inputs are cleared and settingBirthDay
        // emptied, while the sex buttons and the birth text are left as inflated. Otherwise every
        // input is filled from editProfile.
        if (editProfile.getProId() == -1){
            //ニックネーム
            ((EditText)findViewById(R.id.txt_nicname)).setText("");

            //誕生日
            this.settingBirthDay = "";

            //メールアドレス
            ((EditText)findViewById(R.id.txt_mail)).setText("");

            //自由な記入項目
            ((EditText)findViewById(R.id.txt_free1)).setText("");
            ((EditText)findViewById(R.id.txt_free2)).setText("");
            ((EditText)findViewById(R.id.txt_free3)).setText("");
            setCardId(this.cardId);
        //登録の文字列を表示
        }else{
            //ニックネーム
            TextView txtNicName = (TextView)findViewById(R.id.txt_nicname);
            txtNicName.setText(editProfile.getProName());


            //性別(rdb_man・rdb_womenの）・rdblは選んでおく)
            int sexStatus = editProfile.getProSex();
            RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radiogroup_id);
            if (sexStatus == 1){
                radioGroup.check(R.id.rdb_man);
            }else{
                radioGroup.check(R.id.rdb_women);
            }

            //誕生日 TextViewに持ってきて変更
            TextView txtBirth = (TextView)findViewById(R.id.txt_birth);
            // For a profile opened through editProfile(int), getProBirth holds the display form
            // produced there, not the stored database string.
            txtBirth.setText(editProfile.getProBirth());

            //メールアドレス
            TextView txtMail = (TextView)findViewById(R.id.txt_mail);
            txtMail.setText(editProfile.getProMail());

            //自由記入項目（１・２・３）
            TextView txtFree1 = (TextView)findViewById(R.id.txt_free1);
            txtFree1.setText(editProfile.getProItem1());
            TextView txtFree2 = (TextView)findViewById(R.id.txt_free2);
            txtFree2.setText(editProfile.getProItem2());
            TextView txtFree3 = (TextView)findViewById(R.id.txt_free3);
            txtFree3.setText(editProfile.getProItem3());
        }
    }


    /** プロフィール情報から表示したいPOSITION */
    public void editProfile(int i) {
        //プロフィール表示画面へ飛ぶ
        btnChangeScreen(SETTING_SCREEN.SETTING_PROFILE_FIX);
        //プロフィールを読み込む
		profileManage.readprofiles();
        //プロフィールbeanからgetData(編集寒いプロフィールのID)
        ProfileBean bean = profileManage.getData(i);
        // Re-reads the profiles and takes entry i. The SETTING_PROFILE_FIX text views are filled
        // from it, and its birth date is replaced by its display form.
        setEditProfile(bean);

        //名前調べるTextViewにStringをはめ込む
        String fixName = editProfile.getProName();
        TextView vName = (TextView)findViewById(R.id.txt_nicname);
        vName.setText(fixName);
        bean.setProName(fixName);

        //性別調べるTextViewにStringをはめ込む
        int fixSex = editProfile.getProSex();
        String pictSex = profileManage.changeIntToString(fixSex);
        TextView vSex = (TextView)findViewById(R.id.txt_sex);
        vSex.setText(pictSex);
        bean.setProSex(fixSex);
        //誕生日調べるTextViewにStringをはめ込む
        String fixBirth = editProfile.getProBirth();
        // stringToDate parses the stored value. On success the text shows the YYYYMD format and
        // birthCalender takes the date, so a later save without the picker keeps the birthday. If
        // parsing throws, the stored text is shown unchanged and birthCalender keeps its previous
        // value.
        try{
        	Date fixBirthDate = SQLiteHelper.stringToDate(fixBirth);
        	fixBirth = CommonUtility.getDateString(context, fixBirthDate, DATE_FORMAT_TYPE.DATE_YYYYMD);
        	birthCalender.setTime(fixBirthDate);
        }catch(Exception e){
        	//変換できない場合は保存値をそのまま表示する
        	fixBirth = editProfile.getProBirth();
        }
        TextView vBirth = (TextView)findViewById(R.id.txt_birth);
        vBirth.setText(fixBirth);
        // The bean, which is also editProfile, now holds the display string, and that string is
        // what the edit screen shows.
        bean.setProBirth(fixBirth);
        //メール調べるTextViewにStringをはめ込む
        String fixMail = editProfile.getProMail();
        TextView vMail = (TextView)findViewById(R.id.txt_mail);
        vMail.setText(fixMail);
        bean.setProMail(fixMail);


        //自由項目1調べるTextViewにStringをはめ込む
        String fixItem1 = editProfile.getProItem1();
        TextView vItem1 = (TextView)findViewById(R.id.txt_item1);
        vItem1.setText(fixItem1);
        bean.setProItem1(fixItem1);
        //自由項目2調べるTextViewにStringをはめ込む
        String fixItem2 = editProfile.getProItem2();
        TextView vItem2 = (TextView)findViewById(R.id.txt_item2);
        vItem2.setText(fixItem2);
        bean.setProItem2(fixItem2);
        //自由項目3調べるTextViewにStringをはめ込む
        String fixItem3 = editProfile.getProItem3();
        TextView vItem3 = (TextView)findViewById(R.id.txt_item3);
        vItem3.setText(fixItem3);
        bean.setProItem3(fixItem3);
        setEditProfile(bean);

        // A null Bluetooth adapter means the device has no Bluetooth, so only an alert is shown.
        // Otherwise a send or receive choice opens.
        Button cardShareBtn = (Button)findViewById(R.id.profilefix_share_btn);
        cardShareBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(bluetoothUtil.getBtAdapter() == null){
	        		//失敗された場合 → ダイアログ表示
					CommonUtility.alert((Activity)context, context.getResources().getString(R.string.bluetooth_notsupport));
            	}else{
            		//共有したいカードを選択する画面に飛ぶダイアログ表示
            		selectCard(R.id.profilefix_share_btn);
            	}
            }
        });

        //カード画像を表示する
        setCard(DESIGN_TYPE.TYPE_CARD);
    }

    /**
     * ニュームのプロフィール作成画面飛ぶメソッド
     */
    private void newProfile(){
        // An empty bean with id -1 marks a new profile for saveProfile and
        // initializeInputProfileField. It is set before btnChangeScreen so that every later step
        // sees it.
        ProfileBean bean = new ProfileBean();
        setEditProfile(bean);
        editProfile.setProId(-1);
        //プロフィールデーター登録画面
        btnChangeScreen(SETTING_SCREEN.SETTING_PROFILE);
        setEditProfile(editProfile);
        setProfileCommonEvents();
    }

    /**
     * Attaches the birth picker and the card picker to the freshly inflated profile screen, so it
     * must run after each btnChangeScreen to SETTING_PROFILE.
     */
    private void setProfileCommonEvents(){
        //カレンダーボタンにクリッカーイベントを設定
        View btnBirth = this.findViewById(R.id.datetime_btn);
        btnBirth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView txtBirth = (TextView)findViewById(R.id.txt_birth);
                // The picker opens at today's date, not at birthCalender. Picking a date writes
                // birthCalender, which saveProfile reads.
                Calendar date = Calendar.getInstance();

                int year = date.get(Calendar.YEAR);
                int monthOfYear = date.get(Calendar.MONTH);
                int dayOfMonth = date.get(Calendar.DAY_OF_MONTH);

                // インスタンス生成
                OnDateSetListener mDateSetListener =
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                    int dayOfMonth) {
                                // Calendar.set and DatePicker both use zero-based months, so
                                // monthOfYear passes through unchanged; for 1990-03-05 it arrives
                                // as 2.
                                birthCalender.set(year, monthOfYear, dayOfMonth);
                                txtBirth.setText(CommonUtility.getDateString(context, birthCalender.getTime(), DATE_FORMAT_TYPE.DATE_YYYYMD));
                            }
                        };

                // Stops a second picker from opening while one is already showing.
                if(dpDialog == null || ! dpDialog.isShowing()){
                    dpDialog = new DatePickerDialog(context, mDateSetListener,
                            year, monthOfYear, dayOfMonth);

                    dpDialog.onCreatePanelView(year);
                    dpDialog.onCreatePanelView(monthOfYear);
                    dpDialog.onCreatePanelView(dayOfMonth);

                    dpDialog.show();
                    dpDialog.setTitle(context.getResources().getString(R.string.birth_confirm));
                }
            }
        });

        //カードボタンにクリッカーイベントを設定
        View btnCard = this.findViewById(R.id.card_btn);
        btnCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //カード画像の一覧画面へ
            	selectDesignType(DesignTable.DesignType.CARD_IMAGE);
            	setSettingCardList();
            }
        });

    }

	/**
	 * Both branches build the same bean from the fields the save button filled. They differ only
	 * in the id: -1 for a new profile, editProfile's id otherwise. Flag 1 marks it as the user's
	 * own profile, which setBtnProfile looks for to reopen it on the SETTING_PROFILE_FIX screen.
	 * settingName and the other Editables must be set first, as the save button does.
	 */
	public void saveProfile(){
		 //Profileにデータベース関連のインス作る
        ProfileBean bean = new ProfileBean();
        if(editProfile.getProId() == -1){
	    	bean.setProId(-1);
	        //Beanより呼び出された関数ニックネームをはめ込む
	        bean.setProName(settingName.toString());
	        //Beanより呼び出された性別をはめ込む
	        bean.setProSex(settingSex);
	        //Beanより呼び出された誕生日をはめ込む
	        bean.setProBirth(settingBirthDay);
	        //Beanより呼び出されたメールをはめ込む
	        bean.setProMail(settingMail.toString());
	        //Beanより呼び出されたフリー１をはめ込む
	        bean.setProItem1(settingFree1.toString());
	        //Beanより呼び出されたフリー２をはめ込む
	        bean.setProItem2(settingFree2.toString());
	        //Beanより呼び出されたフリー3をはめ込む
	        bean.setProItem3(settingFree3.toString());
	        //ProfileＦｌａｇを1入れる
	        bean.setProFlag(1);
	        bean.setCardId(getCardId());
        }else{
        	bean.setProId(editProfile.getProId());
	        //Beanより呼び出された関数ニックネームをはめ込む
	        bean.setProName(settingName.toString());
	        //Beanより呼び出された性別をはめ込む
	        bean.setProSex(settingSex);
	        //Beanより呼び出された誕生日をはめ込む
	        bean.setProBirth(settingBirthDay);
	        //Beanより呼び出されたメールをはめ込む
	        bean.setProMail(settingMail.toString());
	        //Beanより呼び出されたフリー１をはめ込む
	        bean.setProItem1(settingFree1.toString());
	        //Beanより呼び出されたフリー２をはめ込む
	        bean.setProItem2(settingFree2.toString());
	        //Beanより呼び出されたフリー3をはめ込む
	        bean.setProItem3(settingFree3.toString());
	        //ProfileＦｌａｇを1入れる
	        bean.setProFlag(1);
	        bean.setCardId(getCardId());
        }
		//DBに保存する
		profileManage.writeProfile(bean);
        this.setBtnProfile();
	}

	/**
	 * Id -1 asks writeCard for a new card row that refers to the given design id.
	 */
	public void saveCard(int designid){
        CardBean bean = new CardBean();
        bean.setCardId(-1);
        bean.setDesignId(designid);
        cardManage.writeCard(bean);
    }

	/**
	 * Selecting ALL makes designManage the manager that writeDesign uses. It also reloads
	 * fileNameList and intFileIdList with every design.
	 */
	public void saveDesign(String filename){
		this.selectDesignType(DesignTable.DesignType.ALL);
		DesignBean bean = new DesignBean();
		bean.setDesignId(-1);	//デザインテーブルの新規登録を指定します。
 		bean.setBackgroundName(filename.toString());	//フレームネイムを入れる
 		bean.setForegroundName("");
        bean.setColorScheme(0);
 		bean.setDefault(0);		//デフォールトを入れない
 		bean.setPurchase(0);
        bean.setPayment(0);
 		bean.setType(2);	//イメージ種別を入れる
        designManage.writeDesign(bean);
	}

	/**
	 * Each grid tap applies the design at once. The host background is recycled and replaced, the
	 * design id is written to setting row 0, and the name and id are stored as the current design.
	 */
	private void setBtnImgList(){
		//グリットで表示するメソッドを呼ぶ
		btnChangeScreen(SETTING_SCREEN.SETTING_IMGSEL_LIST);
        selectDesignType(DesignTable.DesignType.BACKGROUND_IMAGE);
		//アダプタを作成
        DesignAdapter desAdaper = new DesignAdapter(context, this.fileNameList, this.intFileIdList, DESIGN_TYPE.TYPE_DESIGN);

        //GridViewのinflation
        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(desAdaper);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            	ImageView backgroundImage = (ImageView)MainTabActivity.getMainActivity().findViewById(R.id.background_image);
            	// The tapped position indexes fileNameList and intFileIdList together; both were
            	// filled by selectDesignType just above.
            	Drawable drawable = ResourceUtility.getBackgroundImage(context, fileNameList[pos], DESIGN_TYPE.TYPE_DESIGN, false);
            	MainTabActivity.getMainActivity().recycleDrawable(backgroundImage);
            	backgroundImage.setImageDrawable(drawable);
            	// The design id is looked up again by name rather than taken from intFileIdList,
            	// and this looked-up id is what saveDesignInfo writes.
            	DesignBean bean = designManage.getBeanFromName(fileNameList[pos]);
            	int saveDesignId = bean.getDesignId();
            	saveDesignInfo(saveDesignId);
            	setSmpCurrentDesign(fileNameList[pos]);
            	setSmpCurrentID(intFileIdList[pos]);
            }
        });
	}

	private void setBtnIndClick(){
		//画面状態 → 特画像選択画面
        btnChangeScreen(SETTING_SCREEN.SETTING_IMGSEL_DETAIL);
        designimage = (ImageView)findViewById(R.id.designview);

        // this.position is written only by saveDesignInfo, which sets it to 0, so the detail view
        // opens fileNameList[0]. Flinging moves on from there.
        imgFileName = fileNameList[this.position];

        Drawable drawable = ResourceUtility.getBackgroundImage(context, this.imgFileName, DESIGN_TYPE.TYPE_DESIGN, true);
        MainTabActivity.getMainActivity().recycleDrawable(designimage);
        designimage.setImageDrawable(drawable);
        // Recording the name lets onFling locate the current index in fileNameList.
        setSmpCurrentDesign(this.imgFileName);
        setSmpCurrentID(intFileIdList[this.position]);
	}

	/**
	 * Grid position pos becomes a card id through cardManage.getCardId(pos), so the card grid must
	 * list cards in card-table order. The confirmation dialog then returns to profile editing.
	 */
	private void setSettingCardList(){
		btnChangeScreen(SETTING_SCREEN.SETTING_CARD_LIST);
        this.selectDesignType(DesignTable.DesignType.CARD_IMAGE);
        DesignAdapter cardAdapter = new DesignAdapter(this.context, this.fileNameList, this.intFileIdList, DESIGN_TYPE.TYPE_CARD);

        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(cardAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            	//選ばれたカードを選択画面に送り返す
            	cardId = cardManage.getCardId(pos);
            	setCardId(cardId);
            	if(dlg == null || ! dlg.isShowing()){
                    dlg = new AlertDialog.Builder(SettingActivity.this).create();
                    dlg.setTitle(null);
                    dlg.setMessage(context.getResources().getString(R.string.changed_card_design));
                    dlg.setButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	btnChangeScreen(SETTING_SCREEN.SETTING_PROFILE);
                            setProfileCommonEvents();
                            initializeInputProfileField();
                        }
                    });
                    dlg.show();
                }
            }
        });
	}

	/**
	 * Shows the card at this.position (only ever 0 here) large. Flinging and double-tapping then
	 * work on smpCurrentDesign.
	 */
	private void setSettingCardIndClick(){
		btnChangeScreen(SETTING_SCREEN.SETTING_CARD_DETAIL);

        designimage = (ImageView)findViewById(R.id.designview);

        this.selectDesignType(DesignTable.DesignType.CARD_IMAGE);

        this.imgFileName = fileNameList[this.position];

        Drawable drawable = ResourceUtility.getBackgroundImage(this.context, this.imgFileName, DESIGN_TYPE.TYPE_CARD, true);
        designimage.setImageDrawable(drawable);

        setSmpCurrentDesign(this.imgFileName);
	}

	/**
	 * Profiles with flag 0 are the received ones, because writeData stores them that way. carId
	 * and designList are filled in the same order as the names, so row pos maps to carId[pos]. For
	 * carId [4, 9] with cards using designs 12 and 15, designList is [12, 15]. The screen shown is
	 * SETTING_CARD_FOLDER_DETAIL, the setting_card_detail layout.
	 */
	private void setCardFolderList(){
		//リスト画面に
        btnChangeScreen(SETTING_SCREEN.SETTING_CARD_FOLDER_DETAIL);
        //プロフィールディス時の構成
        String[] cardNames = profileManage.getProfileNameFromFlagArray(0);
        int[] cardSex = profileManage.getProfileSexFromFlagArray(0);
        //プロフィールから読み込まれるカードIDアレイ取得
        carId = profileManage.getCardIdFromFlagArrayAtType(0);
        designList = new int[carId.length];
        //さっきのカドIDアレイ順にカードテーブルにいきカードテーブルのデザインID取得
        for(int i =0; i < carId.length; i++){
        	designList[i] = cardManage.getDesignId(carId[i]);
        }
        ListView listView = (ListView)findViewById(R.id.card_listview);
        CardListViewAdapter adapter = new CardListViewAdapter(this, cardNames, cardSex, designList, R.layout.memo_list_row, listView);

                if(listView != null){
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            // selectedListViewPosition is set before cardDraw, because cardDraw
                            // reads it to choose the profile and the id.
                            selectedListViewPosition = pos;
                            //カードの詳細画面
                            cardDraw(carId[pos]);
                            setCardPosition(pos);


                        }
                    });
                }

	}

	/**
	 * Picks the received card with the smallest design id: for designList [7, 3, 5], min is 3 at
	 * index 1, and that card is drawn and recorded as current. designList must be non-empty here.
	 * With no other-card designs at all, a dialog returns to the main screen.
	 */
	private void setCardFolderInd(){

        this.selectDesignType(DesignTable.DesignType.ANOTHER_CARD_IMAGE);
        Integer[] cardDesignIds = designManage.getDesignIdArray();
        if(cardDesignIds.length != 0 ){
        	int[] designId = designList;
        	int min = designId[0];
        	selectedListViewPosition = 0;
        	for (int i = 0; i < designId.length; i ++){
        		if (min > designId[i]){
        			min = designId[i];
        			selectedListViewPosition = i;
        		}
        	}
        	int caId = cardManage.getCardIdFromDesign(min);
        	cardDraw(caId);
        	setCardId(caId);
        	setCardPosition(selectedListViewPosition);
        }else{
        	if(dlg == null || ! dlg.isShowing()){
                dlg = new AlertDialog.Builder(this).create();
                dlg.setTitle(null);
                dlg.setMessage(context.getResources().getString(R.string.changed_card_design_non));
                dlg.setButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	btnChangeScreen(SETTING_SCREEN.SETTING_MAIN);
                    }
                });
                dlg.show();
        	}
        }
	}

	// 画面をタッチされたら呼び出される
    public boolean onTouchEvent(MotionEvent event) {
        // Feeds every touch to the gesture detector and reports it as handled.
        this.gestureDetector.onTouchEvent(event);
	return true;
    }

    /**
     * フリックを検出するジェスチャークラス
     */
    private final SimpleOnGestureListener simpleOnGestureListener
            = new SimpleOnGestureListener(){
        /**
         * 現在のデザイン画像を次のデザイン画像に置き換えます。
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            //デザイン画像配列位置取得
            currentFileName = getSmpCurrentDesign();
            // Only the current name is refreshed here; cardPosition is read back unchanged.
            cardPosition = getCardPosition();

            //現在の画面によってスライド対象を決める
            if ((currentScreen == SETTING_SCREEN.SETTING_IMGSEL_DETAIL) || (currentScreen == SETTING_SCREEN.SETTING_CARD_DETAIL)){
            	// Detail screens slide the large designview. The received-card screen slides the
            	// card view and takes its count from the ANOTHER_CARD_IMAGE designs, which must
            	// match the number of received cards.
            	designimage = (ImageView)findViewById(R.id.designview);
            }else if(currentScreen == SETTING_SCREEN.SETTING_CARD_FOLDER_LIST){
            	designimage = (ImageView)findViewById(R.id.cardview);
            	fileNameList = designManage.getDesignNameFromTypeArray(DesignTable.DesignType.ANOTHER_CARD_IMAGE);
            	imageDesignCount = fileNameList.length;
            }

            // Negative velocityX is a leftward swipe and goes with "right", the next animation.
            // Positive is a rightward swipe and goes with "left". Zero does nothing.
            if(!isSlided){
            	isSlided = true;
            	//画面を左を動きすると次のカードが出る
	            if(0 > velocityX ){
	            	// On the card screen a leftward swipe moves to cardPosition + 1 and wraps from
	            	// the last card to 0. On detail screens it moves to the previous index and
	            	// wraps from 0 to imageDesignCount - 1; with four images, index 0 goes to
	            	// index 3.
	            	try{
	            		if(currentScreen == SETTING_SCREEN.SETTING_CARD_FOLDER_LIST){
			                if(cardPosition != imageDesignCount - 1){
				                for (int i = 0; i < imageDesignCount ; i++ ){
				                    if(i == cardPosition ){
				                    	isSlided = eventSlide(i + 1, "right", currentScreen);
				                		break;
				                    }
				                }
			                }else{
		                		isSlided = eventSlide(0, "right", currentScreen);
			                }
		            	}else{
				            // currentFileName must equal one of the names in fileNameList. If it
				            // does not, the loop finds no match and nothing slides. A null current
				            // design throws here, and the empty catch swallows it.
				            if(currentFileName.equals(fileNameList[0]) == false){
				                for (int i = 0; i < imageDesignCount ; i++ ){
				                    if(fileNameList[i].equals(currentFileName)){
				                    	isSlided = eventSlide(i-1, "right", currentScreen);
				                		break;
				                    }
				                }
				            }else{
				            	isSlided = eventSlide(imageDesignCount-1, "right", currentScreen);
				            }
		            	}
	            	}catch(Exception e){
	            	}
	            }else if(0 < velocityX){
	            	// A rightward swipe does the reverse: cardPosition - 1, wrapping from 0 to the
	            	// last card, or the next image, wrapping from the last to 0. Any index error
	            	// here is swallowed by the empty catch, and the fling shows nothing new.
	            	try{
	           			if(currentScreen == SETTING_SCREEN.SETTING_CARD_FOLDER_LIST){
	                   		if(cardPosition == 0){
		                		isSlided = eventSlide(imageDesignCount-1, "left", currentScreen);
		            		}else{
		            			isSlided = eventSlide(cardPosition-1, "left", currentScreen);
		                	}
	                    }else{
				            if(currentFileName.equals(fileNameList[imageDesignCount-1]) == false){
				                for (int i = 0; i < imageDesignCount ; i++ ){
				                    if(fileNameList[i].equals(currentFileName)){
				                    	isSlided = eventSlide(i+1, "left", currentScreen);
				                        break;
				                    }
				                }
				            }else{
				            	isSlided = eventSlide(0, "left", currentScreen);
				            }
	                    }
	            	}catch(Exception e){
	            	}
	            }
            }
            // Reset at the end of every fling, so the guard only prevents re-entry during a single
            // call.
            isSlided = false;
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        /**
         * 現在のデザイン画像を選択状態として反映します。
         */
        //ダブルタップ時
        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            // GestureDetector calls onDoubleTapEvent for each event of the second tap (down,
            // moves, up), so this branch can run more than once per double tap. On the background
            // screen it reapplies and saves the current design each time.
            if (currentScreen == SETTING_SCREEN.SETTING_IMGSEL_DETAIL){
            	ImageView backgroundImage = (ImageView)MainTabActivity.getMainActivity().findViewById(R.id.background_image);
            	imgFileName = getSmpCurrentDesign();
            	Drawable drawable = ResourceUtility.getBackgroundImage(context, imgFileName, DesignAdapter.DESIGN_TYPE.TYPE_DESIGN, false);
            	MainTabActivity.getMainActivity().recycleDrawable(backgroundImage);
            	backgroundImage.setImageDrawable(drawable);
            	DesignBean bean = designManage.getBeanFromName(imgFileName);
            	int saveDesignId = bean.getDesignId();
            	saveDesignInfo(saveDesignId);
            }else if(currentScreen == SETTING_SCREEN.SETTING_CARD_DETAIL){
            	// On the card detail screen the card is found from the current name: name to
            	// design id, then design id to card id through getCardIdFromDesign. While the
            	// confirmation dialog is showing, false is returned and no second dialog opens.
            	DesignBean bean = designManage.getBeanFromName(smpCurrentDesign);
            	int designid = bean.getDesignId();
            	cardId = cardManage.getCardIdFromDesign(designid);
            	setCardId(cardId);
            	if(dlg == null || ! dlg.isShowing()){
                    dlg = new AlertDialog.Builder(SettingActivity.this).create();
                    dlg.setTitle(null);
                    dlg.setMessage(context.getResources().getString(R.string.changed_card_design));
                    dlg.setButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	btnChangeScreen(SETTING_SCREEN.SETTING_PROFILE);
                            setProfileCommonEvents();
                            initializeInputProfileField();
                        }
                    });
                    dlg.show();
                }else{
                	return false;
                }
            }
            return super.onDoubleTapEvent(event);
        }
    };

    /**
     * フリックを検出するリスナークラス
     */
    private class DesignSelectListenerImpl implements OnTouchListener {
        /**
         * 次のデザイン画像に置き換えます。
         */
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Forwards touches from any view it is set on to the same detector and consumes them.
            gestureDetector.onTouchEvent(motionEvent);
            return true;
        }
    }

    /**
     * デザインを（方向を指定して）スライド表示します。
     */
    private void designSlide(int direction, ImageView designFrame) {
        // 待機イベントが邪魔するのでフリックイベントが起きないように
        designFrame.setEnabled(false);
        // アニメーション効果を聞かせてイメージを切り替え
        if (direction == DIRECTION_NEXT) {
            // The frame is disabled so it takes no input while switching; eventSlide enables it
            // again after the image is replaced.
            designFrame.startAnimation(slideNextAnimation);
        } else {
            designFrame.startAnimation(slidePreviousAnimation);
        }
    }

    /**
     * Same as the ImageView version, but for the received-card layout.
     */
    private void designSlide(int direction, LinearLayout designFrame) {
        // 待機イベントが邪魔するのでフリックイベントが起きないように
        designFrame.setEnabled(false);
        // アニメーション効果を聞かせてイメージを切り替え
        if (direction == DIRECTION_NEXT) {
            designFrame.startAnimation(slideNextAnimation);
        } else {
            designFrame.startAnimation(slidePreviousAnimation);
        }
    }

    /**
     * 現在のデザイン名を取得します。
     * @return デザイン名
     */
    public String getSmpCurrentDesign(){
        return smpCurrentDesign;
    }

    /**
     * 現在のデザイン名を設定します。
     * @param design デザイン名
     */
    public void setSmpCurrentDesign(String design){
        this.smpCurrentDesign = design;
    }

    /**
     * スマークバリID取得
     */
    public static int getSmpCurrentID(){
    	return smpCurrentDesignId;
    }

    /**
     * スマークバリID設定
     */
    private int setSmpCurrentID(int designid){
    	// Stores into a static field shared by every instance and readable through
    	// getSmpCurrentID. Grid and detail taps store an entry of intFileIdList, while eventSlide
    	// stores the slide index.
    	return smpCurrentDesignId = designid;
    }

    /**
     * カード画像を設定します。
     * @param type デザイン種別
     */
    private void setCard(DESIGN_TYPE type){

        // designManage is switched to the card-image manager. A card whose design id is -1 shows
        // the bundled card_background01 image; otherwise the background name is looked up with
        // getCardId().
        this.settingManage = MainTabActivity.getSukeyaTabInfo().getSettingManage();
        designManage = MainTabActivity.getSukeyaTabInfo().getDesignManage(DesignTable.DesignType.CARD_IMAGE);

        cardId = editProfile.getCardId();
        String backgroundName;
        if(cardManage.getDesignId(cardId) == -1){
        	backgroundName = "card_background01";
        }else{
        	backgroundName = designManage.getBackgroundName(this.getCardId());
        }
        ImageView backgroundImage = (ImageView)findViewById(R.id.cardviewowner);
        Drawable d = ResourceUtility.getBackgroundImage(this, backgroundName, type, false);
        backgroundImage.setImageDrawable(d);
    }

    /**
     * デザイン情報を保存します。
     */
    public void saveDesignInfo(int designid) {
    	//DBより読み込み
        this.position = 0;
        // Only setting row 0 is used. Without that row, a new bean with id -1 is written;
        // otherwise the existing row is updated with the new design id.
        currentBean = this.settingManage.getData(this.position);

        SettingBean bean;
        if(currentBean == null){
			bean = new SettingBean();
			bean.setSettingId(-1);
            bean.setDesignId(designid);
        }else{
			bean = currentBean;
			bean.setSettingId(currentBean.getSettingId());
            bean.setDesignId(designid);
        }
		//デザイン情報を登録
		this.settingManage.writeSetting(bean);
    }

    /**
    * ラベル設定を選択します。
    */
    private void selectLabelSetting() {
        // The dialog calls onSelectedMultiSelectListViewItem on this activity when it closes.
        this.labelItems = labelManage.getLabelNameArray();
        multiLabelDialog = new MultiSelectListViewDialog(this);
        multiLabelDialog.setParent(this);
        multiLabelDialog.showDialog(labelItems);
    }

    /**
     * マルチセレクトリストアイテムを選択し閉じた後の処理です。<br>
     */
    public void onSelectedMultiSelectListViewItem() {
        // Writes the chosen positions against the full label list to preferences, then reloads the
        // memo and schedule tabs when they exist.
        int[] pos = multiLabelDialog.getSelectedItemPositions();
        PreferencesLabel preLabel = new PreferencesLabel(this.context);
        preLabel.writeXmlLabel(labelManage.getLabelList(), pos);
        // メモのラベル変更を反映させる
        MemoActivity memoActivity = MainTabActivity.getSukeyaTabInfo().getMemoActivity();
        if(memoActivity != null){
            memoActivity.reLoad();
        }
        // スケジュールのラベル変更を反映させる
        ScheduleActivity scheduleActivity = MainTabActivity.getSukeyaTabInfo().getScheduleActivity();
        if(scheduleActivity != null){
            scheduleActivity.reLoad();
        }
    }

    /**
     * デザインの種類を設定します。
     */
    public void selectDesignType(DesignType designType){
        // Replaces designManage, fileNameList, intFileIdList and imageDesignCount together, and
        // callers read them right after. Names come from getDesignBean with flag 1 in both
        // branches. Ids come from getDesignIdArray for ALL and getDesignIdFromTypeArray otherwise,
        // so the two arrays line up only if those queries return rows in the same order.
        designManage = MainTabActivity.getSukeyaTabInfo().getDesignManage(designType);
        designManage.prepareDesignManage();
        if(designType.equals(DesignType.ALL)){
        	int flag = 1;
        	ArrayList<DesignBean> list = designManage.getDesignBean(flag, DesignType.ALL);
        	fileNameList = new String[list.size()];
            for(int i = 0; i < list.size(); i++){
                DesignBean bean = list.get(i);
                fileNameList[i] = bean.getBackgroundName();
            }
            intFileIdList = designManage.getDesignIdArray();
			imageDesignCount = fileNameList.length;
        }else{
        	int flag = 1;
	        ArrayList<DesignBean> list = designManage.getDesignBean(flag, designType);
	        this.fileNameList = new String[list.size()];
	        for(int i = 0; i < list.size(); i++){
	            DesignBean bean = list.get(i);
	            this.fileNameList[i] = bean.getBackgroundName();
	        }
	        this.intFileIdList = designManage.getDesignIdFromTypeArray(designType);
			this.imageDesignCount = fileNameList.length;
		}
    }

    private void selectCard(int callId){
		profileManage.getProfileDateArray(1);
		String[] shareList = new String[2];
		// shareList.length - 2 is 0 and shareList.length - 1 is 1, so send is item 0 and receive
		// is item 1; executeSharedCard relies on that order.
		shareList[shareList.length-2] = context.getResources().getString(R.string.share_send);
		shareList[shareList.length-1] = context.getResources().getString(R.string.share_receive);


		//シェアリストビューをダイアログ表示する
		if(shareSelectDialog == null || ! shareSelectDialog.isShowing()){
	    	// The dialog calls onSelectedListViewItem on this activity, and setCallOfId stores the
	    	// id of the button that opened it.
	    	shareSelectDialog = new ListViewDialog(context);
			shareSelectDialog.setParent(this);
			shareSelectDialog.setCallOfId(callId);
			shareSelectDialog.setListviewTypeNormal(false);
			shareSelectDialog.showDialog(shareList);
		}
	}

	public void onSelectedListViewItem() {
		// profileList is reloaded before executeSharedCard indexes into it.
		int selectedItemPosition = shareSelectDialog.getSelectedItemPosition();
		profileList = profileManage.getProfilebeanList();
		executeSharedCard(selectedItemPosition);
	}

	private void executeSharedCard(int pos){
    	// Item 0 sends the user's card. The owner index is the last index whose flag is 1: for
    	// flags [0, 1, 1] it is 2, and with no 1 it stays 0. The flag array and profileList must
    	// share the same order.
    	if (pos < 1){
    		int[] flagAry = profileManage.getProfileFlagArray();
            int ownerID = 0;
    		for(int i = 0; i < flagAry.length; i++){
    			if(flagAry[i] == 1){
    				ownerID = i;
    			}
    		}
    		//プロフィールファイルよりProfileBeanが持ってるCardIDを見つけ出す
	        //選択するカードの画像の取得
	        ProfileBean bean = this.profileList.get(ownerID);

	        // SerializeBitmap reads the owner's card image into bytes. A missing file only prints
	        // the stack trace and leaves bytes null, which the receiver treats as nothing to
	        // store.
	        SerializeBitmap serializeBitmap = new SerializeBitmap(context);
	        byte[] bytes = null;

			try {
				bytes = serializeBitmap.getBitmap(bean);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

	        //ファイル名の取得
	        String fileName = getCardFileName(bean.getCardId());

	        //データ送信用のHashMapを作成
	        //キー"2"にProfileBean、画像のバイト列、ファイル名のリストを設定して送ります
			List<Object> list = new ArrayList<Object>();
			// The list order (bean, image bytes, file name) under key "2" is exactly the order
			// writeData reads on the other device.
			list.add(bean);
			list.add(bytes);
			list.add(fileName);

			HashMap<String, Object> transferData = new HashMap<String, Object>();
			transferData.put("2", list);
			//Util作成 → スタート
			bluetoothUtil.setBluetoothType(BLUETOOTH_TYPE.BLUETOOTH_CLIENT);
			bluetoothUtil.bluetoothEnableRequest();
			//Util → データ送信用のHashMapをセット
			bluetoothUtil.setTransferData(transferData);
    	}else{
    		//フルスクリーン設定を外す
            MainTabActivity.getMainActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		// Bluetooth初期設定
    		bluetoothUtil.setCallingClass(this);
    		// Receiving hands this activity to bluetoothUtil, which can then call back through
    		// BluetoothShareInterface into writeData and redrawForShare.
    		bluetoothUtil.setBluetoothType(BLUETOOTH_TYPE.BLUETOOTH_SERVER);
    		//Bluetooth デバイスを表示
    		bluetoothUtil.bluetoothDiscoverableRequest();
    	}
	}

	/**
	 * mkdirs returns false both when the folder already exists and when it cannot be created.
	 */
	public boolean makeCardFolder(){
        String filePath = ResourceUtility.getLocalDataFolder(context) + ResourceUtility.getCardFolder();
        File file = new File(filePath);
        return file.mkdirs();
	}

	public void writeData(Context ctx, Object obj){
        @SuppressWarnings("unchecked")
		HashMap<String,Object> data = (HashMap<String,Object>)obj;
    	// Only payloads under key "2" are handled. The bean is marked flag 0, a received profile,
    	// before the existence check.
    	if(data.get("2") != null){

    		@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>)data.get("2");

        	ProfileBean bean = (ProfileBean)list.get(0);
        	byte[] bytes = (byte[])list.get(1);
        	String fileName = (String)list.get(2);
        	bean.setProFlag(0);

        	profileManage = getProfileManage();
			//プロフィールが以前に存在しなければ、書き込む。
			if(!profileManage.isExistProfile(bean)){
				// A sender without the card image file sends no bytes; nothing is stored then.
				if(bytes == null){
					return;
				}
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				width = bitmap.getWidth();
				int height = bitmap.getHeight();
				Matrix matrix = new Matrix();
				matrix.postRotate(cardAngle);

			    //Rotater
				Bitmap.createBitmap(bitmap,
												  0,
												  0,
												  width,
												  height,
												  matrix,
												  true
												  );

				String cardFolder = ResourceUtility.getLocalDataFolder(context) + ResourceUtility.getCardFolder();
				String file = cardFolder + fileName;
				// The file name comes from the sending device, so the resolved path must stay
				// inside the card folder. A name such as "../x.png" resolves outside the folder,
				// and nothing is stored.
				if(!isInsideFolder(cardFolder, file)){
					return;
				}
		        try {
					FileOutputStream out = new FileOutputStream(file);
					// The image is written as PNG whatever its original format, and the stream is
					// closed after compress.
					bitmap.compress(CompressFormat.PNG, cardQuality , out);
					out.close();;
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			    //デザインテーブル記入
			    saveDesign(fileName);

			    //カードテーブル記入
			    int designId = designManage.getDesignIdArray().length;
		    	// New ids are taken from counts: designId is the number of design ids after
		    	// saveDesign, and cardId is the number of card ids before saveCard. With 5 designs
		    	// and 3 cards, the new card refers to design 5 and the profile to card 3, which
		    	// holds only if ids follow row counts.
		    	cardId = cardManage.getCardIdArray().length;
			    saveCard(designId);

		    	//Profile
		    	//DBに記入前に -1に変更する
		    	bean.setProId(-1);
		    	bean.setCardId(cardId);
		        //ProfileＦｌａｇを0入れる
		        bean.setProFlag(0);
			    //DBに保存する
			    profileManage.writeProfile(bean);
			}else{
				//すでにプロフィールが存在する場合は、アラートを表示して終了する。
				CommonUtility.alert(this, getResources().getString(R.string.share_card_exist));
			}
    	}
	}

	/**
	 * Compares canonical paths, which resolve "..". The separator is required after the base so
	 * that "/data/cards2/a.png" is not accepted for the base "/data/cards". Any IOException counts
	 * as outside.
	 */
	private static boolean isInsideFolder(String folderPath, String filePath){
		try {
			String base = new File(folderPath).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// Bluetooth転送終了時の処理
	public void redrawForShare() {
		//サービス停止
		bluetoothUtil.stopService();
		// shareSelectDialog is created in selectCard, so this must follow a share started there.
		shareSelectDialog.dismiss();

	}

	/**
	 * Finds the card's design id, then the index x of that id in getDesignIdArray, and takes
	 * getBackgroundName(x) by that index. Returns null when the card or its design is not found.
	 * The outer loop keeps scanning after a match.
	 */
	public String getCardFileName(int cardid){
        designManage = MainTabActivity.getSukeyaTabInfo().getDesignManage(DesignTable.DesignType.CARD_IMAGE);
        Integer[] cardList = cardManage.getCardIdArray();
        String designName = null;
        for(int i = 0; i < cardList.length; i++){
            if(cardid == cardList[i]){
            	CardBean bean = cardManage.getDate(cardid);
            	int designId = bean.getDesignId();
            	//デザインIDは絶対に一つです。
            	Integer[] arrayDesignId = designManage.getDesignIdArray();
            	for(int x = 0; x < arrayDesignId.length; x++){
            		if(designId == arrayDesignId[x]){
            			designName = designManage.getBackgroundName(x);
            			break;
            		}
            	}
            }
        }
        return designName;
	}

	/**
	 * Fills the received-card text views from the flag-0 profile at pos. The birth date is shown
	 * in YYYYMD form when it parses, and as stored otherwise.
	 */
	public void cardDisplay(int pos){
    	//プロフィールファイルより選択するカードのIDにあるプロフィールを選ぶ

    	ProfileBean bean = profileManage.getDateFromFlag(0, pos);
        //ニックネーム調べるTextViewにStringをはめ込む
        TextView vName = (TextView)findViewById(R.id.txt_nicname);
        vName.setText(bean.getProName());

        //性別調べるTextViewにStringをはめ込む
        int fixSex = bean.getProSex();
        String pictSex = profileManage.changeIntToString(fixSex);

        TextView vSex = (TextView)findViewById(R.id.txt_sex);
        vSex.setText(pictSex);

        //誕生日調べるTextViewにStringをはめ込む
        String fixBirth = bean.getProBirth();
        try{
        	Date fixBirthDate = SQLiteHelper.stringToDate(fixBirth);
        	fixBirth = CommonUtility.getDateString(context, fixBirthDate, DATE_FORMAT_TYPE.DATE_YYYYMD);
        }catch(Exception e){
        	//変換できない場合は保存値をそのまま表示する
        	fixBirth = bean.getProBirth();
        }
        TextView vBirth = (TextView)findViewById(R.id.txt_birth);
        vBirth.setText(fixBirth);

        //メール調べるTextViewにStringをはめ込む
        TextView vMail = (TextView)findViewById(R.id.txt_mail);
        vMail.setText(bean.getProMail());

        //自由項目1調べるTextViewにStringをはめ込む
        TextView vItem1 = (TextView)findViewById(R.id.txt_item1);
        vItem1.setText(bean.getProItem1());

        //自由項目2調べるTextViewにStringをはめ込む
        TextView vItem2 = (TextView)findViewById(R.id.txt_item2);
        vItem2.setText(bean.getProItem2());

        //自由項目3調べるTextViewにStringをはめ込む
        TextView vItem3 = (TextView)findViewById(R.id.txt_item3);
        vItem3.setText(bean.getProItem3());
	}

    private boolean eventSlide(int changePosition, String direction, SETTING_SCREEN curScreen){

    	String frame;
    	Drawable drawable;
    	ImageView designFrame;

        // There are three cases: background detail, card detail (the final else), and any other
        // screen, reached from the received-card view. That last case rebuilds fileNameList from
        // designList and updates the profile text through profileFromCard.
        if (curScreen == SETTING_SCREEN.SETTING_IMGSEL_DETAIL){
        	frame = fileNameList[changePosition];
        	drawable = ResourceUtility.getBackgroundImage(this.context, frame, DESIGN_TYPE.TYPE_DESIGN, false);
        	designFrame = (ImageView)findViewById(R.id.designview);
        }else if(curScreen != SETTING_SCREEN.SETTING_CARD_DETAIL){
        	fileNameList = new String[designList.length];
        	designManage = MainTabActivity.getSukeyaTabInfo().getDesignManage(DesignTable.DesignType.ANOTHER_CARD_IMAGE);
        	for (int x = 0; x < designList.length; x ++){
           		fileNameList[x] = designManage.getDesignName(designList[x]);
           	}
        	frame = fileNameList[changePosition];
        	drawable = ResourceUtility.getBackgroundImage(this.context, frame, DESIGN_TYPE.TYPE_CARD, false);
        	designFrame = (ImageView)findViewById(R.id.cardview);
		    profileFromCard(changePosition);
        }else{
        	frame = fileNameList[changePosition];
        	drawable = ResourceUtility.getBackgroundImage(this.context, frame, DESIGN_TYPE.TYPE_CARD, false);
        	designFrame = (ImageView)findViewById(R.id.designview);
		}

		LinearLayout cardLayout = (LinearLayout)findViewById(R.id.setting_card_select);
		// "right" gives the next animation and "left" the previous one; both record frame as the
		// host's current background. Detail screens animate the image, while the received-card
		// screen animates the whole setting_card_select layout.
		if(direction == "right"){
    		MainTabActivity.getSukeyaTabInfo().setCurrentBackground(frame);
            if(curScreen == SETTING_SCREEN.SETTING_IMGSEL_DETAIL || (curScreen == SETTING_SCREEN.SETTING_CARD_DETAIL)){
            	designSlide(DIRECTION_NEXT, designFrame);
            }else{
            	designSlide(DIRECTION_NEXT, cardLayout);
            }
    	}else{
    		MainTabActivity.getSukeyaTabInfo().setCurrentBackground(frame);
            if(curScreen == SETTING_SCREEN.SETTING_IMGSEL_DETAIL || (curScreen == SETTING_SCREEN.SETTING_CARD_DETAIL)){
            	designSlide(DIRECTION_PREVIOUS, designFrame);
            }else{
            	designSlide(DIRECTION_PREVIOUS, cardLayout);
            }
    	}
		// The drawable goes to the designimage field, which onFling has just pointed at the same
		// view as designFrame.
		MainTabActivity.getMainActivity().recycleDrawable(designimage);
        designimage.setImageDrawable(drawable);
        setSmpCurrentDesign(frame);
        setSmpCurrentID(changePosition);
        setCardPosition(changePosition);
        designFrame.setEnabled(true);

        // Returns true in every case; onFling then clears isSlided itself.
        isSlided = true;
    	return isSlided;
    }

    /**
     * Switches to the received-card screen (setting_card_select), loads the other-card designs
     * into fileNameList, and shows the card's image. cardNameFromCardId uses designManage as
     * selectDesignType just left it.
     */
    public void cardDraw(int cardid){
    	//カードIDよりカードが持つデザインIDからバックネイムを取得して表示する。
    	btnChangeScreen(SETTING_SCREEN.SETTING_CARD_FOLDER_LIST);
        designimage = (ImageView)findViewById(R.id.cardview);
        //デザインテーブルに持ってきてネイムアレイ取得
        this.selectDesignType(DesignTable.DesignType.ANOTHER_CARD_IMAGE);
        String cardName = cardNameFromCardId(cardid);

        Drawable drawable = ResourceUtility.getBackgroundImage(this.context, cardName,DESIGN_TYPE.TYPE_EXCHENGE_CARD, false);
        MainTabActivity.getMainActivity().recycleDrawable(designimage);
        designimage.setImageDrawable(drawable);

        this.imgFileName = cardName;
        setSmpCurrentDesign(this.imgFileName);
        this.imageDesignCount = fileNameList.length;
        // selectedListViewPosition must already point at the row of this card, as set by the list
        // click or setCardFolderInd.
        setSmpCurrentID(intFileIdList[selectedListViewPosition]);
    	this.cardDisplay(selectedListViewPosition);
    }

    /**
     * Maps a slide index to its profile: for carId [4, 9] and index 1, cardId becomes 9, and if
     * the flag-0 card list is [4, 9], the profile at index 1 is shown. With no match, the first
     * profile is shown. The cardId field is overwritten here.
     */
    public void profileFromCard(int changeposition){
    	this.selectDesignType(DesignTable.DesignType.ANOTHER_CARD_IMAGE);
    	//一つずつカード選択位置で拾われる値
    	this.cardId = carId[changeposition];

    	//プロフィールに持ってきて、描字されるCardIDアレイ取得
    	Integer[] proList = profileManage.getCardIdFromFlagArray(0);

    	int profilePos = 0;
    	//代わりごとのプロフィール表示用plistを決める為、ProfileFlagに持ってきてfor文を回す
    	for(int i =0 ; i<proList.length; i++){
    		if(cardId == proList[i]){
    			profilePos = i;
    			break;
    		}
    	}

    	//選ばれたプロフィールからプロフィールIDだけを選べる
    	this.cardDisplay(profilePos);

    }
    /**
     * Relies on designManage already being the manager the caller chose; cardDraw sets it to
     * ANOTHER_CARD_IMAGE first.
     */
    public String cardNameFromCardId(int cardid){
    	//カードテーブルからデザインIDを取得する
    	int designId = cardManage.getDesignId(cardid);

    	designManage.prepareDesignManage();
    	//デザインIDをデザインテーブルから探してデザインネイム取得
    	String cardName = designManage.getDesignName(designId);
    	return cardName;
    }

	/**
	 * A question index other than -1 together with a non-empty answer means a new password was
	 * entered. Otherwise the result is a verification, routed by the id of the control that opened
	 * the dialog.
	 */
	public void onPasswordInput(String password, int questionIndex, String answer) {
		if(questionIndex != -1 && !answer.equals("")){
	        SettingBean bean = MainTabActivity.getSukeyaTabInfo().getSettingManage().getData(0);
	        bean.setPassword(password);
	        bean.setPasswordLock(1);
	        int secretId = MainTabActivity.getSukeyaTabInfo().getSecretManage().getSecretQuestionId(questionIndex);
	        // The dialog's index is turned into the stored question id before saving, and the
	        // answer is written onto that question's bean.
	        bean.setSeqretQuestionId(secretId);
	        MainTabActivity.getSukeyaTabInfo().getSettingManage().writeSetting(bean);
	        SecretQuestionBean secretBean = MainTabActivity.getSukeyaTabInfo().getSecretManage().getSecretQuestion(secretId);
            secretBean.setAnswer(answer);
            MainTabActivity.getSukeyaTabInfo().getSecretManage().writeSecretQuestionBean(secretBean);
		}else{
			// Non-null password and answer mean the check passed. For the lock box, the unchecked
			// state is saved and the password button disabled, while a failed check re-ticks the
			// box. For the password button, a passed check opens a new dialog for the new
			// password.
			switch(passwordDialog.getCallOfId()){
				case R.id.setting_lock_enable:
	            	if(password != null && answer != null){
	                    savePasswordLockStatus();
	                    Button btnPassword = (Button)this.findViewById(R.id.setting_password);
	                    btnPassword.setEnabled(false);
	            	}else{
	                    CheckBox checkBox = (CheckBox)this.findViewById(R.id.setting_lock_enable);
	                    checkBox.setChecked(true);
	            	}
					break;
				case R.id.setting_password:
	            	if(password != null && answer != null){
	            		//再度Dialig復活
	            		passwordDialog = null;
	        	    	passwordDialog = new PasswordDialog(this);
	        	    	passwordDialog.setParent(this);
	    	            passwordDialog.showDialog(true);
	            	}
					break;
			}
		}
	}

	public void onPasswordReset(boolean isReset) {
		// Closes the dialog if it is still open, then lets the host reset the password.
		if(passwordDialog != null && passwordDialog.isShowing()){
			this.passwordDialog.dismiss();
		}
        MainTabActivity.getMainActivity().resetPassword();
	}

	/**
	 * Unzips the downloaded file from the temp folder into the local data folder, deleting the zip
	 * only when unzipping succeeds. It then registers each name unzipFile added to deployList:
	 * "a.gif" becomes an emoji, "card_01.png" a card image, "bg01.png" a background image. The
	 * emoji list is reloaded last. Being static, it uses only the context it is given and the
	 * shared tab info.
	 */
	public static void purchaseContents(Context context, String zipName) {
		String zipFilePath = ResourceUtility.getLocalDataFolder(context) + ResourceUtility.getContentsTempFolder();
		zipFilePath = zipFilePath + zipName;
		List<String> deployList = new ArrayList<String>();

        String outFolder = ResourceUtility.getLocalDataFolder(context);
		if(ResourceUtility.unzipFile(zipFilePath, outFolder, deployList)) {
			File zipFile = new File(zipFilePath);
			zipFile.delete();

		}
		// 展開したファイルを種類ごとに登録（絵文字はgif、カードは"card_"で始まる名前）
		for (String fname : deployList) {
			if (fname.endsWith(".gif")) {
				entryEmojiTable(fname);
			} else {
				entryDesignTable(fname, fname.startsWith("card_") ? DesignType.CARD_IMAGE : DesignType.BACKGROUND_IMAGE);
			}
		}
		MainTabActivity.getSukeyaTabInfo().getEmojiManage().reloadEmojiManage();
	}

	/**
	 * Paid designs are stored with payment and purchase 1, while designs made from received cards
	 * in saveDesign use 0. The manager is chosen by the same type.
	 */
	private static void entryDesignTable(String fname, DesignType type ){
		DesignBean bean = new DesignBean();
		bean.setDesignId(-1);
		bean.setBackgroundName(fname);
		bean.setType(type.getInteger());
		bean.setColorScheme(0);
		bean.setDefault(0);
		bean.setForegroundName("");
		bean.setPayment(1);
		bean.setPurchase(1);
        DesignManage manage = MainTabActivity.getSukeyaTabInfo().getDesignManage(type);
        manage.writeDesign(bean);
	}

	/**
	 * Registers an unpacked gif as a paid emoji in category 1.
	 */
	private static void entryEmojiTable(String fname){
		EmojiBean bean = new EmojiBean();
		bean.setEmoId(-1);
		bean.setEmoName(fname);
		bean.setPayment(1);
		bean.setPurchase(1);
		bean.setCatId(1);
		MainTabActivity.getSukeyaTabInfo().getEmojiManage().writeEmoji(bean);
	}

	/**
	 * Each category button lists items whose purchase status is PURCHASED in that category. When
	 * there are none, a toast is shown and the screen does not change.
	 */
	private void setCommon(){
    	Button btnDesignChange = (Button)findViewById(R.id.purchase_background);
    	btnDesignChange.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	PURCHASE_TYPE purchaseStatus = PURCHASE_TYPE.PURCHASE_BACKGROUND;
                // Both arguments are ordinals: PURCHASED is 0 and PURCHASE_BACKGROUND is 2.
                String[] itemIdList = purchaseManage.getPurchaseItemIdArray(PURCHASE_TYPE.PURCHASE_STATUS.PURCHASED.ordinal(), purchaseStatus.ordinal());
            	if(itemIdList.length == 0) {
            		Toast.makeText(context, R.string.purchase_nothing_text, Toast.LENGTH_LONG).show();
            	}else{
	                btnChangeScreen(SETTING_SCREEN.SETTING_DUNGEONS_DETAIL);
	                actionRequestPurchase(itemIdList, purchaseStatus);
            	}
            }
        });
    	Button btnEmojiChange = (Button)findViewById(R.id.purchase_emoij);
    	btnEmojiChange.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	PURCHASE_TYPE purchaseStatus = PURCHASE_TYPE.PURCHASE_EMOIJI;
                String[] itemIdList = purchaseManage.getPurchaseItemIdArray(PURCHASE_TYPE.PURCHASE_STATUS.PURCHASED.ordinal(), purchaseStatus.ordinal());
            	if(itemIdList.length == 0) {
            		Toast.makeText(context, R.string.purchase_nothing_text, Toast.LENGTH_LONG).show();
            	}else{
	                btnChangeScreen(SETTING_SCREEN.SETTING_DUNGEONS_DETAIL);
	                actionRequestPurchase(itemIdList, PURCHASE_TYPE.PURCHASE_EMOIJI);
            	}
            }
        });

    	Button btnCardChange = (Button)findViewById(R.id.purchase_card);
    	btnCardChange.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	PURCHASE_TYPE purchaseStatus = PURCHASE_TYPE.PURCHASE_CARD;
                String[] itemIdList = purchaseManage.getPurchaseItemIdArray(PURCHASE_TYPE.PURCHASE_STATUS.PURCHASED.ordinal(), purchaseStatus.ordinal());
            	if(itemIdList.length == 0) {
            		Toast.makeText(context, R.string.purchase_nothing_text, Toast.LENGTH_LONG).show();
            	}else{
	                btnChangeScreen(SETTING_SCREEN.SETTING_DUNGEONS_DETAIL);
	                actionRequestPurchase(itemIdList, purchaseStatus);
            	}
            }
        });

    	Button btnSetChange = (Button)findViewById(R.id.purchase_set);
    	btnSetChange.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	PURCHASE_TYPE purchaseStatus = PURCHASE_TYPE.PURCHASE_SET;
                String[] itemIdList = purchaseManage.getPurchaseItemIdArray(PURCHASE_TYPE.PURCHASE_STATUS.PURCHASED.ordinal(), purchaseStatus.ordinal());
            	if(itemIdList.length == 0) {
            		Toast.makeText(context, R.string.purchase_nothing_text, Toast.LENGTH_LONG).show();
            	}else{
	                btnChangeScreen(SETTING_SCREEN.SETTING_DUNGEONS_DETAIL);
	                actionRequestPurchase(itemIdList, PURCHASE_TYPE.PURCHASE_SET);
            	}
            }
        });

    	// The password button is wired only when its row was kept: setLayout removed the row for a
    	// nonzero status, so this lookup would find nothing then.
    	PurchaseBean purchaseBean = purchaseManage.getPurchaseBeanFromProductId(PURCHASE_TYPE.PURCHASE_PASSLOCK.num);
    	if(purchaseBean.getPurchaseStatus() == 0){
	    	Button btnPassLock = (Button)findViewById(R.id.purchase_password);
	    	btnPassLock.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	PURCHASE_TYPE purchaseStatus = PURCHASE_TYPE.PURCHASE_PASSLOCK;
	                String[] itemIdList = purchaseManage.getPurchaseItemIdArray(PURCHASE_TYPE.PURCHASE_STATUS.PURCHASED.ordinal(), purchaseStatus.ordinal());
	                btnChangeScreen(SETTING_SCREEN.SETTING_DUNGEONS_DETAIL);
	                actionRequestPurchase(itemIdList, purchaseStatus);
	            }
	        });
    	}
    }

    /**
     * Ids come from the caller, while types, titles and explanations are queried with status 0 for
     * the same category. The adapter pairs them by index, so all four arrays must come back in the
     * same order. designManage is left set to ALL.
     */
    private void actionRequestPurchase(String[] itemIdList, PURCHASE_TYPE type){

        int setItemType = type.ordinal();
		designManage = MainTabActivity.getSukeyaTabInfo().getDesignManage(DesignTable.DesignType.ALL);

		int setStatus = 0;

        //アイテムタイプ
        int[] itemTypeList = purchaseManage.getPurchaseItemTypeArray(setStatus, setItemType);

        //タイトル取得
    	String[] itemTitleList = purchaseManage.getPurchaseItemTitleArray(setStatus, setItemType);

        //説明
        String[] itemExplain = purchaseManage.getPurchaseExplainArray(setStatus, setItemType);

        //リスト表示
        ListView listView = (ListView)findViewById(R.id.purchase_listview);
 		// onPurchase later reads the chosen item id from this adapter, so a purchase needs this
 		// list to have been built first.
 		purchaseListViewAdapter = new PurchaseListViewAdapter(context, itemIdList, itemTitleList, itemTypeList, itemExplain, R.layout.purchase_list_row, listView);

        if(listView != null){
        	listView.setAdapter(purchaseListViewAdapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Bluetooth's answers to bluetoothUtil's requests, handed on as ScheduleActivity does:
    	// 1 switched Bluetooth on (send), 2 made this device discoverable (receive).
    	if (requestCode == BluetoothCommonConsts.REQUEST_ENABLE_BLUETOOTH && resultCode == Activity.RESULT_OK) {
    		bluetoothUtil.searchBluetoothDevices();
    	} else if (requestCode == BluetoothCommonConsts.REQUEST_DISCOVERABLE && resultCode > 0) {
    		// For a discoverability request, Android returns the discoverable duration in seconds
    		// as resultCode, so any positive value means the user agreed.
    		bluetoothUtil.bluetoothConnectService();
    		bluetoothUtil.startService();
    	} else if (requestCode == BluetoothCommonConsts.REQUEST_ENABLE_BLUETOOTH || requestCode == BluetoothCommonConsts.REQUEST_DISCOVERABLE) {
    		// Any other result for either request counts as a refusal and shows the cancel alert.
    		CommonUtility.alert(this, getResources().getString(R.string.share_canceled));
    	}
    }

    @Override
    protected void onStart() {
    	// Registration spans the started state and pairs with the unregister in onStop, so
    	// purchase responses reach this screen's observer only while the screen is started.
    	super.onStart();
		// ResponseHandler に済み画面用 PurchaseObserver を登録します。
	    ResponseHandler.register(mDungeonsPurchaseObserver);
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	// ResponseHandler に登録した済み画面用 PurchaseObserver を解除します。
	    ResponseHandler.unregister(mDungeonsPurchaseObserver);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service comes from the host activity and is unbound when this activity is destroyed.
        if(mBillingService != null){
	        mBillingService.unbind();
        }
    }

    // 支払いボタンのクリック時
    public void onPurchase(){
    	// Uses the item chosen in the purchase list. When requestPurchase returns false, an error
    	// dialog is shown. Otherwise any running Roop is interrupted and replaced, and the
    	// observer receives the new thread before it starts.
    	mSku = purchaseListViewAdapter.getItemId();
        if (!mBillingService.requestPurchase(mSku, null)) {
            showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
        }else{
            if(restoreTransactionsRoop != null && restoreTransactionsRoop.isAlive()){
            	restoreTransactionsRoop.interrupt();
            	restoreTransactionsRoop = null;
            }
            restoreTransactionsRoop = new Roop();
            mDungeonsPurchaseObserver.setRestoreTransactionsRoop(restoreTransactionsRoop);
            restoreTransactionsRoop.start();
        }
    }
    public String[] getFinPayItemId(){
    	// NOT_PURCHASE has ordinal 1, so this returns the item ids stored with status 1.
    	int setStatus = PURCHASE_TYPE.PURCHASE_STATUS.NOT_PURCHASE.ordinal();
        String[] itemIdList = purchaseManage.getPurchaseItemIdFromArray(setStatus);
        return itemIdList;
    }

    public void allDelete(){
        // Deletes the whole database through SQLiteHelper and reloads the other tabs; this screen
        // itself is not rebuilt.
        SQLiteHelper dbHelper = new SQLiteHelper(context.getApplicationContext());
        dbHelper.deleteDB();
		reloadData();
    }

	/**
	 * 各画面のデータを再読み込みします。
	 */
	public void reloadData(){
		// メモの変更を反映させる
		MemoActivity memoActivity = MainTabActivity.getSukeyaTabInfo().getMemoActivity();
		// Each tab is reloaded only if it has registered itself with the shared tab info.
		if(memoActivity != null){
			memoActivity.reLoad();
		}
		ScheduleActivity scheduleActivity = MainTabActivity.getSukeyaTabInfo().getScheduleActivity();
		if(scheduleActivity != null){
			scheduleActivity.reLoad();
		}
		DiaryActivity diaryActivity = MainTabActivity.getSukeyaTabInfo().getDiaryActivity();
		if(diaryActivity != null){
			diaryActivity.reLoad();
		}
	}

	public void changeScreenMode() {
		// Lets the host return this tab to the main settings screen.
		currentScreen = SETTING_SCREEN.SETTING_MAIN;
		btnChangeScreen(currentScreen);
	}

	/**
	 * Calls restoreTransactions every SLEEP_INTERVAL until interrupted; onPurchase starts it.
	 */
	public class Roop extends Thread{

		public void run(){
			while(true){
                try {
                    sleep(SLEEP_INTERVAL);
                } catch (InterruptedException e) {
                    // Catching InterruptedException clears the interrupt flag, so it is set again
                    // here for the isInterrupted check below.
                    interrupt();
                }
                // An interrupt that arrives during restoreTransactions makes the next sleep throw
                // at once, so the thread still stops and clears the shared field.
                if (isInterrupted()) {
                    restoreTransactionsRoop = null;
                	return;
                }
                mBillingService.restoreTransactions();
			}
		}
	}
}
