/*
 * Hosts the diary tab, switching one frame between a main diary screen (DiaryMain) and a create
 * screen (DiaryCreate). onCreate registers this activity with MainTabActivity's shared tab info
 * and copies the main calendar. It may reopen the create screen for a date saved in preferences,
 * and onPause writes that screen's body, date and tab back. changeScreen sets currentScreen before
 * setLayout, which swaps the frame's child, wires its events and draws it. Horizontal flings move
 * the date or month and start a slide animation, and isSlided blocks new flings until the
 * animation listener clears it.
 */
package jp.co.jallevan.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

import jp.co.jallevan.android.db.DiaryManage;
import jp.co.jallevan.android.db.SQLiteHelper;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.CommonUtility;
import jp.co.jallevan.android.utility.EditStatus;
import jp.co.jallevan.android.utility.PreferencesAppStatus;

/**
 * currentScreen drives every per-screen switch below (events, drawing, slide target, animation
 * end), so it must hold the screen that is actually shown.
 */
public class DiaryActivity extends Activity
{
	////////////////////////////////////////////////////////////////////////////
	// Const
	////////////////////////////////////////////////////////////////////////////
	/** * 次の日付を取得 */
	public static final int DIRECTION_NEXT = 1;
	/** * 先の日付を取得 */
	public static final int DIRECTION_PREV = 2;

	/** * 0.3秒スライド */
	private final static int DURATION_SLIDE = 300;
	
	/**
	 * 日記画面の種類.
	 */
	public enum DIARY_SCREEN
	{
		DIARY_MAIN,
		DIARY_CREATE
	}

	////////////////////////////////////////////////////////////////////////////
	// Private
	////////////////////////////////////////////////////////////////////////////
	/** * コンテキスト */
	private Context context;
	/** * スライドアニメーション */
	private TranslateAnimation slideNextAnimation, slidePreviousAnimation;
	/** * スライドアニメーション用リスナークラス */
	private SlideAnimationListenerImpl slideAnimationListener;
	/** * スライドフラグ */
	private boolean isSlided = false;
	/** * ジェスチャーディティクター */
	private GestureDetector gestureDetector;
	/** * ダイアリーメイン */
	private DiaryMain diaryMain;
	/** * ダイアリーワンデー */
	private DiaryCreate diaryCreate;
	/** * ダイアリーマネージャ */
	private DiaryManage diaryManage;
	/** * 現在のカレンダー */
	private Calendar currentCalendar;
	/** * 現在の画面タイプ */
	private DIARY_SCREEN currentScreen;

	
	/**
	 * ダイアリーワンデー.
	 * 
	 * @return ダイアリーワンデー
	 */
	public DiaryCreate getDiaryCreate()
	{
		return diaryCreate;
	}

	/**
	 * ダイアリーワンデーをセット.
	 * 
	 * @param diaryCreate ダイアリーワンデー
	 */
	public void setDiaryCreate(DiaryCreate diaryCreate)
	{
		this.diaryCreate = diaryCreate;
	}
	
	/**
	 * ダイアリーメイン.
	 * 
	 * @return ダイアリーメイン
	 */
	public DiaryMain getDiaryMain()
	{
		return diaryMain;
	}

	/**
	 * スライド状態.
	 * 
	 * @return スライド状態
	 */
	public boolean isSlided()
	{
		return isSlided;
	}

	/**
	 * スライド状態をセット.
	 * 
	 * @param isValue スライド状態
	 */
	public void setSlided(boolean isValue)
	{
		isSlided = isValue;
	}

	/**
	 * ダイアリーマネージャ.
	 * 
	 * @return ダイアリーマネージャ
	 */
	public DiaryManage getDiaryManage()
	{
		return diaryManage;
	}


	/**
	 * カレンダー.
	 * 
	 * @return カレンダー
	 */
	public Calendar getCurrentCalendar()
	{
		return currentCalendar;
	}

	/**
	 * カレンダーをセット.
	 * 
	 * @param cal カレンダー
	 */
	public void setCurrentCalendar(Calendar cal)
	{
		currentCalendar = cal;
	}
	
	/**
	 * スクリーン取得.
	 * 
	 * @return スクリーン
	 */
	public DIARY_SCREEN getCurrentScreen()
	{
		return currentScreen;
	}

	/**
	 * スクリーンをセット
	 * 
	 * @param type スクリーン
	 */
	public void setCurrentScreen(DIARY_SCREEN type)
	{
		currentScreen = type;
	}

	/**
	 * アクティビティ生成.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.tab_diary);
		// Registered first, so the shared tab info holds this activity before either screen object
		// is built.
		MainTabActivity.getSukeyaTabInfo().setDiaryActivity(this);
		context = this;
		diaryMain = new DiaryMain(this);
		diaryCreate = new DiaryCreate(this);
		diaryManage = MainTabActivity.getSukeyaTabInfo().getDiaryManage();
		currentCalendar = (Calendar)MainTabActivity.getMainActivity().getCalendar().clone();

		// タブプリファレンス取得
		PreferencesAppStatus preferences = new PreferencesAppStatus(MainTabActivity.getMainActivity().getApplicationContext());
		String tabPreferences = preferences.getStatusXmlTab();
		// A restore happens only when the last saved tab is exactly "Diary" and a non-empty date
		// is saved. The saved date is then applied to both calendars, and the shared screen is
		// forced to DIARY_CREATE so the user returns to that day's entry.
		if(tabPreferences != null && !"".equals(tabPreferences))
		{
			if("Diary".equals(tabPreferences))
			{
				String datePreferences = preferences.getStatusXmlDiaryDate();
				if(datePreferences != null && !"".equals(datePreferences))
				{
					Date date = SQLiteHelper.stringToDate(datePreferences);
					if(currentCalendar == null)
					{
						if(MainTabActivity.getMainActivity().getCalendar() == null)
						{
							MainTabActivity.getMainActivity().setCalendar(Calendar.getInstance());
						}
						currentCalendar = (Calendar)MainTabActivity.getMainActivity().getCalendar().clone();
					}
					currentCalendar.setTime(date);
					MainTabActivity.getMainActivity().getCalendar().setTime(date);
					MainTabActivity.getSukeyaTabInfo().setDiaryScreen(DIARY_SCREEN.DIARY_CREATE);
				}
			}
		}
		// Read from the shared tab info, so the DIARY_CREATE forced above, or whatever screen the
		// tab info held, decides the first layout.
		currentScreen = MainTabActivity.getSukeyaTabInfo().getDiaryScreen();
		setLayout(currentScreen);
		gestureDetector = new GestureDetector(this, simpleOnGestureListener);
		setSlideAnimation();
	}

	/**
	 * アクティビティ一時停止.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		PreferencesAppStatus preferences = new PreferencesAppStatus(MainTabActivity.getMainActivity().getApplicationContext());
		// On the create screen a draft is saved: the body (an empty string when null), the date as
		// formatted by SQLiteHelper, and the tab. The tab is blanked when the home screen is
		// visible, so onCreate's "Diary" check will not reopen it. Any other screen clears the
		// body, photo URI and tab.
		if(currentScreen.equals(DiaryActivity.DIARY_SCREEN.DIARY_CREATE))
		{
			String body = diaryCreate.getBody();
			if(body != null)
			{
				preferences.writeXmlDiaryBody(body);
			}
			else
			{
				preferences.writeXmlDiaryBody("");
			}
			Date date = getCurrentCalendar().getTime();
			preferences.writeXmlDiaryDate(SQLiteHelper.dateToString(date));
			String tab = MainTabActivity.getSukeyaTabInfo().getCurrentTab();
			if(MainTabActivity.getMainActivity().isVisibleHomeScreen())
			{
				tab = "";
			}
			preferences.writeXmlLastTab(tab);
		}
		else
		{
			preferences.writeXmlDiaryBody("");
			preferences.writeXmlDiaryPhotoUri(Uri.parse(""));
			preferences.writeXmlLastTab("");
		}
	}

	/**
	 * アクティビティ廃棄.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 戻るボタンサポート
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// ホーム表示時のみ
			ImageButton homeBtn = (ImageButton)MainTabActivity.getMainActivity().findViewById(R.id.home_btn);
			// Back is handled only while the main activity's home button is visible. Otherwise
			// false is returned and the key is left unconsumed.
			if(homeBtn.getVisibility() == View.VISIBLE)
			{
				switch(currentScreen)
				{
					// From the create screen, all saved preferences are cleared so the draft is
					// not restored, then the main screen is shown again at its saved list
					// position. From the main screen, the home screen is shown instead.
					case DIARY_CREATE:
					{
						PreferencesAppStatus preferences = new PreferencesAppStatus(MainTabActivity.getMainActivity().getApplicationContext());
						preferences.clearAll();
						changeScreen(DIARY_SCREEN.DIARY_MAIN);
						getDiaryMain().restoreListPosition();
						break;
					}
					default:
					{
						MainTabActivity.getMainActivity().visibleCtrlHomeScreen(true);
						break;
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * スライドアニメーションセット.
	 */
	private void setSlideAnimation()
	{
		// Worked example: with a width of 480, the next slide moves the layout from x=480 to 0
		// over 300 ms, and the previous slide moves it from x=-480.
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		slideNextAnimation = new TranslateAnimation(width, 0, 0, 0);
		slideNextAnimation.setDuration(DURATION_SLIDE);
		slidePreviousAnimation = new TranslateAnimation(-width, 0, 0, 0);
		slidePreviousAnimation.setDuration(DURATION_SLIDE);

		// One listener serves both animations, so either one ending re-enables the layout and
		// clears isSlided.
		slideAnimationListener = new SlideAnimationListenerImpl();
		slideNextAnimation.setAnimationListener(slideAnimationListener);
		slidePreviousAnimation.setAnimationListener(slideAnimationListener);
	}

	/**
	 * レイアウトセット.
	 */
	private void setLayout(DiaryActivity.DIARY_SCREEN type)
	{
		FrameLayout frame = (FrameLayout)findViewById(R.id.diary_tab_layout);
		// Removes the previous screen's layout, so the frame shows only the one added below.
		if(frame.getChildCount() >= 1)
		{
			frame.removeViewAt(0);
		}

		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mainLayout = null;
		switch(type)
		{
			case DIARY_MAIN:
				mainLayout = (LinearLayout)inflater.inflate(R.layout.diary_main, null, false);
				break;
			case DIARY_CREATE:
				mainLayout = (LinearLayout)inflater.inflate(R.layout.diary_create, null, false);
				break;
			default:
				break;
		}
		if(mainLayout != null)
		{
			frame.addView(mainLayout);
		}
	    // These calls read currentScreen rather than the parameter. Callers set the field first
	    // (onCreate at 403, changeScreen at 615), so both refer to the same screen, and the calls
	    // run only after the new layout is in the frame.
	    setEventMethod(currentScreen);
		drawDiaryScreen(currentScreen);
		CommonUtility.changeFont(getApplicationContext(), mainLayout);
	}

	/**
	 * イベントセット.
	 * 
	 * @param type 画面タイプ
	 */
	private void setEventMethod(DiaryActivity.DIARY_SCREEN type)
	{
	    switch(type)
		{
		case DIARY_MAIN:
			diaryMain.setEvents();
		    break;
		case DIARY_CREATE:
		    diaryCreate.setEvents();
			break;
		default:
			break;
	    }
	}


	/**
	 * ボタン切替処理.
	 * 
	 * @param type	画面タイプ
	 */
	public void changeBarButton(DiaryActivity.DIARY_SCREEN type)
	{
		// Maps the main screen to NONE_BAR and the create screen to DIARY_CREATE_BAR on the main
		// activity's bar.
		switch(type)
		{
		case DIARY_MAIN:
		{
	    	MainTabActivity.getMainActivity().changeBarButton(BarButtonType.NONE_BAR);
			break;
		}
		case DIARY_CREATE:
		{
	    	MainTabActivity.getMainActivity().changeBarButton(BarButtonType.DIARY_CREATE_BAR);
			break;
		}
		default:
		{
			break;
		}
		}
	}


	/**
	 * 画面タイプ毎に描画する.
	 * 
	 * @param type 画面タイプ
	 */
	private void drawDiaryScreen(DiaryActivity.DIARY_SCREEN type)
	{
		switch(type)
		{
		// ダイアリーメイン
		case DIARY_MAIN:
			diaryMain.drawDiaryMain();
			break;
		// ダイアリーワンデー
		case DIARY_CREATE:
			diaryCreate.drawDiaryDay();
			break;
		default:
			break;
		}
	}


	/**
	 * 画面切替.
	 * 
	 * @param type 画面タイプ
	 */
	public void changeScreen(DIARY_SCREEN type)
	{
		// The field is assigned first, because setLayout's event and draw steps read
		// currentScreen.
		currentScreen = type;
		changeBarButton(currentScreen);
		setLayout(type);
	}

	/**
	 * ジェスチャーイベントリスナー.
	 */
	private final GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
		{
			// Blocks further flings until the slide animation ends and clears isSlided. A fling
			// with no sideways speed starts no slide, so it leaves the flag alone.
			if(!isSlided && velocityX != 0)
			{
				isSlided = true;
				// A positive velocityX goes back one step and a negative one goes forward. The
				// create screen delegates to diaryCreate, while the main screen moves the month by
				// one. isChangeCalendar only gates the date change; the slide plays either way.
				if(velocityX > 0)
				{
					if(currentScreen.equals(DIARY_SCREEN.DIARY_CREATE))
					{
						if(diaryCreate.isChangeCalendar(-1))
						{
							diaryCreate.changePrevCalendar();
						}
					}
					else
					{
						if(diaryMain.isChangeCalendar(-1))
						{
							diaryMain.changeMonthCalendar(-1);
						}
					}
					slideAnimation(DIRECTION_PREV);
				}
				else if(velocityX < 0)
				{
					if(currentScreen.equals(DIARY_SCREEN.DIARY_CREATE))
					{
						if(diaryCreate.isChangeCalendar(1))
						{
							diaryCreate.changeNextCalendar();
						}
					}
					else
					{
						if(diaryMain.isChangeCalendar(1))
						{
							diaryMain.changeMonthCalendar(1);
						}
					}
					slideAnimation(DIRECTION_NEXT);
				}
			}
			// The result of SimpleOnGestureListener is passed through; onTouchEvent ignores it.
			return super.onFling(event1, event2, velocityX, velocityY);
		}
	};

	/**
	 * タッチイベント.
	 * 
	 * @param event MotionEvent
	 * @return 
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every touch is fed to the detector and reported as consumed.
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * スライドアニメーション表示.
	 */
	public void slideAnimation(int direction)
	{
		LinearLayout frame = null;
        // The layout to slide depends on the screen that is showing.
        switch(currentScreen)
        {
	        case DIARY_MAIN:
	        	frame = (LinearLayout)findViewById(R.id.diary_main_layout);
	        	break;
	        case DIARY_CREATE:
	    		frame = (LinearLayout)findViewById(R.id.diary_create_layout);
	        	break;
	        default:
	        	return;
        }
    	if(frame != null)
    	{
			// Disabled for the length of the slide; SlideAnimationListenerImpl.onAnimationEnd
			// enables it again.
			frame.setEnabled(false);
	        if(direction == DIRECTION_NEXT)
	        {
	        	frame.startAnimation(slideNextAnimation);
	        }
	        else
	        {
	        	frame.startAnimation(slidePreviousAnimation);
	        }
    	}
	}

	/**
	 * 戻り処理.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 0 reads the file name sent under CameraPreviewActivity.PHOTO_NAME and
		// parses it into a Uri. Request code 1 takes the Uri from the result's data and also
		// stores it in preferences. In both cases the photo is handed to diaryCreate.
		switch(requestCode)
		{
			case 0:
			{
				if(resultCode == RESULT_OK)
				{
					String photoName = (String)data.getCharSequenceExtra(CameraPreviewActivity.PHOTO_NAME);
					Uri photoUri = Uri.parse(photoName);
					diaryCreate.setPhotoFileName(photoUri);
					postSetDiaryPhoto(photoUri);
				}
				break;
			}
			case 1:
			{
				if(resultCode == RESULT_OK)
				{
					if(data != null && data.getData() != null)
					{
						Uri photoUri = data.getData();
						PreferencesAppStatus preferences = new PreferencesAppStatus(MainTabActivity.getMainActivity().getApplicationContext());
						if(photoUri != null)
						{
							// Stored in preferences; onPause clears it again only when the main
							// screen is showing.
							preferences.writeXmlDiaryPhotoUri(photoUri);
						}
						else
						{
							preferences.clearAll();
						}
						diaryCreate.setPhotoFileName(photoUri);
						postSetDiaryPhoto(photoUri);
					}
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * カレントのフォト画像ファイル名をセット.
	 */
	private void postSetDiaryPhoto(final Uri uri)
	{
		// A Handler built here posts to this thread's looper, so setDiaryPhoto runs after
		// onActivityResult has returned.
		Handler handler = new Handler();
		handler.post
		(
			new Runnable()
			{
				@Override
				public void run()
				{
					diaryCreate.setDiaryPhoto(uri);
				}
			}
		);
	}

	/**
	 * 日記画面の再読込.
	 */
	public void reLoad()
	{
		// The handler is created on the calling thread, and the worker thread only posts back to
		// it. From the create screen, a reload returns to the main screen; otherwise the main
		// screen is redrawn.
		final Handler handler = new Handler();
		new Thread(
			new Runnable()
			{
				public void run()
				{
					handler.post(
						new Runnable()
						{
							public void run()
							{
								if(currentScreen.equals(DiaryActivity.DIARY_SCREEN.DIARY_CREATE))
								{
									changeScreen(DiaryActivity.DIARY_SCREEN.DIARY_MAIN);
								}
								else
								{
									diaryMain.redrawDiary();
								}
							}
						});
				}
		}).start();
	}
	/**
	 * データ保全.
	 * 
	 * @return 編集状態
	 */
	public EditStatus protectData()
	{
		// Delegates to the create screen whatever currentScreen is.
		return diaryCreate.checkSaveDiary();
	}

	/**
	 * スライドアニメーションリスナー(内部クラス).
	 */
	private class SlideAnimationListenerImpl implements Animation.AnimationListener
	{
		@Override
		public void onAnimationStart(Animation animation){}
		/* (非 Javadoc)
		 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
		 */
		@Override
		public void onAnimationEnd(Animation animation)
		{
			LinearLayout mainLayout = null;
			// The screen is looked up when the slide ends, so the layout re-enabled is that of the
			// current screen. isSlided is cleared only when that layout is found.
			switch(currentScreen)
			{
				case DIARY_MAIN:
					mainLayout = (LinearLayout)findViewById(R.id.diary_main_layout);
					break;
				case DIARY_CREATE:
					mainLayout = (LinearLayout)findViewById(R.id.diary_create_layout);
					break;
				default:
					break;
			}
			if(mainLayout != null)
			{
				mainLayout.setEnabled(true);
				isSlided = false;
			}
		}
		@Override
		public void onAnimationRepeat(Animation animation){}
	}
}
