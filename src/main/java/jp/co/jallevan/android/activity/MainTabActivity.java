/*
 * Hosts the app's four tabbed screens (schedule, memo, diary and settings) under a custom title
 * bar, with a home overlay of shortcut buttons and an ad area. Startup shows a spinner while a
 * worker thread builds the database, assembles the font file, creates the static tab info,
 * registers bundled purchase content and starts billing. It then posts back to the UI thread to
 * add the tabs, pick the first tab from saved status, apply design and fonts, wire the buttons,
 * set up ads, ask for the password and start analytics. Tab clicks and the home button go through
 * checkEditStates, which asks the screen being left whether it holds unsaved edits and, if so,
 * shows a save-check dialog instead of switching. The tab info and billing service are shared with
 * the other screens through static getters, and every purchase check reads settings row 0.
 */
package jp.co.jallevan.android.activity;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdView;

import java.io.File;
import java.util.Calendar;

import jp.co.jallevan.android.bean.SecretQuestionBean;
import jp.co.jallevan.android.bean.SettingBean;
import jp.co.jallevan.android.db.DesignManage;
import jp.co.jallevan.android.db.DesignTable.DesignType;
import jp.co.jallevan.android.db.SQLiteHelper;
import jp.co.jallevan.android.db.SettingManage;
import jp.co.jallevan.android.dungeons.BillingService;
import jp.co.jallevan.android.dungeons.DungeonsPurchaseObserver;
import jp.co.jallevan.android.dungeons.ResponseHandler;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.CheckSaveStateDialog;
import jp.co.jallevan.android.utility.CommonConsts;
import jp.co.jallevan.android.utility.CommonConsts.COLOR_PATTERN;
import jp.co.jallevan.android.utility.CommonUtility;
import jp.co.jallevan.android.utility.DesignAdapter;
import jp.co.jallevan.android.utility.EditStatus;
import jp.co.jallevan.android.utility.PasswordDialog;
import jp.co.jallevan.android.utility.PasswordDialogInterface;
import jp.co.jallevan.android.utility.PasswordSecretQuestionDialogInterface;
import jp.co.jallevan.android.utility.PreferencesAppStatus;
import jp.co.jallevan.android.utility.PurchaseContentsUnZip;
import jp.co.jallevan.android.utility.PurchaseListViewAdapter;
import jp.co.jallevan.android.utility.ResourceUtility;

/**
 * ヒロイン管理メインAcitivity
 *
 */
public class MainTabActivity extends TabActivity implements OnTabChangeListener,
															PasswordDialogInterface,
															PasswordSecretQuestionDialogInterface {

	// タブの種類
	public enum TabType {
		/**
		 * Values 0–3 match the order in which addTabHost adds the four tabs, so they double as
		 * TabHost indices; values 4–7 have no tab of their own in this class.
		 */
		TAB_SCHEDULE(0),
		TAB_MEMO(1),
		TAB_DIARY(2),
		TAB_SETTING(3),
		TAB_LABEL(4),
		TAB_DIARIY_PRE(5),
		TAB_DIARY_NEXT(6),
		TAB_HOME(7),
		;

		/**
		 * The index is boxed; callers pass it where an int is expected, so it is unboxed on use.
		 */
		private Integer num;
		private TabType(Integer num) {
			this.num = num;
		}

		public Integer getInteger() {
			return this.num;
		}
	};

	// タブ名
	public static final String TAB_SCHEDULE = "Schedule";
	public static final String TAB_MEMO = "Memo";
	public static final String TAB_DIARY = "Diary";
	public static final String TAB_SETTING = "Setting";

	/**
	 * Id passed to checkEditStates by the home button; no tab has this id, so it always differs
	 * from the current tab and the screen being left is always checked.
	 */
	private static final String HOME = "Home";

	/**
	 * Compared with name() of each activity's current-screen enum to tell whether the user is on a
	 * create screen, so these strings must match those constant names exactly.
	 */
	private static final String SCHEDULE_CREATE = "SCHEDULE_CREATE";
	private static final String MEMO_CREATE = "MEMO_CREATE";
	private static final String DIARY_CREATE = "DIARY_CREATE";

	// Billing用
	private static final String DB_INITIALIZED = "db_initialized";													// 初期化モード
	/**
	 * Dialog id passed to showDialog from restorePurchase.
	 */
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;

	/**
	 * Static so that getmBillingService can hand out the service to other screens; each run of
	 * restorePurchase replaces it with a new instance.
	 */
	private static BillingService mBillingService;																	// BillingService
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;													// BillingNotSupported
	/**
	 * Built in restorePurchase with this activity and its UI handler, then registered with
	 * ResponseHandler.
	 */
	private DungeonsPurchaseObserver mDungeonsPurchaseObserver;														// Observer
	public DungeonsPurchaseObserver getmDungeonsPurchaseObserver() {
		return mDungeonsPurchaseObserver;
	}

	/**
	 * Set to the current time in onCreate; onTabChanged hands it to DiaryActivity on every switch
	 * to the diary tab, and other screens can replace it through setCalendar.
	 */
	private Calendar calendar;
	public Calendar getCalendar() {
		return calendar;
	}
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	/**
	 * Created on the worker thread in firstProcess and shared by every screen; it holds the
	 * settings, design and secret-question managers and the tab activities. It stays null until
	 * startup reaches that step, so getMainActivity returns null before then.
	 */
	private static SukeyaTabInfo sukeyaTabInfo;
	public static SukeyaTabInfo getSukeyaTabInfo() {
		return sukeyaTabInfo;
	}

	/**
	 * Always this activity; the anonymous listeners and the worker thread use it as their context.
	 */
	private MainTabActivity context;

	// バーボタンの種類
	private BarButtonType barButtonType = null;

	// パスワード入力ダイアログ
	private PasswordDialog passwordDialog;

	// 権利購入リストビューアダプター
	private PurchaseListViewAdapter purchaseListViewAdapter;
	private SettingActivity.Roop restoreTransactionsRoop = null;

	/**
	 * Color resource ids used by changeColorPattern: pink, black or white title background, with
	 * white text except on the white background.
	 */
	private static final int COLOR_PATTERN_PINK = R.color.transshockingpink;
	private static final int COLOR_PATTERN_BLACK = R.color.black;
	private static final int COLOR_PATTERN_WHITE = R.color.white;
	private static final int COLOR_PATTERN_TEXT_WHITE = R.color.white;
	private static final int COLOR_PATTERN_TEXT_BLACK = R.color.black;

	// 表示カレントタブ情報
	private static String currentTabInfo;

	// 遅延用Handler
	private Handler mHandler;

	/**
	 * Returns the activity stored in the static tab info, which can be a different instance than
	 * the caller when a later startup replaced it.
	 */
	public static MainTabActivity getMainActivity() {
		return sukeyaTabInfo != null ? sukeyaTabInfo.getTabActivity() : null;
	}

	/**
	 * 初期化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// 親クラスの処理を呼ぶ
		super.onCreate(savedInstanceState);

		// 自インスタンス保持
		this.context = this;

		// 日付
		this.calendar =  Calendar.getInstance();

		// ステータスバー非表示
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// タイトルバーの表示をカスタマイズできるようにする
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// レイアウト設定
		this.setContentView(R.layout.content_tab_layout);

		// カスタマイズできるようにしたタイトルバーにレイアウトを設定
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

		// UIハンドラ
		this.mHandler = new Handler();

		// 初期化処理
		firstProcess();
	}

	/**
	 * 権利処理
	 */
	private void restorePurchase() {

		// プリファレンス
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// 権利処理初期化
		mBillingService = new BillingService();
		// The service is given this activity as its context before the support check and the
		// restore request below.
		mBillingService.setContext(this);

		// Observer初期化
		mDungeonsPurchaseObserver = new DungeonsPurchaseObserver(context, mHandler);
		// Registration lets ResponseHandler pass billing results to the observer that was built
		// with this activity's UI handler.
		ResponseHandler.register(mDungeonsPurchaseObserver);

		// 権利サービスチェック
		if (mBillingService.checkBillingSupported()) {
			showDialog(DIALOG_CANNOT_CONNECT_ID);
		}

		// 初回起動判定
		boolean isFirst = preferences.getBoolean("is_first", true);

		// The "is_first" flag defaults to true, so past transactions are restored only on the
		// first run after install or after the app's data is cleared.
		if(isFirst){
			// プリファレンス取得
			SharedPreferences.Editor editor = preferences.edit();

			// 初回起動時フラグセット
			editor.putBoolean("is_first", false);
			// The flag is committed before the restore request, so a later start does not request
			// a restore again even if this one does not complete.
			editor.commit();

			// アプリ再インストール時権利取得
			mBillingService.restoreTransactions();
		}
	}

	// 権利サービス取得
	public BillingService getmBillingService() {
		return mBillingService;
	}

	/**
	 * 停止処理
	 */
	public void onStop() {
		super.onStop();
	}

	/**
	 * 初期処理
	 */
	private void firstProcess() {
		// The spinner cannot be cancelled and is only dismissed at the end of the posted UI block,
		// so the user waits until every startup step has finished.
		final ProgressDialog waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getResources().getString(R.string.starting));
		waitDialog.setCancelable(false);
		waitDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		waitDialog.show();

		// Created on the UI thread, so the runnable posted from the worker thread runs on the UI
		// thread, where views may be touched.
		final Handler handler = new Handler();
		// Heavy setup runs off the UI thread in a fixed order: the tab info must exist before
		// preparePurchaseContents and restorePurchase, because those use its managers and the
		// activity it stores.
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				// DB生成・構築
				SQLiteHelper helper = new SQLiteHelper(getApplicationContext());
				// Opening a writable database makes the helper create or upgrade the schema; it is
				// closed at once because only that side effect is needed here.
				helper.getWritableDatabase();
				helper.close();

				// オリジナルフォント生成
				prepareOriginalFont(context);

				// タブハンドラ初期化
				sukeyaTabInfo = new SukeyaTabInfo(MainTabActivity.this);

				// タブActivity設定
				sukeyaTabInfo.setTabActivity(MainTabActivity.this);

				// 課金コンテンツ処理（登録にタブハンドラのマネージャを使う）
				preparePurchaseContents();

				// Billing処理
				restorePurchase();

				// UIスレッド
				handler.post(new Runnable() {
					// Runs only after every worker step has finished, so sukeyaTabInfo is set and
					// getMainActivity returns this activity.
					@Override
					public void run() {
						// タブホスト取得
						TabHost th = getTabHost();

						// タブに各Activityを追加
						addTabHost(th);

						// The saved status in preferences records which tab and which diary draft
						// were open when the app last stopped.
						PreferencesAppStatus statuap = new PreferencesAppStatus(getMainActivity().getApplicationContext());

						String tabname = statuap.getStatusXmlTab();
						if (tabname != null && !"".equals(tabname)) {
							// 日記情報
							String diaryBody = statuap.getStatusXmlDiaryBody();
							String photoUri  = statuap.getStatusXmlDiaryPhotoUri();

							// The diary is resumed when the saved tab is the diary and its body is
							// non-empty, or when any photo URI is saved whatever the tab. For
							// example, tab "Memo" with a saved photo URI still opens the diary,
							// while tab "Diary" with an empty body and no photo clears the status
							// and opens the schedule.
							if ((tabname.equals(TAB_DIARY) &&
								 diaryBody != null && !"".equals(diaryBody)) ||
								(photoUri != null && !"".equals(photoUri))) {
								// 日記作成中ならば日記に移行
								th.setCurrentTab(TabType.TAB_DIARY.getInteger());
								// ホーム画面非表示
								visibleCtrlHomeScreen(false);
							} else {
								// 日記作成中以外の場合は、初期表示設定
								statuap.clearAll();
								// Clearing the status keeps a stale tab or draft from being picked
								// up again on the next start.
								th.setCurrentTab(TabType.TAB_SCHEDULE.getInteger());
							}
						} else {
							// Statusからタブ情報が確認できない場合、初期表示設定
							th.setCurrentTab(TabType.TAB_SCHEDULE.getInteger());
						}

						// タブ切り替えイベント
						setTabChangeEvent(th);

						// デザイン・フォント設定
						setDesign();
						// Sets the font on the title text and on the overlay button layout after
						// the design is applied.
						setOriginalFont();

						// ボタンイベントを設定していきます
						setEventMethod();

						// AdMob導入
						setAdMob();

						// パスワード認証
						authPassword();

						// Analytics設定
						sukeyaTabInfo.analyticsStart();

						// ダイアログクローズ
						waitDialog.dismiss();
					}
				});
			}
		});
		// The thread is not joined: onCreate returns while setup continues, and the UI stays
		// behind the spinner.
		thread.start();
	}

	/**
	 * ティッカー表示開始
	 */
	private void tickerStart() {

		// Paid users lose the ticker row entirely, while other users get the ticker button shown
		// and selected.
		PreferencesAppStatus status = new PreferencesAppStatus(getMainActivity().getApplicationContext());

		// ライセンス
		Boolean isParchase = status.getStatusXmlPurchaseOn();

		// TickerButton
		Button tickerButton = (Button) findViewById(R.id.ticker_button);

		// When the layout has no ticker button, nothing changes.
		if (tickerButton != null) {
			// ライセンスの有無
			if (isParchase) {
				// 課金済み
				LinearLayout parentLayout = (LinearLayout) findViewById(R.id.homebtn_layout);
				LinearLayout tickerLayout = (LinearLayout) findViewById(R.id.ticker_layout);
				// The row is removed rather than hidden, so it no longer takes up space in the
				// home button layout.
				parentLayout.removeView(tickerLayout);
			} else {
				// 未課金
				tickerButton.setVisibility(Button.VISIBLE);
				// Marking a TextView selected starts its marquee scrolling when the layout gives
				// it marquee ellipsizing.
				tickerButton.setSelected(true);
			}
		}
	}

	/**
	 * 課金コンテンツ処理
	 */
	private void preparePurchaseContents() {
		// Copies the bundled content archives, then registers each one only once. The part of the
		// name before its first dot is the key written after purchaseContents returns, so later
		// starts skip it; a null or empty list does nothing.
		PurchaseContentsUnZip unzip = new PurchaseContentsUnZip(context);
		String[] files = ResourceUtility.copyContentsFiles(context, unzip);
		if (files != null && files.length > 0) {
			for (String filename : files) {
				// Each name needs a dot; with "pack.v2.zip" the key is "pack", because only the
				// first dot counts.
				String path = filename.substring(0, filename.indexOf("."));
				boolean isExisting = unzip.getStatusXmlGraphTarget(path);
				if (!isExisting) {
					SettingActivity.purchaseContents(context, filename);
					// The key is written only after registration, so if purchaseContents throws,
					// nothing is recorded and the next start tries that file again.
					unzip.writeXmlGraphTarget(path);
				}
			}
		}
	}

	/**
	 * パスワード認証実行
	 */
	private void authPassword() {
		// The prompt appears only when the lock was bought (any non-zero flag), the lock setting
		// equals 1 and a question id other than -1 is stored.
		SettingManage setmng = MainTabActivity.getSukeyaTabInfo().getSettingManage();
		SettingBean setbean = setmng.getData(0);

		// パスワードロック購入済み、かつパスワードロック有効、かつ秘密の質問設定済みの場合
		if (setbean.getPasswordLockParchase() != 0 &&
			setbean.getPasswordLock() == 1 &&
			setbean.getSeqretQuestionId() != -1) {

			// 秘密の質問ビーン取得
			SecretQuestionBean secretbean = MainTabActivity.getSukeyaTabInfo().
											getSecretManage().getSecretQuestion(setbean.getSeqretQuestionId());

			// 秘密の質問回答チェック
			if (secretbean.getAnswer() != null && !secretbean.getAnswer().equals("")) {
				// パスワード認証ダイアログ生成
				passwordDialog = new PasswordDialog(MainTabActivity.this);
				// The dialog reports back through onPasswordInput and onPasswordReset on this
				// activity.
				passwordDialog.setParent(MainTabActivity.this);

				// パスワードセット
				passwordDialog.setExistingPassword(setbean.getPassword());
				passwordDialog.setSecretQuestionBean(secretbean);
				passwordDialog.showDialog(false);

			} else {
				// ロックをはずして再度書き込み
				setbean.setSeqretQuestionId(-1);
				// With no stored answer, the lock and question id are cleared and written back, so
				// the app starts without a password prompt from then on.
				setbean.setPasswordLock(0);
				MainTabActivity.getSukeyaTabInfo().getSettingManage().writeSetting(setbean);
			}
		}
	}

	/**
	 * AdMob設定
	 */
	private void setAdMob() {

		// Admob非表示購入状態
		if (!isPurchaseAdmob()) {

			// 無料広告の画像を表示
			final ImageButton adImageBtn = (ImageButton)findViewById(R.id.myAdImageBtn);

			// 画像にアプリリンク用イベントを設定
			adImageBtn.setOnClickListener(new OnClickListener() {
		    	// The fallback image opens the app's store search page through an ACTION_VIEW
		    	// intent.
		    	@Override
		    	public void onClick(View v) {

		    		// リンク先を作成
		    		Uri uri = Uri.parse("http://market.android.com/search?q=pname:jp.co.jallevan.android.galcal/");

		    		// インテントを使って移動
		    		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		    		startActivity(i);
		    	}
		    });

		    // Admob
			AdView adView = (AdView)findViewById(R.id.adView);

			// アドモブ広告受信時イベント
			adView.setAdListener(new AdListener() {

				@Override
				public void onReceiveAd(Ad arg0) {
					// Once an ad arrives, the fallback image button is removed from the ad frame;
					// if no ad arrives, the image stays in place.
					FrameLayout adLayout = (FrameLayout)findViewById(R.id.AdFrameView);
					adLayout.removeView(adImageBtn);
				}

				@Override
				public void onPresentScreen(Ad arg0) {
				}

				@Override
				public void onLeaveApplication(Ad arg0) {
				}

				@Override
				public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {

				}

				@Override
				public void onDismissScreen(Ad arg0) {
				}
			});

			// A plain request with no targeting set.
			AdRequest adReq = new AdRequest();
			adView.loadAd(adReq);
		} else {
			// When ad removal was bought, the whole ad frame is removed from the main layout, so
			// its space goes to the rest of the screen.
			LinearLayout layout = (LinearLayout)findViewById(R.id.main_layout);
			FrameLayout adLayout = (FrameLayout)findViewById(R.id.AdFrameView);
			layout.removeView(adLayout);
		}
	}

	/**
	 * オリジナルデザイン設定
	 */
	private void setDesign() {

		// Settings row 0 holds the design choice; a design id of -1 means none was chosen, so the
		// built-in image name is used.
		int settingid = 0;
		String bgname;

		// 設定マネージャ取得
		SettingManage setmng = sukeyaTabInfo.getSettingManage();
		// デザイン設定ビーン取得
		DesignManage designmng = sukeyaTabInfo.getDesignManage(DesignType.BACKGROUND_IMAGE);

		int backid = setmng.getDesignId(settingid);

		if (backid == -1) {
			// 初期画像
			bgname = "originaldez2.png";
		} else {
			// 背景画像取得
			bgname = designmng.getDesignName(backid);
		}

		// 背景画像
		ImageView img = (ImageView)findViewById(R.id.background_image);

		// The drawable is looked up by file name, so bgname must name an existing design image.
		Drawable d = ResourceUtility.getBackgroundImage(this, bgname, DesignAdapter.DESIGN_TYPE.TYPE_DESIGN, false);

		img.setImageDrawable(d);
	}

	/**
	 * メイン背景変更
	 *
	 * @param d
	 */
	public void setMainBackgroundImage(Drawable d) {
		// ImageView
		ImageView backgroundImage = (ImageView)findViewById(R.id.background_image);
		recycleDrawable(backgroundImage);
		backgroundImage.setImageDrawable(d);
	}

	public void recycleDrawable(ImageView backgroundImage) {
	}

	/**
	 * タブホストにタブを追加していく
	 *
	 * @param th
	 */
	private void addTabHost(TabHost th) {
		// Tabの切替えを検知
		th.setOnTabChangedListener(this);

        // ActivityとなるIntentの設定。
        Intent intent;
        // The order of the addTab calls fixes the tab indices 0–3 that TabType and
        // setTabChangeEvent rely on; the tab ids are the TAB_* strings that onTabChanged checks.
        TabSpec tabSpec;

        // 予定タブ
        intent = new Intent().setClass(this, ScheduleActivity.class);
        // TabSpecの設定
        tabSpec = th.newTabSpec(TAB_SCHEDULE)
			        // タブ表示用のviewとバインドするIntentを設定します
			        .setIndicator(new CustomTabContentView(this, getString(R.string.title_schedule),
							  		  R.drawable.ic_tab_schedule, CustomTabContentView.LEFT))
			        .setContent(intent);
        // The LEFT and RIGHT flags remove the outer padding of the first and last tab.
        th.addTab(tabSpec);

		// メモタブ
		intent = new Intent().setClass(this, MemoActivity.class);
		// TabSpecの設定
		tabSpec = th.newTabSpec(TAB_MEMO)
		 			// タブ表示用のviewとバインドするIntentを設定します
		 			.setIndicator(new CustomTabContentView(this, getString(R.string.title_memo),
		 										  R.drawable.ic_tab_memo,CustomTabContentView.CENTER))
		 			.setContent(intent);
		th.addTab(tabSpec);

		// 日記タブ
		intent = new Intent().setClass(this, DiaryActivity.class);
		// TabSpecの設定
		tabSpec = th.newTabSpec(TAB_DIARY)
			        // タブ表示用のviewとバインドするIntentを設定します
			        .setIndicator(new CustomTabContentView(this, getString(R.string.title_diary),
										  R.drawable.ic_tab_diary,CustomTabContentView.CENTER))
			        .setContent(intent);
		th.addTab(tabSpec);

		// 設定タブ
		intent = new Intent().setClass(this, SettingActivity.class);
		// TabSpecの設定
		tabSpec = th.newTabSpec(TAB_SETTING)
			        // タブ表示用のviewとバインドするIntentを設定します
			        .setIndicator(new CustomTabContentView(this, getString(R.string.title_setting),
										  R.drawable.ic_tab_setting, CustomTabContentView.RIGHT))
			        .setContent(intent);
		th.addTab(tabSpec);
	}

	/**
	 * タブ切替イベントメソッド
	 *
	 * @param th
	 */
	private void setTabChangeEvent(TabHost th) {

		// Setting its own click listener on each indicator view replaces the TabWidget's default
		// click switching, so a tab only changes after the edit check allows it.
		th.getTabWidget().getChildAt(TabType.TAB_SCHEDULE.getInteger()).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clicking the tab that is already current returns FIX at once, since
				// checkEditStates only checks when the ids differ.
				EditStatus status = checkEditStates(TAB_SCHEDULE);

				if (status.equals(EditStatus.EDIT)) {
					// The dialog is given the target tab type instead of the tab being switched
					// now.
					CheckSaveStateDialog dialog = new CheckSaveStateDialog(context, TabType.TAB_SCHEDULE);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.showDialog();
				} else {
					// setCurrentTab is skipped when the tab is already shown.
					if (getTabHost().getCurrentTab() != TabType.TAB_SCHEDULE.getInteger()) {
						getTabHost().setCurrentTab(TabType.TAB_SCHEDULE.getInteger());
					}
				}
			}
		});

		// Same flow as the schedule tab, for the memo tab at index 1.
		th.getTabWidget().getChildAt(TabType.TAB_MEMO.getInteger()).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EditStatus status = checkEditStates(TAB_MEMO);

				if (status.equals(EditStatus.EDIT)) {
					CheckSaveStateDialog dialog = new CheckSaveStateDialog(context, TabType.TAB_MEMO);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.showDialog();
				} else {
					if (getTabHost().getCurrentTab() != TabType.TAB_MEMO.getInteger()) {
						getTabHost().setCurrentTab(TabType.TAB_MEMO.getInteger());
					}
				}
			}
		});

		// Same flow for the diary tab at index 2.
		th.getTabWidget().getChildAt(TabType.TAB_DIARY.getInteger()).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				EditStatus status = checkEditStates(TAB_DIARY);

				// 日記処理
				if (status.equals(EditStatus.EDIT)) {
					CheckSaveStateDialog dialog = new CheckSaveStateDialog(context, TabType.TAB_DIARY);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.showDialog();
				} else {
					if (getTabHost().getCurrentTab() != TabType.TAB_DIARY.getInteger()) {
						getTabHost().setCurrentTab(TabType.TAB_DIARY.getInteger());
					}
				}
			}
		});

		// Same flow for the settings tab at index 3.
		th.getTabWidget().getChildAt(TabType.TAB_SETTING.getInteger()).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				EditStatus status = checkEditStates(TAB_SETTING);

				if (status.equals(EditStatus.EDIT)) {
					CheckSaveStateDialog dialog = new CheckSaveStateDialog(context, TabType.TAB_SETTING);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.showDialog();
				} else {
					if (getTabHost().getCurrentTab() != TabType.TAB_SETTING.getInteger()) {
						getTabHost().setCurrentTab(TabType.TAB_SETTING.getInteger());
					}
				}
			}
		});
	}

	/**
	 * フォント変更
	 */
	private void setOriginalFont() {

		// タイトル文字
		TextView titletext = (TextView)findViewById(R.id.title_text);
		// フォントを設定します
		CommonUtility.changeFont(this, titletext, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);

		FrameLayout layout = (FrameLayout) findViewById(R.id.overlay_button);

		// Uses the application context to change the font of the buttons in the overlay layout.
		CommonUtility.changeFont(this.getApplicationContext(), layout);
	}

	/**
	 * 各タブのレイアウトを変更してもらいます
	 *
	 * @param type
	 */
	public void changeBarButton(BarButtonType type) {

		// 現在のタイプがnullでない場合は表示状態をInvisibleに変更
		if (this.barButtonType != null) {
			// The previous bar is hidden first, so at most one bar is visible at a time.
			changeBarButtonVisible(barButtonType, false);
		}

		// バーボタンタイプを次のものに置き換え
		this.barButtonType = type;

		// バーボタンを表示状態に変更
		changeBarButtonVisible(type, true);
	}

	/**
	 * 各バーボタンの表示状態を変更
	 *
	 * @param type
	 * @param visible
	 */
	private void changeBarButtonVisible(BarButtonType type, boolean visible) {

		try {
			// INVISIBLE keeps the bar's layout space, unlike GONE.
			int visible_type = View.INVISIBLE;

			// 表示が選択された場合に、表示状態にします。
			if (visible) {
				visible_type = View.VISIBLE;
			}

			LinearLayout type_bar = null;

			// A null type makes the switch throw a NullPointerException, which the catch below
			// absorbs, so nothing changes.
			switch (type) {
			case SETTING_PROFILE_BAR:
				type_bar = (LinearLayout) findViewById(R.id.profile_setting_bar);
				break;
			case SETTING_PROFILEFIX_BAR:
				type_bar = (LinearLayout) findViewById(R.id.profilefix_setting_bar);
				break;
			case CALENDAR_MONTH_BAR:
				type_bar = (LinearLayout) findViewById(R.id.calendar_month_bar);
				break;
			case CALENDAR_DAY_BAR:
				type_bar = (LinearLayout) findViewById(R.id.calendar_day_bar);
				break;
			case CHANGE_BAR:
				type_bar = (LinearLayout) findViewById(R.id.change_bar);
				break;
			case EDIT_BAR:
				type_bar = (LinearLayout) findViewById(R.id.edit_bar);
				break;

			// メモバー
			case MEMO_BAR:
				type_bar = (LinearLayout) findViewById(R.id.memo_bar);
				break;

			// メモ作成
			case MEMO_EDIT_BAR:
				type_bar = (LinearLayout) findViewById(R.id.memo_edit_bar);
				break;

			case CREATE_BAR:
				type_bar = (LinearLayout) findViewById(R.id.create_bar);
				break;

			case CREATE_SCHEDULE_BAR:
				type_bar = (LinearLayout) findViewById(R.id.create_schedule_bar);
				break;

			case DIARY_MAIN_BAR:
				type_bar = (LinearLayout) findViewById(R.id.diary_main_bar);
				break;
			case DIARY_CREATE_BAR:
				type_bar = (LinearLayout) findViewById(R.id.diary_create_bar);
				break;

			case BACK_BAR:
				type_bar = (LinearLayout) findViewById(R.id.purchase_back_bar);
				break;
			default:
				// A type with no bar here clears the remembered type that changeBarButton just
				// set, so the next call has nothing to hide.
				this.barButtonType = null;
				return;
			}

			// 表示状態を切り替える
			if (type_bar != null) {
				type_bar.setVisibility(visible_type);
			}
		} catch (Exception e) {
			// do nothing
			// nullの状態を回避するため
		}
	}

	/**
	 * タブ変更時のイベント処理
	 */
	public void onTabChanged(String tabId) {

		// スケジュールタブの場合
		if (tabId.equals(TAB_SCHEDULE)){

			// Each branch records the tab in the tab info first, then, if the tab's activity is
			// already stored there, asks it to show the bar for its current screen.
			ScheduleActivity activity = MainTabActivity.getSukeyaTabInfo().getScheduleActivity();

			// タブ情報
			sukeyaTabInfo.setCurrentTab(MainTabActivity.TAB_SCHEDULE);

			if (activity != null) {
				activity.changeBarButton(activity.getCurrentScreen());
			}
		}
		// メモタブの場合
		else if (tabId.equals(TAB_MEMO)){

			MemoActivity activity = MainTabActivity.getSukeyaTabInfo().getMemoActivity();

			// タブ情報
			sukeyaTabInfo.setCurrentTab(MainTabActivity.TAB_MEMO);

			if (activity != null) {
				// Without the memo purchase, the guide screen's bar is shown whatever screen the
				// memo tab is on.
				if (isPurchaseMemo()) {
					// メモ購入済みの場合は現在の画面のバーを表示
					activity.changeBarButton(activity.getCurrentScreen());
				} else {
					activity.changeBarButton(MemoActivity.MEMO_SCREEN.MEMO_GUIDE);
				}
			}
		}
		// 日記タブの場合
		else if (tabId.equals(TAB_DIARY)){

			DiaryActivity activity = MainTabActivity.getSukeyaTabInfo().getDiaryActivity();

			// タブ情報
			sukeyaTabInfo.setCurrentTab(MainTabActivity.TAB_DIARY);

			if (activity != null) {

				// 現在日を取得
				Calendar mMonthCalendar = getCalendar();
				// 現在日付情報をセットする
				activity.setCurrentCalendar(mMonthCalendar);
				// The main diary screen reselects the day; the editor is drawn again only when
				// another day was picked meanwhile.
				if (activity.getCurrentScreen().equals(DiaryActivity.DIARY_SCREEN.DIARY_MAIN)) {
					activity.getDiaryMain().selectDay();
				} else {
					activity.getDiaryCreate().drawOtherDay();
				}

				// The bar is refreshed after the date and screen have been updated.
				activity.changeBarButton(activity.getCurrentScreen());
			}
		}
		// 設定タブの場合
		else if (tabId.equals(TAB_SETTING)){

			SettingActivity activity = MainTabActivity.getSukeyaTabInfo().getSettingActivity();

			// タブ情報
			sukeyaTabInfo.setCurrentTab(MainTabActivity.TAB_SETTING);

			if (activity != null) {
				activity.changeBarButton(activity.getCurrentScreen());
			}
		}
	}

	// ホームボタン各種イベント処理を設定していきます
	private void setEventMethod() {
		// ホームボタン
		ImageButton homeBtn = (ImageButton)findViewById(R.id.home_btn);
		homeBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Passing HOME makes the screen being left check for unsaved edits before the
				// overlay opens.
				EditStatus status = checkEditStates(HOME);

				if (status.equals(EditStatus.EDIT)) {
					CheckSaveStateDialog dialog = new CheckSaveStateDialog(context, TabType.TAB_HOME);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.showDialog();
				} else {
					// getCurrentTab returns 0–3 with four tabs, never 7, so this test always
					// passes and the overlay is shown.
					if (getTabHost().getCurrentTab() != TabType.TAB_HOME.getInteger()) {
						visibleCtrlHomeScreen(true);
					}
				}
			}
		});

		// スケジュールカレンダー
		ImageButton scheBtn = (ImageButton)findViewById(R.id.home_schedule_month_btn);
		// The home shortcuts switch tabs directly, without calling checkEditStates.
		scheBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
		    	// スケジュールタブに移動
				MainTabActivity.this.context.getTabHost().setCurrentTab(TabType.TAB_SCHEDULE.getInteger());

				ScheduleActivity activity = MainTabActivity.getSukeyaTabInfo().getScheduleActivity();

				// 月画面でない場合に画面遷移
				if (ScheduleActivity.SCHEDULE_SCREEN.SCHEDULE_MONTH != activity.getCurrentScreen()) {
					// Moves to the month screen only when the schedule tab shows another screen.
					activity.monthBtnClick();
				}

				// タブ情報更新
				MainTabActivity.getSukeyaTabInfo().setCurrentTab(MainTabActivity.TAB_SCHEDULE);
				// onTabChanged is called directly because setCurrentTab does not fire the listener
				// when the index is already current, and the bar must follow the screen change
				// above.
				onTabChanged(MainTabActivity.TAB_SCHEDULE);

				// ホーム画面非表示
				visibleCtrlHomeScreen(false);
			}
		});
		// スケジュールカレンダー
		ImageButton scheDayBtn = (ImageButton)findViewById(R.id.home_schedule_day_btn);
		scheDayBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
		    	// スケジュールタブに移動
				MainTabActivity.this.context.getTabHost().setCurrentTab(TabType.TAB_SCHEDULE.getInteger());

				ScheduleActivity activity = MainTabActivity.getSukeyaTabInfo().getScheduleActivity();

				// 日画面でない場合に画面遷移
				if (ScheduleActivity.SCHEDULE_SCREEN.SCHEDULE_DAY != activity.getCurrentScreen()) {
					// Moves to the day screen only when the schedule tab shows another screen.
					activity.dayBtnClick();
				}

				// タブ情報更新
				MainTabActivity.getSukeyaTabInfo().setCurrentTab(MainTabActivity.TAB_SCHEDULE);
				onTabChanged(MainTabActivity.TAB_SCHEDULE);

				// ホーム画面非表示
				visibleCtrlHomeScreen(false);
			}
		});

		// 日記ボタン
		ImageButton dialyBtn = (ImageButton)findViewById(R.id.home_diary_btn);
		dialyBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// 日記メインへ移動
				MainTabActivity.this.context.getTabHost().setCurrentTab(TabType.TAB_DIARY.getInteger());

				// タブ情報更新
				MainTabActivity.getSukeyaTabInfo().setCurrentTab(MainTabActivity.TAB_DIARY);
				// Called directly for the same reason as the schedule shortcuts, so the diary gets
				// the date and its bar even when it was already current.
				onTabChanged(MainTabActivity.TAB_DIARY);

				// ホーム画面非表示
				visibleCtrlHomeScreen(false);
			}
		});

		// メモボタン
		ImageButton memoBtn = (ImageButton)findViewById(R.id.home_memo_btn);
		memoBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// メモメインへ移動
				MainTabActivity.this.context.getTabHost().setCurrentTab(TabType.TAB_MEMO.getInteger());

				// タブ情報更新
				MainTabActivity.getSukeyaTabInfo().setCurrentTab(MainTabActivity.TAB_MEMO);
				// Refreshes the memo bar, including the guide bar when memo was not bought.
				onTabChanged(MainTabActivity.TAB_MEMO);

				// ホーム画面非表示
				visibleCtrlHomeScreen(false);
			}
		});

		// 設定ボタン
		ImageButton settingBtn = (ImageButton)findViewById(R.id.home_setting_btn);
		settingBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// 設定へ移動
				MainTabActivity.this.context.getTabHost().setCurrentTab(TabType.TAB_SETTING.getInteger());

				// タブ情報更新
				MainTabActivity.getSukeyaTabInfo().setCurrentTab(MainTabActivity.TAB_SETTING);
				// Refreshes the settings bar even if the settings tab was already current.
				onTabChanged(MainTabActivity.TAB_SETTING);

				// ホーム画面非表示
				visibleCtrlHomeScreen(false);
			}
		});

		// ヘルプボタン（アクセス測定付き）
		ImageButton helpBtn = (ImageButton)findViewById(R.id.home_help_btn);
		helpBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// An analytics event with the app name and the help address is logged before the
				// browser opens.
				sukeyaTabInfo.setAnalyticsEvents(getMainActivity().getResources().getString(R.string.app_name),
											 "http://app-help.example/help/");

				// リンク先を作成
				Uri uri = Uri.parse("http://app-help.example/help/");

				// インテントを使って移動
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			}
		});
	}

	/**
	 * Homeスクリーン表示状態を返す。
	 */
	public boolean isVisibleHomeScreen() {

		// Returns false, not a failure, when the home layout is missing.
		FrameLayout homeLayout = (FrameLayout)findViewById(R.id.home_layout);

		if (homeLayout != null && homeLayout.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Homeスクリーンの表示・非表示制御処理
	 */
	public void visibleCtrlHomeScreen(boolean visible) {
		// The home overlay and the home button are exclusive: showing one hides the other.
		FrameLayout homeLayout = (FrameLayout)findViewById(R.id.home_layout);
		homeLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		ImageButton homeBtn = (ImageButton)findViewById(R.id.home_btn);
		homeBtn.setVisibility(!visible ? View.VISIBLE : View.INVISIBLE);

	}

	/**
	 * オリジナルフォント生成
	 *
	 * @param context
	 */
	private void prepareOriginalFont(Context context) {

		// The font file lives under the app's files directory in "font"; it is only built when it
		// is missing, so normally just the first start pays for the join.
		File target = new File(context.getFilesDir().getAbsolutePath()
									+ "/font/"
									+ "KFhimaji.otf");

		// ファイルが存在しない場合は生成
		if (!target.exists()) {
			// The pieces named in CommonConsts.DIVIDED_FONT_FILES are joined into that file.
			ResourceUtility.joinDividedFiles(this.context, "font",
					"KFhimaji.otf",
					CommonConsts.DIVIDED_FONT_FILES);
		}
	}

	/**
	 * アプリ起動時の各タブの色を決定します。
	 *
	 * @param pattern
	 */
	public void changeColorPattern(COLOR_PATTERN pattern) {

		LinearLayout title_bar = (LinearLayout) findViewById(R.id.title_bar_layout);
		TextView title_text = (TextView) findViewById(R.id.title_text);

		// 初期化
		int mainColor = COLOR_PATTERN_PINK;
		// Pink background with white text is the default; an unlisted pattern returns before any
		// color is applied.
		int textColor = COLOR_PATTERN_TEXT_WHITE;

		switch (pattern) {
		case PATTERN_PINK:
			mainColor = COLOR_PATTERN_PINK;
			textColor = COLOR_PATTERN_TEXT_WHITE;
			break;
		case PATTERN_BLACK:
			mainColor = COLOR_PATTERN_BLACK;
			textColor = COLOR_PATTERN_TEXT_WHITE;
			break;
		// For example, PATTERN_WHITE gives a white title bar with black text.
		case PATTERN_WHITE:
			mainColor = COLOR_PATTERN_WHITE;
			textColor = COLOR_PATTERN_TEXT_BLACK;
			break;
		default:
			return;
		}

		// タイトルバーの背景
		title_bar.setBackgroundColor(getResources().getColor(mainColor));
		// タイトルバーの文字色
		title_text.setTextColor(getResources().getColor(textColor));
	}

	/**
	 * 画面・データ状態チェック
	 *
	 * @param tabtype
	 *
	 * @return EditStatus
	 */
	public EditStatus checkEditStates(final String tabtype) {

		// 表示カレントタブ取得
		currentTabInfo = MainTabActivity.getSukeyaTabInfo().getCurrentTab();

		// 各アクティビティ取得
		ScheduleActivity scheduleActivity = sukeyaTabInfo.
											getScheduleActivity();

		// All three activities are fetched up front, but only the one for the tab being left is
		// used.
		DiaryActivity diaryActivity	= sukeyaTabInfo.
									  getDiaryActivity();
		MemoActivity memoActivity = sukeyaTabInfo.getMemoActivity();

		// EditStatus返却値
		EditStatus status = EditStatus.FIX;

		// カレントのタブと変更後のタブが異なる場合
		if (!currentTabInfo.equals(tabtype)) {

			// Only a create screen is checked, with its own protectData; its result is stored as
			// that create screen's fix-edit status, while any other screen stores FIX. Leaving
			// settings, or staying on the same tab, returns FIX.
			if (currentTabInfo.equals(TAB_SCHEDULE)) {

				// スケジュール作成画面にある場合
				if (scheduleActivity.getCurrentScreen().name().equals(SCHEDULE_CREATE)) {
					// データチェック
					status = scheduleActivity.protectData();
					sukeyaTabInfo.getScheduleActivity()
								 .getScheduleCreate()
								 .setFixEditStatus(status);
				} else {
					sukeyaTabInfo.getScheduleActivity()
				 				 .getScheduleCreate()
				 				 .setFixEditStatus(EditStatus.FIX);
					status = EditStatus.FIX;
				}
			} else if (currentTabInfo.equals(TAB_DIARY)) {
				// 日記作成画面にある場合
				if (diaryActivity.getCurrentScreen().name().equals(DIARY_CREATE)) {
					// データチェック
					status = diaryActivity.protectData();
					sukeyaTabInfo.getDiaryActivity()
							     .getDiaryCreate()
					 		     .setFixEditStatus(status);
				} else {
					sukeyaTabInfo.getDiaryActivity()
					 		 	 .getDiaryCreate()
					 		 	 .setFixEditStatus(EditStatus.FIX);
					status = EditStatus.FIX;
				}
			} else if (currentTabInfo.equals(TAB_MEMO)) {
				// メモ作成画面にある場合
				if (memoActivity.getCurrentScreen().name().equals(MEMO_CREATE)) {
					// データチェック
					status = memoActivity.checkSaveSchedule();
					// The memo tab uses checkSaveSchedule, and its status is stored on the
					// activity itself instead of a create screen.
					sukeyaTabInfo.getMemoActivity()
								 .setFixEditStatus(status);
				} else {
					sukeyaTabInfo.getMemoActivity()
					 		 	 .setFixEditStatus(EditStatus.FIX);
					status = EditStatus.FIX;
				}
			}
		}
		// For example, on the diary create screen with an unsaved change, clicking memo returns
		// whatever protectData returns, and EDIT makes the caller show the save-check dialog.
		return status;
	}

	/**
	 * Admob非表示購入状況確認メソッド
	 *
	 * @return
	 */
	boolean isPurchaseAdmob() {
		SettingManage mng = sukeyaTabInfo.getSettingManage();
		SettingBean bean = mng.getData(0);
		// Flags are stored as ints and only exactly 1 counts as bought; authPassword instead
		// accepts any non-zero purchase flag, so a stored 2 passes there but not here.
		return (bean.getAdmobCancel() == Integer.parseInt("1")) ? true : false;
	}

	/**
	 * パスワードロック購入確認メソッド
	 *
	 * @return
	 */
	boolean isPurchasePasswordLock() {
		SettingManage mng = sukeyaTabInfo.getSettingManage();
		SettingBean bean = mng.getData(0);
		// Same exact-1 test for the password lock purchase.
		return (bean.getPasswordLockParchase() == Integer.parseInt("1")) ? true : false;
	}

	/**
	 * メモ購入確認メソッド
	 *
	 * @return
	 */
	boolean isPurchaseMemo() {
		SettingManage mng = sukeyaTabInfo.getSettingManage();
		SettingBean bean = mng.getData(0);
		// Same exact-1 test for the memo purchase; onTabChanged uses it to pick the memo bar.
		return (bean.getMemoParchase() == Integer.parseInt("1")) ? true : false;
	}

	/**
	 * ラベル購入確認メソッド
	 *
	 * @return
	 */
	boolean isPurchaseLabel() {
		SettingManage mng = sukeyaTabInfo.getSettingManage();
		SettingBean bean = mng.getData(0);
		// Same exact-1 test for the label purchase.
		return (bean.getLabelParchase() == Integer.parseInt("1")) ? true : false;
	}

	/**
	 * パスワードロック有効状態確認
	 */
	public boolean isEnablePasswordLock() {
		SettingManage mng = sukeyaTabInfo.getSettingManage();
		SettingBean bean = mng.getData(0);
		// Reports whether the lock is switched on, apart from whether it was bought.
		return (bean.getPasswordLock() == Integer.parseInt("1")) ? true : false;
	}

	/**
	 * パスワードリセットメソッド
	 */
	public void resetPassword() {
		// Turns the lock off, empties the password and clears the question id, then writes row 0
		// back.
		SettingManage setmng = MainTabActivity.getSukeyaTabInfo().getSettingManage();
		SettingBean setbean = setmng.getData(0);
		setbean.setPasswordLock(0);
		setbean.setPassword("");
		setbean.setSeqretQuestionId(-1);
		// 設定情報を更新する
		setmng.writeSetting(setbean);
	}

	/**
	 * パスワード認証完了（パスワード入力完了処理）
	 */
	public void onPasswordInput(String password, int questionId, String answerText) {

		// アプリ終了時イベント
		if (password == null && answerText == null) {
			// Both password and answer being null is taken as giving up: an alert is shown and the
			// activity finishes.
			CommonUtility.alert(context, context.getResources().getString(R.string.application_not_start));
			finish();
		}
	}

	/**
	 * パスワード初期化用完了メソッド
	 * ※パスワードリセット処理
	 */
	@Override
	public void onPasswordReset(boolean isReset) {
		// The dialog is dismissed before the settings are reset.
		if (isReset) {
			// ダイアログ
			passwordDialog.dismiss();
			resetPassword();
		}
	}

	/**
	 * メイン画面破棄処理
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// The analytics end call goes through the static tab info shared by every instance.
		// analyticsStart is called at the end of startup. Only the instance that tab info belongs
		// to ends the session: not one destroyed before its startup made it, nor one a later
		// start replaced.
		if (getMainActivity() == this) {
			sukeyaTabInfo.analyticsEnd();
		}
	}

	/**
	 * タブ上のLabel/Imageの配置をカスタマイズするためのクラス。
	 * この上にImageViewとTextViewを配置し、
	 * コンストラクタで文字列・アイコンの設定処理をする。
	 *
	 */
	public class CustomTabContentView extends FrameLayout {
		/**
		 * Padding flags; NONE or any unknown value keeps the default padding.
		 */
		private static final int NONE = 0;
		private static final int CENTER = 1;
        private static final int LEFT = 2;
        private static final int RIGHT = 3;

		/** このViewのインフレータ */
		private LayoutInflater mInflater;

		/**
		 * タブに表示するLabel/Imageを指定してViewObjectを構築します
		 * @param context
		 * @param title
		 */
		public CustomTabContentView(Context context, String title, int icon) {
			// The three-argument form uses CENTER padding.
			this(context, title, icon , CENTER);
		}

		/**
	     * タブに表示するLabel/Imageを指定してViewObjectを構築します
	     * @param context
	     * @param title
	     * @param flag
	     */
	    public CustomTabContentView(Context context, String title, int icon, int flag) {
	        // The layout is inflated with this frame as root and attached, so view is this frame
	        // holding the text and image views.
	        super(context);
	        // インフレータを取得
	        mInflater = (LayoutInflater) MainTabActivity.this.getApplicationContext()
	        					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // レイアウトの展開
	        View view = mInflater.inflate(R.layout.custom_tabwidget, this);
	        // テキストのセット
	        TextView txtview = (TextView)view.findViewById(R.id.textview);
	        txtview.setText(title);

	        // アイコンのセット
	        ImageView imgview = (ImageView)view.findViewById(R.id.imageview);
	        imgview.setImageResource(icon);

	        // フォントを設定します
	        CommonUtility.changeFont(context, view.findViewById(R.id.textview), CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);

	        // 左右のタブの余白を詰める場合
	        switch (flag) {
	        case CENTER:
	        	// One pixel on each side between tabs; LEFT drops the left gap and RIGHT the right
	        	// one, so the outer edges of the tab bar have none.
	        	setPadding(1, 0, 1, 0);
	        	break;
			case LEFT:
				setPadding(0,0,1,0);
				break;
			case RIGHT:
				setPadding(1,0,0,0);
				break;
			case NONE:
			default:
				break;
			}
	    }
	}
}
