package jp.co.jallevan.android.activity;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import jp.co.jallevan.android.activity.DiaryActivity.DIARY_SCREEN;
import jp.co.jallevan.android.db.DesignManage;
import jp.co.jallevan.android.db.DesignTable.DesignType;
import jp.co.jallevan.android.db.DiaryManage;
import jp.co.jallevan.android.db.EmojiManage;
import jp.co.jallevan.android.db.LabelManage;
import jp.co.jallevan.android.db.PurchaseManage;
import jp.co.jallevan.android.db.SecretQuestionManage;
import jp.co.jallevan.android.db.SettingManage;

/** このクラスはすけやのアプリ内でグローバルに使用されるものをまとめて保持する */
public class SukeyaTabInfo {
	/** 絵文字DB処理 */
	private EmojiManage emojiManage;
	/** ラベル管理 */
	private LabelManage labelManage;
	/** 日記管理 */
	private DiaryManage diaryManage;
	/** 設定情報 */
	private SettingManage settingManage;
	/** 背景デザイン */
	private DesignManage designManageBackground;
	/** デザインカード */
	private DesignManage designManageCard;
	/** デザインカード(別カード用) */
	private DesignManage designManageAnotherCard;
	/** 全デザイン画像情報 */
	private DesignManage designManage;
	/** 現在のタブ情報 */
	private String currentTabInfo;
	/** 現在の背景 */
	private String currentBackground;
	/** メインタブアクティビティ */
	private MainTabActivity mainTabActivity;
	/** 秘密の質問 */
	private SecretQuestionManage secretManage;
	/** 購入管理 */
	private PurchaseManage purchaseManage;

	/** 画面描写オブジェクト */
	private DisplayMetrics metrics;
	/** Google Analytics */
    private GoogleAnalyticsTracker analyticsTracker;

    /** スケジュール画面 */
	private ScheduleActivity scheduleActivity;
	/** メモ画面 */
	private MemoActivity memoActivity;
	/** 設定画面 */
	private SettingActivity settingActivity;
	/** 日記画面 */
	private DiaryActivity diaryActivity;

	// 現在表示されている日記画面
	private DIARY_SCREEN diaryScreen = DIARY_SCREEN.DIARY_MAIN;

	/**
	 * コンストラクタ
	 */
	public SukeyaTabInfo(Context context) {

		// 絵文字DB情報
		emojiManage = new EmojiManage(context);
		// context must be an Activity, because the display metrics at the end are read through a
		// cast to Activity. Each manager is prepared right after it is created, so the getters
		// hand out ready instances.
		emojiManage.prepareEmojiManage();

		// ラベルDB情報
		labelManage = new LabelManage(context);
		labelManage.prepareLabelManage();

		// 日記DB情報
		diaryManage = new DiaryManage(context);
		diaryManage.prepareDiaryManage();

		// 設定DB情報
		settingManage = new SettingManage(context);
		settingManage.prepareSettingManage();

		// デザインDB情報(背景)
		designManageBackground = new DesignManage(context);
		// Three managers are each prepared for one design type, and getDesignManage picks among
		// them.
		designManageBackground.prepareDesignManage(DesignType.BACKGROUND_IMAGE);

		// デザインDB情報(カード)
		designManageCard = new DesignManage(context);
		designManageCard.prepareDesignManage(DesignType.CARD_IMAGE);

		// デザインDB情報(別カード)
		designManageAnotherCard = new DesignManage(context);
		designManageAnotherCard.prepareDesignManage(DesignType.ANOTHER_CARD_IMAGE);

		// デザインDB情報(全部)
		designManage = new DesignManage(context);
		// Prepared without a type; this is the instance returned for DesignType.ALL.
		designManage.prepareDesignManage();

		// Placeholder so that getCurrentTab returns a non-null value before setCurrentTab is first
		// called.
		currentTabInfo = "NotSet";

		// 秘密の質問
		secretManage = new SecretQuestionManage(context);
		secretManage.prepareSecretQuestionManage();

		// 購入管理
		purchaseManage = new PurchaseManage(context);
		purchaseManage.preparePurchaseManage();

		// 表示関連情報
		metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Google Analytics インスタンス構築
        analyticsTracker = GoogleAnalyticsTracker.getInstance();
	}

	/**
	 * 秘密の質問取得
	 * @return 秘密の質問
	 */
	public SecretQuestionManage getSecretManage() {
		return secretManage;
	}

	/**
	 * 秘密の質問セット
	 * @param mng セットする、秘密の質問
	 */
	public void setSecretManage(SecretQuestionManage mng) {
		// Replaces the instance the constructor created.
		this.secretManage = mng;
	}

	/**
	 * 日記管理情報を取得
	 * @return 日記管理情報
	 */
	public DiaryManage getDiaryManage() {
		return diaryManage;
	}

	/**
	 * 絵文字管理情報を取得
	 * @return 絵文字管理情報
	 */
	public EmojiManage getEmojiManage() {
		return emojiManage;
	}

	/**
	 * 設定管理情報を取得
	 * @return 設定管理情報
	 */
	public SettingManage getSettingManage() {
		return settingManage;
	}

	/**
	 * デザイン管理情報を取得
	 * @param type デザイン区分タイプ
	 * @return デザイン管理情報
	 */
	public DesignManage getDesignManage(DesignType type) {
		// Any other type, including null, falls through to the card manager.
		if (DesignType.BACKGROUND_IMAGE == type) {
			return designManageBackground;
		}

		if (DesignType.ALL == type) {
			return designManage;
		}

		if (DesignType.ANOTHER_CARD_IMAGE == type) {
			return designManageAnotherCard;
		}

		return designManageCard;
	}

	/**
	 * ラベル管理情報を返す
	 * @return ラベル管理情報
	 */
	public LabelManage getLabelManage() {
		return labelManage;
	}

	/** 
	 * @return currentBackground
	 */
	public String getCurrentBackground() {
		// This is null until setCurrentBackground is called, because the constructor does not set
		// it.
		return currentBackground;
	}

	/** 
	 * @param currentBackground セットする currentBackground 
	 */
	public void setCurrentBackground(String currentBackground) {
		this.currentBackground = currentBackground;
	}

	/**
	 * 現在のタブ情報
	 * @return 現在のタブ情報
	 */
	public String getCurrentTab() {
		return currentTabInfo;
	}

	/**
	 * タブ情報セット
	 * @param tabinfo タブ情報
	 */
	public void setCurrentTab(String tabinfo) {
		currentTabInfo = tabinfo;
	}


	/**
	 * メインタブアクティビティを取得
	 * @return メインタブアクティビティ
	 */
	public MainTabActivity getTabActivity() {
		// This is null until setTabActivity is called.
		return mainTabActivity;
	}

	/**
	 * メインタブアクティビティをセット
	 * @param mainTab メインタブアクティビティ
	 */
	public void setTabActivity(MainTabActivity mainTab) {
		mainTabActivity = mainTab;
	}

	/**
	 * 購入管理取得
	 * @return the purchaseManage
	 */
	public PurchaseManage getPurchaseManage() {
		return purchaseManage;
	}

	/**
	 * 購入管理セット
	 * @param purchaseManage セットする purchaseManage
	 */
	public void setPurchaseManage(PurchaseManage purchaseManage) {
		// Replaces the instance the constructor created.
		this.purchaseManage = purchaseManage;
	}

    /**
     * Google Analytics セッション開始
     */
    public void analyticsStart() {
        // The session is bound to mainTabActivity, so setTabActivity must be called before this.
        analyticsTracker.startNewSession("UA-00000000-1", mainTabActivity);
    }

    /**
     * Google Analytics セッション終了
     */
    public void analyticsEnd() {
        analyticsTracker.stopSession();
    }


    /**
     * 購入管理用のアナリティクス設定
     * @param appName アプリ名
     * @param itemId アイテムID
     */
	public void setAnalyticsPurchas(String appName, String itemId){
        // Every purchase is recorded with action "BUY" and value 0. The category is the app name
        // and the label is the item id.
        analyticsTracker.trackEvent(appName,  // Category
        							"BUY",  // Action
        							itemId,  // Label
        							0);       // Value
        // Dispatched at once so the event is sent now instead of waiting in the tracker's queue.
        analyticsTracker.dispatch();
	}

    /**
     * 画面ごとのアナリティクス設定
     * @param screenName 画面名
     * @param eventName イベント名
     */
	public void setAnalyticsEvents(String screenName, String eventName){
        // Same shape as the purchase event, but with action "CLICK". The category is the screen
        // and the label is the event name.
        analyticsTracker.trackEvent(screenName,  // Category
        							"CLICK",  // Action
        							eventName,  // Label
        							0);       // Value
        analyticsTracker.dispatch();
	}

	/**
	 * @return scheduleActivity
	 */
	public ScheduleActivity getScheduleActivity() {
		return scheduleActivity;
	}

	/**
	 * @param scheduleActivity セットする scheduleActivity
	 */
	public void setScheduleActivity(ScheduleActivity scheduleActivity) {
		this.scheduleActivity = scheduleActivity;
	}

	/**
	 * @return memoActivity
	 */
	public MemoActivity getMemoActivity() {
		return memoActivity;
	}

	/**
	 * @param memoActivity セットする memoActivity
	 */
	public void setMemoActivity(MemoActivity memoActivity) {
		this.memoActivity = memoActivity;
	}

	/**
	 * @return settingActivity
	 */
	public SettingActivity getSettingActivity() {
		return settingActivity;
	}

	/**
	 * @param settingActivity セットする settingActivity
	 */
	public void setSettingActivity(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	/**
	 * @return diaryActivity
	 */
	public DiaryActivity getDiaryActivity() {
		return diaryActivity;
	}

	/**
	 * @param diaryActivity セットする diaryActivity
	 */
	public void setDiaryActivity(DiaryActivity diaryActivity) {
		this.diaryActivity = diaryActivity;
	}

	/**
	 * @return diaryScreen
	 */
	public DIARY_SCREEN getDiaryScreen() {
		return diaryScreen;
	}

	/**
	 * @param diaryscreen セットする diaryScreen
	 */
	public void setDiaryScreen(DIARY_SCREEN diaryscreen) {
		this.diaryScreen = diaryscreen;
	}

	/**
	 * @return metrics
	 */
	public DisplayMetrics getDisplayMetrics() {
		// Measured once at construction, and only setDisplayMetrics replaces it.
		return metrics;
	}

	/**
	 * @param val セットする metrics
	 */
	public void setDisplayMetrics(DisplayMetrics val) {
		this.metrics = val;
	}

}
