/*
 * Drives the one-day schedule screen of ScheduleActivity. It reads the date held in the main
 * activity's shared Calendar, loads that day's schedules through the parent's ScheduleManage, and
 * rebuilds the header and the list of rows. drawDayCalendar draws the screen and wires the
 * buttons; the prev and next buttons then shift the shared Calendar by one day and redraw. The
 * detail and share buttons open a ListViewDialog, whose selection returns through
 * onSelectedListViewItem and leads to editing, a Bluetooth send or a Bluetooth receive. writeData
 * and redrawForShare are the BluetoothShareInterface callbacks for a received schedule.
 */
package jp.co.jallevan.android.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import jp.co.jallevan.android.bean.EmojiBean;
import jp.co.jallevan.android.bean.LabelBean;
import jp.co.jallevan.android.bean.ScheduleBean;
import jp.co.jallevan.android.db.EmojiManage;
import jp.co.jallevan.android.db.LabelManage;
import jp.co.jallevan.android.db.ScheduleManage;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.BluetoothCommonConsts;
import jp.co.jallevan.android.utility.BluetoothShareInterface;
import jp.co.jallevan.android.utility.BluetoothUtil;
import jp.co.jallevan.android.utility.CommonUtility;
import jp.co.jallevan.android.utility.EmojiTextView;
import jp.co.jallevan.android.utility.GifView;
import jp.co.jallevan.android.utility.ListViewDialog;
import jp.co.jallevan.android.utility.ListViewDialogInterface;

public class ScheduleDay implements ListViewDialogInterface, BluetoothShareInterface {

	/**
	 * Each string from getScheduleArray is cut by position: characters 0 to 4 go to the time view,
	 * and everything from index 6 goes to the contents view, so index 5 is skipped. For example,
	 * "09:30 Meeting" gives "09:30" and "Meeting".
	 */
	private static final int CONTENTS_SUBSTRING_POS = 6;
	private static final int TIME_SUBSTRING_POS = 5;

	/**
	 * Filled by getDaySchedule. Dialog positions and row indexes are applied both to this list and
	 * to getScheduleArray, so the two must hold the same schedules in the same order.
	 */
	private ArrayList<ScheduleBean> scheduleList;
    private ScheduleActivity parent;
    private ListViewDialog shareSelectDialog;
    /**
     * Comes from the parent activity, so the Bluetooth state is shared with ScheduleActivity
     * rather than owned here.
     */
    private BluetoothUtil bluetoothUtil;

    /**
     * コンストラクタ
     * @param activity ScheduleActivity
     */
    public ScheduleDay(ScheduleActivity activity) {
    	parent = activity;
    	// The parent must already hold its BluetoothUtil, because it is fetched only once, here.
    	bluetoothUtil = this.parent.getBluetoothUtil();
    }
    
    /**
     * 日付表示部のフォントを変更します。
     */
    public void setOriginalFont() {
    	// Applies the app font to the date header, the label text and the create, detail and share
    	// buttons.
    	TextView calendarDateText = (TextView) parent.findViewById(R.id.calendar_day_date);
    	CommonUtility.changeFont(parent, calendarDateText, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
    	
    	TextView labelText = (TextView) parent.findViewById(R.id.schedule_day_label);
    	CommonUtility.changeFont(parent, labelText, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
    	
    	int[] buttonId = {
    			R.id.create_schedule,
    			R.id.detail_schedule,
    			R.id.share_schedule
    	};
    	for (int i = 0; i < buttonId.length; i++) {
    		Button button = (Button) parent.findViewById(buttonId[i]);
        	CommonUtility.changeFont(parent, button, CommonUtility.FONT_TARGET.TARGET_BUTTON);
    	}
    }
    
    /**
     * スケジュール日付を出力します。
     */
    public void drawDayCalendar() {
    	drawScheduleDay();
		setEvents();
    }
    
    /**
     * スケジュール内容を設定します。
     */
    private void setScheduleContents() {
    	LinearLayout layout = (LinearLayout) parent.findViewById(R.id.schedule_day_contents);
    	// The container is cleared first so that each redraw (day change, share refresh) replaces
    	// the rows instead of appending to them.
    	layout.removeAllViews();
    	
    	LayoutInflater inflater =
    			(LayoutInflater) parent.getApplicationContext().getSystemService(
    					Context.LAYOUT_INFLATER_SERVICE);

    	//絵文字ファイル格納配列を作成
    	String[] files = new String[scheduleList.size()];
    	// files[i] holds the emoji GIF of scheduleList[i]. It is read by the row loop below, which
    	// runs over getScheduleArray, so both sources must line up index for index.
    	for (int i = 0; i < scheduleList.size(); i++) {
    		ScheduleBean bean = scheduleList.get(i);
    		files[i] = MainTabActivity.getSukeyaTabInfo().getEmojiManage()
    				.getEmojiFileName(bean.getEmojiId());
    	}

        String[] scheduleContents = parent.getScheduleManage().getScheduleArray();
    	for (int i = 0; i < scheduleContents.length; i++) {
    		// Builds one inflated row per schedule, with a time view, an emoji GIF and the
    		// contents text.
    		LinearLayout contentsLayout = (LinearLayout) inflater.inflate(
    				R.layout.schedule_detail_contents, null, false);
    		
    		TextView timeText = (TextView) contentsLayout.findViewById(R.id.time);
    		// Each entry must be at least 6 characters long, or these substring calls throw.
    		timeText.setText(scheduleContents[i].substring(0, TIME_SUBSTRING_POS));
            
            GifView gifView = (GifView) contentsLayout.findViewById(R.id.day_emoji);
            gifView.setGif(files[i]);

            EmojiTextView contentsText = (EmojiTextView) contentsLayout.findViewById(R.id.contents);
    		contentsText.setText(scheduleContents[i].substring(CONTENTS_SUBSTRING_POS));
            contentsText.exchangeEmoticon();
            
        	CommonUtility.changeFont(parent, timeText, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);
        	CommonUtility.changeFont(parent, contentsText, CommonUtility.FONT_TARGET.TARGET_TEXTVIEW);

            layout.addView(contentsLayout);
    	}
    }
    
    /**
     *  スケジュール情報ヘッダー内容を描画します。
     */
    private void drawHeader() {
        TextView dateText = (TextView) this.parent.findViewById(R.id.calendar_day_date);
    	// The header shows whatever day the shared Calendar currently holds, the same date
    	// getDaySchedule loads.
    	Date time = MainTabActivity.getMainActivity().getCalendar().getTime();
        dateText.setText(CommonUtility.getDateString(this.parent, time, CommonUtility.DATE_FORMAT_TYPE.DATE_YYYYMD));
    }
    
    /**
     * 各種イベントを設定します。
     */
	private void setEvents() {
		//戻るボタン押下時の処理
		ImageButton prevBtn = (ImageButton) this.parent.findViewById(R.id.prev_day);
    	prevBtn.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// changePrevCalendar has already redrawn the new day's rows before the slide
    			// animation starts.
    			changePrevCalendar();
    			parent.slideAnimation(ScheduleActivity.DIRECTION_PREV);
    		}
    	});

		//進むボタン押下時の処理
    	ImageButton nextBtn = (ImageButton) this.parent.findViewById(R.id.next_day);
    	nextBtn.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			changeNextCalendar();
    			parent.slideAnimation(ScheduleActivity.DIRECTION_NEXT);
    		}
    	});
		
    	//作成ボタン押下時の処理
    	Button createBtn = (Button) this.parent.findViewById(R.id.create_schedule);
    	createBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank bean with id -1 opens the create screen as a new entry. writeData also
				// uses id -1 for a schedule to be inserted.
				ScheduleBean bean = new ScheduleBean();
				bean.setId(-1);
				bean.setContents("");
            	parent.displayCreateSchedule(MainTabActivity.getMainActivity().getCalendar(), bean);
			}
    	});
    	
    	//詳細ボタン押下時の処理
    	Button detailBtn = (Button) this.parent.findViewById(R.id.detail_schedule);
    	detailBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	    		selectSchedule(R.id.detail_schedule);
			}
    	});

    	//詳細ビュー押下時の処理
    	LinearLayout detailView = (LinearLayout) this.parent.findViewById(R.id.schedule_day_contents);
    	detailView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	    		selectSchedule(R.id.detail_schedule);
			}
    	});
    	
    	//共有ボタン押下時処理
    	Button shareBtn = (Button) this.parent.findViewById(R.id.share_schedule);
    	shareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null adapter means the device has no Bluetooth, so an alert is shown instead
				// of the share list.
				if (bluetoothUtil.getBtAdapter() == null) {
					CommonUtility.alert(parent, parent.getResources().getString(R.string.bluetooth_notsupport));
				} else {
		    		selectSchedule(R.id.share_schedule);
				}
			}
    	});
	
    	//日記作成ボタン押下時処理
    	ImageButton diaryBtn = (ImageButton) this.parent.findViewById(R.id.create_schdule_diary);
    	diaryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	            MainTabActivity mainActivity = MainTabActivity.getMainActivity();
	            // Switches to the diary tab and makes sure it shows the create screen.
	            mainActivity.getTabHost().setCurrentTab(MainTabActivity.TabType.TAB_DIARY.getInteger());
	            
	            //日記タブの処理
	            if (MainTabActivity.getSukeyaTabInfo().getDiaryActivity() == null) {
	            	//未インスタンス化時は、表示する画面のみ設定する
	            	MainTabActivity.getSukeyaTabInfo().setDiaryScreen(DiaryActivity.DIARY_SCREEN.DIARY_CREATE);
	            }
	            // If the diary activity did not exist yet, only the wanted screen was stored
	            // beforehand. The lines below dereference getDiaryActivity, so they rely on
	            // onTabChanged having created it.
	            mainActivity.onTabChanged(MainTabActivity.TAB_DIARY);
	            
	            //日記作成画面以外を表示中の場合は、日記作成画面へ切り替える
	            if (MainTabActivity.getSukeyaTabInfo().getDiaryActivity().getCurrentScreen()
	            		!= DiaryActivity.DIARY_SCREEN.DIARY_CREATE) {
	            	MainTabActivity.getSukeyaTabInfo().getDiaryActivity()
	            		.changeScreen(DiaryActivity.DIARY_SCREEN.DIARY_CREATE);
	            }
			}
    	});
	}

    /**
     * スケジュール日付変更メソッド(前日)
     */
	public void changePrevCalendar() {
    	// Flags the parent as slided before the date moves and the screen is redrawn.
    	this.parent.setSlided(true);
		MainTabActivity mainActivity = MainTabActivity.getMainActivity();
		// Calendar.add rolls over month and year boundaries, so the first day of a month minus one
		// becomes the last day of the previous month.
		mainActivity.getCalendar().add(Calendar.DATE, -1);
		drawScheduleDay();
	}

    /**
     * スケジュール日付変更メソッド(次日)
     */
    public void changeNextCalendar() {
    	this.parent.setSlided(true);
		MainTabActivity mainActivity = MainTabActivity.getMainActivity();
		mainActivity.getCalendar().add(Calendar.DATE, 1);
		drawScheduleDay();
    }

    /**
     * スケジュールの詳細を設定します。
     */
    private void setDetailSchedule() {
    	
    }

    /**
     * スケジュールの詳細を描画します。
     */
    private void drawScheduleDay() {
    	// The order matters: getDaySchedule must refresh scheduleList before setScheduleContents
    	// reads it for the emoji files.
    	drawHeader();
    	getDaySchedule();
    	setDetailSchedule();
    	setScheduleContents();
    }
    
    /**
     * 選択された日付の詳細の選択ダイアログを表示します。
     */
    private void selectSchedule(int callId) {
    	// A new dialog is built only when none is currently showing, so repeated taps do not stack
    	// dialogs.
    	if (shareSelectDialog == null || !shareSelectDialog.isShowing()) {
            String[] scheduleContents = this.parent.getScheduleManage().getScheduleArray();
            String[] shareList;
            
        	//呼び出し元が共有の場合のみ、新しくリスト配列を作成し、受信を追加する。
        	if (callId == R.id.share_schedule) {
                // The share list gets one extra final entry for receiving. With 3 schedules,
                // positions 0 to 2 send a schedule and position 3 starts receiving.
                shareList = new String[scheduleContents.length + 1];
                for (int i = 0; i < scheduleContents.length; i++) {
                	shareList[i] = scheduleContents[i];
                }
                shareList[shareList.length - 1] = this.parent.getResources().getString(R.string.share_receive);
        	} else {
        		shareList = scheduleContents;
        	}
        	
            //リストビューダイアログの準備
            shareSelectDialog = new ListViewDialog(this.parent);
            // The dialog calls back onSelectedListViewItem on this object, and the call id tells
            // that method which button opened it.
            shareSelectDialog.setParent(this);
            shareSelectDialog.setCallOfId(callId);
            shareSelectDialog.setListviewTypeNormal(false);
            shareSelectDialog.showDialog(shareList);
    	}
    }
    
    /* (非 Javadoc)
	 * @see jp.co.jallevan.android.utility.ListViewDialogInterface#onSelectedListViewItem()
	 */
    @Override
	public void onSelectedListViewItem() {
        // The position indexes the list passed to showDialog, which here is the schedule array,
        // with the receive entry appended when sharing.
        int selectedItemPosition = shareSelectDialog.getSelectedItemPosition();

        //選択された位置のアイテムについて、処理を実行
        switch (shareSelectDialog.getCallOfId()) {
	        case R.id.detail_schedule:
	        	//詳細編集
	        	editSchedule(selectedItemPosition);
	    		break;
	        case R.id.share_schedule:
	        	//スケジュール共有
	        	executeSharedSchedule(selectedItemPosition);
	    		break;
	    	default:
	    		break;
        }        	
    }
    
	/**
	 * Bluetooth共有のために、送信または要求を受け付ける状態とします。
	 * @param position 選択された位置
	 */
    private void executeSharedSchedule(int position) {
    	//リスト配列の選択項目が、スケジュールの場合はBluetooth共有を実行
    	if (position < scheduleList.size()) {
    		//転送対象スケジュールの取得
        	ScheduleBean bean = scheduleList.get(position);
        	
        	// The bean travels under key "1", the same key writeData looks up on the receiving
        	// side.
        	HashMap<String, Object> transferData = new HashMap<String, Object>();
        	transferData.put("1", bean);
        	
    		//BluetoothにてMessageを送信する
    		bluetoothUtil.setBluetoothType(BluetoothCommonConsts.BLUETOOTH_TYPE.BLUETOOTH_CLIENT);
    		// Client mode: Bluetooth is asked to turn on, and the map is handed over to be sent.
    		bluetoothUtil.bluetoothEnableRequest();
    		bluetoothUtil.setTransferData(transferData);
    	} else {
			// Receive branch, reached only by the appended last entry. The calling class is
			// registered so the later writeData and redrawForShare callbacks reach this object,
			// and the device is made discoverable as a server.
			MainTabActivity.getMainActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		//呼び出し元クラスを設定
    		bluetoothUtil.setCallingClass(this);
        	//BluetoothにてMessageを受信する
    		bluetoothUtil.setBluetoothType(BluetoothCommonConsts.BLUETOOTH_TYPE.BLUETOOTH_SERVER);
    		bluetoothUtil.bluetoothDiscoverableRequest();
    	}
    }

    /**
	 * 選択された位置のスケジュールを編集可能な状態にします。
	 * @param position 選択された位置
	 */
	private void editSchedule(int position) {
		// The position comes from the detail dialog, which lists getScheduleArray, so it assumes
		// that array has the same order as scheduleList.
		ScheduleBean bean = scheduleList.get(position);
		this.parent.displayCreateSchedule(MainTabActivity.getMainActivity().getCalendar(), bean);
	}

	/**
	 * カレンダー日付に該当するスケジュールを取得します。
	 */
	public void getDaySchedule() {
		Date date = MainTabActivity.getMainActivity().getCalendar().getTime();
		// readSchedule loads the date into the ScheduleManage, and getScheduleList then returns
		// that day's beans.
		this.parent.getScheduleManage().readSchedule(date);
		scheduleList = this.parent.getScheduleManage().getScheduleList();
	}

	@Override
	public void redrawForShare() {
		// After a transfer, the service is stopped, the day is reloaded and redrawn, and the share
		// dialog opened by selectSchedule is closed.
		bluetoothUtil.stopService();
		getDaySchedule();
        drawScheduleDay();
		shareSelectDialog.dismiss();
	}

	@Override
	public void writeData(Context context, Object obj) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> hm = (HashMap<String, Object>) obj;
		// A missing map or a map without key "1" is ignored, and nothing is written.
		if (hm == null || hm.get("1") == null) {
			return;
		}

    	ScheduleBean bean = (ScheduleBean) hm.get("1");
    	
    	//共有元でのみ存在するラベル情報の場合は、0（未分類）へ変更
        LabelManage lm = MainTabActivity.getSukeyaTabInfo().getLabelManage();
        // A label id not found in the local label list is replaced by 0, which the code's own
        // comment calls uncategorised.
        ArrayList<LabelBean> labelList = lm.getLabelList();
        boolean isExisted = false;
        for (LabelBean lbx : labelList) {
        	if (lbx.getLabId() == bean.getLabelId()) {
        		isExisted = true;
        		break;
        	}
        }
        if (!isExisted) {
        	bean.setLabelId(0);
        }

        //共有元でのみ存在する絵文字情報の場合は、0(初期値)へ変更
        EmojiManage em = MainTabActivity.getSukeyaTabInfo().getEmojiManage();
        // The same check is applied to the emoji id, which falls back to 0 when it is unknown
        // locally.
        ArrayList<EmojiBean> emojiList = em.getEmojiList();
        isExisted = false;
        for (EmojiBean ebx : emojiList) {
        	if (ebx.getEmoId() == bean.getEmojiId()) {
        		isExisted = true;
        		break;
        	}
        }
        if (!isExisted) {
        	bean.setEmojiId(0);
        }
        
        //情報を反映する。
        ScheduleManage scheduleManage = parent.getScheduleManage();
        // A schedule that isExistSchedule already finds is not written again, and an alert is
        // shown instead. Otherwise the id is set to -1 so the bean is written as a new record
        // rather than reusing the sender's id.
        if (!scheduleManage.isExistSchedule(bean)) {
        	bean.setId(-1);
        	scheduleManage.writeSchedule(bean);
        } else {
			//既に存在する旨のメッセージ表示
			CommonUtility.alert(parent, parent.getResources().getString(R.string.share_schedule_exist));
        }
	}
}
