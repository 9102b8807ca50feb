/*
 * Runs the memo tab, switching one FrameLayout between a memo list, a create form and an edit
 * form. Each switch sets currentScreen and then calls setLayout, setEventMethod and
 * changeBarButton in that order, because the event setup finds views in the layout that was just
 * inflated. The editor's state is held in fields that the save and delete paths read later:
 * editMemo, datetime, selectedLabelPosition, contents and checkBoxStatus. A memo ID of -1 marks a
 * memo that has not been stored yet. Reads and writes go through LabelManage and MemoManage.
 */
package jp.co.jallevan.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import jp.co.jallevan.android.bean.MemoBean;
import jp.co.jallevan.android.db.LabelManage;
import jp.co.jallevan.android.db.MemoManage;
import jp.co.jallevan.android.db.SQLiteHelper;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.CommonUtility;
import jp.co.jallevan.android.utility.DatetimeDialog;
import jp.co.jallevan.android.utility.EditStatus;
import jp.co.jallevan.android.utility.ListViewDialog;
import jp.co.jallevan.android.utility.ListViewDialogInterface;
import jp.co.jallevan.android.utility.MemoListViewAdapter;

public class MemoActivity extends Activity implements OnClickListener, ListViewDialogInterface {

	// ラベル初期設定
	private int labelInitial = 0;
	/**
	 * Label picker dialog, reused while it is showing; onSelectedListViewItem reads the chosen
	 * entry back from it.
	 */
	private ListViewDialog labelDialog;
	private String[] labelItems;
	/**
	 * Index into the label name array, not a label ID; saveMemoDate and checkSaveSchedule turn it
	 * into an ID with labelManage.getLabelId.
	 */
	private int selectedLabelPosition;

	private Button createLabelBtn;
	private CheckBox checkBox;
	private Context context;
	/**
	 * The 1-based month built in the date dialog; totalMonth is used in its place when the picker
	 * reports day 0.
	 */
	private int nMonth;
	private int totalMonth = 12;
	/**
	 * Chosen date and time in the string form used by SQLiteHelper, or null when none is set;
	 * saveMemoDate writes it into the memo.
	 */
	private String datetime;
	private String memoDataDated;
	private DatetimeDialog dateTimeDlg;

	private LabelManage labelManage;
	private MemoManage memoManage;

	private String contents;
	private MEMO_SCREEN currentScreen;
	/**
	 * Memo being created or edited; it must be set before switching to the create or edit screen,
	 * because initializeInputField reads it.
	 */
	private MemoBean editMemo;

	/**
	 * Fix-checkbox state captured on save; checkIntoDb unboxes it, so saving while it is null
	 * throws NullPointerException.
	 */
	private Boolean checkBoxStatus;
	private EditStatus fixEditStatus;

	public enum MEMO_SCREEN {
		MEMO_LIST, MEMO_CREATE, MEMO_EDIT, MEMO_GUIDE
	}

	public MEMO_SCREEN getCurrentScreen() {
		return currentScreen;
	}

	public EditStatus getFixEditStatus() {
		return fixEditStatus;
	}

	public void setFixEditStatus(EditStatus fixEditStatus) {
		this.fixEditStatus = fixEditStatus;
	}

//-------------------------------------------------------------------------
// 選択されたメモデータを保持する
// @param memo メモデータ
//-------------------------------------------------------------------------
	public void setEditMemo (MemoBean  memo) {
		this.editMemo = memo;
   }

	public MemoBean  getEditMemo () {
		return editMemo;
   }

	public MemoManage getMemoManage() {
		return memoManage;
	}

	//-------------------------------------------------------------------------
	// 入力欄を初期化
	//-------------------------------------------------------------------------
	public void initializeInputField () {
		// A new memo gets blank fields, no date, the labelInitial label and the first list
		// position.
		if (editMemo.getMemoId() == -1) {

			TextView tdText = (TextView) findViewById(R.id.memo_datetime_text);
			tdText.setText("");
			EditText memoEditText = (EditText) findViewById(R.id.memo_edit_text);
			memoEditText.setText("");
			datetime = null;

			createLabelBtn = (Button) findViewById(R.id.memo_lebel_btn);
			String defaultLabel_Name = labelManage.getLabelName(labelInitial);
			createLabelBtn.setText(defaultLabel_Name);
			// checkbox の初期化
			checkBox = (CheckBox) findViewById(R.id.memo_checkbox);
			checkBox.setChecked(false);
			selectedLabelPosition = 0;

		} else {
			// メモデータの設定
			// ラベルID
			int memoDataLabel = editMemo.getLabId();
			String memoDataLabelName = labelManage.getLabelName(memoDataLabel);
			// Starts from the memo's own label, so saving without opening the label picker keeps
			// that label.
			selectedLabelPosition = labelManage.getLabelIndex(memoDataLabel);
			// メモ内容
			String memoDataContents = editMemo.getMemoContents();
			// 日付
			String memoDataDate = editMemo.getMemoDate();
			// Keeps the stored string, so an edit that never opens the date dialog saves the same
			// date back.
			datetime = memoDataDate;
			// A null or empty date means none was set, and the not_todo_time text is shown
			// instead.
			if ( memoDataDate != null && !"".equals(memoDataDate)){
				Date date = SQLiteHelper.stringToDatetime(memoDataDate);
				memoDataDated = CommonUtility.getDateString(context, date,
	                    CommonUtility.DATE_FORMAT_TYPE.DATE_YYYYMDHM);
			}
			else {
				memoDataDated = this.getResources().getString(R.string.not_todo_time);
			}

			// 時間表示
			TextView tdText = (TextView) findViewById(R.id.memo_datetime_text);
			tdText.setText(memoDataDated);
			EditText memoEditText = (EditText) findViewById(R.id.memo_edit_text);
			memoEditText.setText(memoDataContents);

			createLabelBtn = (Button) findViewById(R.id.memo_lebel_btn);
			createLabelBtn.setText(memoDataLabelName);
		    // 固定フラグが1ならチェックを付ける
			checkBox = (CheckBox) findViewById(R.id.memo_checkbox);
		    // Only a flag of exactly 1 checks the box; any other value leaves it unchecked.
		    if (editMemo.getMemoFixFlag() == 1) {
		        checkBox.setChecked(true);
		    }
		    else {
		    	checkBox.setChecked(false);
		    }

		}

	}

	//-------------------------------------------------------------------------
	// public method
	//-------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_memo);

		// Registers this instance in the shared tab info held by MainTabActivity.
		MainTabActivity.getSukeyaTabInfo().setMemoActivity(this);

		context = this;

		// The label manager is shared through the tab info, while the memo manager is created here
		// and prepared before the list screen reads its memo arrays.
		labelManage = MainTabActivity.getSukeyaTabInfo().getLabelManage();
		memoManage = new MemoManage(context);
		memoManage.prepareMemoManage();

		// メモ一覧画面を表示
		currentScreen = MEMO_SCREEN.MEMO_LIST;
		// The layout is inflated first so that the list view exists when the list events are
		// wired.
		setLayout(currentScreen);
		setEventMethod(currentScreen);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled only while the main activity's home button is visible. On the list it
		// returns to the home screen, and elsewhere it acts like the editor's back button;
		// returning false reports the key as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageButton homeBtn = (ImageButton) MainTabActivity.getMainActivity().findViewById(R.id.home_btn);
			if (homeBtn.getVisibility() == View.VISIBLE) {
				if (currentScreen.equals(MEMO_SCREEN.MEMO_LIST)) {
					MainTabActivity.getMainActivity().visibleCtrlHomeScreen(true);
					return true;
				} else {
					editBackBtnClick();
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * set layout main / create / edit.
	 *
	 * @param type
	 */
	private void setLayout(MEMO_SCREEN type) {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.memo_tab_layout);
    	// The frame holds at most the one child added below, so the previous screen is removed
    	// first.
    	if (frameLayout.getChildCount() >= 1) {
    		frameLayout.removeViewAt(0);
    	}

    	LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	LinearLayout linearLayout = null;

    	// Without the memo purchase, every screen type shows the guide layout. With it, MEMO_GUIDE
    	// inflates nothing and the frame stays empty.
    	if (MainTabActivity.getMainActivity().isPurchaseMemo()) {
    		// upgrade
    		switch (type) {
    		case MEMO_LIST: linearLayout = (LinearLayout) inflater.inflate(R.layout.memo_main, null, false); break;
    		case MEMO_CREATE: linearLayout = (LinearLayout) inflater.inflate(R.layout.memo_create, null, false); break;
    		// The edit screen reuses the create layout; only the footer bar buttons differ.
    		case MEMO_EDIT: linearLayout = (LinearLayout) inflater.inflate(R.layout.memo_create, null, false); break;
    		default: break;
    		}
    	} else {
    		// not upgrade
    		linearLayout = (LinearLayout) inflater.inflate(R.layout.guide_pay_version, null, false);
    	}

    	if (linearLayout != null) {
    		frameLayout.addView(linearLayout);
    	}

    	CommonUtility.changeFont(getApplicationContext(), linearLayout);
	}

	/**
	 * setting button action method.
	 *
	 * @param type
	 */
	private void setEventMethod(MEMO_SCREEN type) {
		// Without the purchase no listeners are wired, since the guide layout has none of these
		// views.
		if (MainTabActivity.getMainActivity().isPurchaseMemo()) {

			switch (type) {
			case MEMO_LIST: setMemoListEvent(); break;
			// Listeners are attached first, then initializeInputField fills the fields from
			// editMemo.
			case MEMO_CREATE: setMemoCreateEvent(); initializeInputField (); break;
			case MEMO_EDIT: setMemoEditEvent();	initializeInputField (); break;
			default: break;
			}
		}
	}

	/**
	 * setting memo list screen event.
	 */
	private void setMemoListEvent () {

		// These five arrays come from the managers in parallel, so row i of the adapter shows
		// entry i of each array.
		Integer [] memoLabelIds = memoManage.getMemoLabelArray();
		String [] memoLabelNames = labelManage.getLabelNamesArray(memoLabelIds);
		String [] memoItems = memoManage.getMemoArray();
		String [] memoDateItems = memoManage.getMemoDateArray();
		int [] memoFixFlag = memoManage.getMemoFixFlagArray();

		ListView listView = (ListView) findViewById(R.id.memo_listview);
		MemoListViewAdapter adapter = new MemoListViewAdapter(this,  memoDateItems,
				memoLabelNames, memoItems, memoFixFlag, R.layout.memo_list_row, listView);
		if (listView != null) {
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 選択したメモを編集する
					MemoBean memo = memoManage.getData (position);

					setEditMemo(memo);

					currentScreen = MEMO_SCREEN.MEMO_EDIT;
					setLayout(currentScreen);
					setEventMethod(currentScreen);
					changeBarButton(currentScreen);
					// The label button is wired here because setMemoEditEvent attaches no listener
					// to it.
					createLabelBtn = (Button) findViewById(R.id.memo_lebel_btn);
					createLabelBtn.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							selectLabelMemo();
						}
					});
				}
			});
		}
		// 新規メモボタン
		Button newBtn = (Button) MainTabActivity.getMainActivity().findViewById(R.id.memo_new_btn);
		if (newBtn != null) {
			newBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					newBtnClick();
				}
			});
		}

	}

	/**
	 * setting edit screen memo create event.
	 */
	private void setMemoCreateEvent () {
		// 日時設定
		final View btnDatetime = findViewById(R.id.datetime_btn);
		// This activity's own onClick opens the date and time dialog.
		btnDatetime.setOnClickListener(this);
		// 保存ボタン
		Button saveBtn = (Button) MainTabActivity.getMainActivity().findViewById(R.id.edit_save_btn);
		saveBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				editSaveBtnClick();
			}
		});
		// 削除ボタン
		Button deleteBtn = (Button) MainTabActivity.getMainActivity().findViewById(R.id.edit_delete_btn);
		deleteBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				editDeleteBtnClick();
			}
		});
		// バックボタン
		Button backBtn = (Button) MainTabActivity.getMainActivity().findViewById(R.id.edit_back_btn);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				editBackBtnClick();
			}
		});

	}

	/**
	 * setting edit screen memo edit event.
	 */
	private void setMemoEditEvent () {
		// 日時設定
		final View btnDatetime = findViewById(R.id.datetime_btn);
		btnDatetime.setOnClickListener(this);
		// メモ更新ボタン
		Button saveBtn = (Button) MainTabActivity.getMainActivity().findViewById(R.id.creatememo_update_btn);
		saveBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				editSaveBtnClick();
			}
		});
		// メモ削除ボタン
		Button deleteBtn = (Button) MainTabActivity.getMainActivity().findViewById(R.id.creatememo_destroy_btn);
		deleteBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				editDeleteBtnClick();
			}
		});
		// メモバックボタン
		Button backBtn = (Button) MainTabActivity.getMainActivity().findViewById(R.id.creatememo_back_btn);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				editBackBtnClick();
			}
		});
	}

	/**
	 * change footer bar button type.
	 *
	 * @param screen
	 */
	public void changeBarButton(MEMO_SCREEN screen) {
		switch (screen) {
		// Maps each memo screen to the footer bar the main activity should show.
		case MEMO_LIST: MainTabActivity.getMainActivity().changeBarButton(BarButtonType.MEMO_BAR); break;
		case MEMO_CREATE: MainTabActivity.getMainActivity().changeBarButton(BarButtonType.EDIT_BAR); break;
		case MEMO_EDIT: MainTabActivity.getMainActivity().changeBarButton(BarButtonType.MEMO_EDIT_BAR);	break;
		case MEMO_GUIDE: MainTabActivity.getMainActivity().changeBarButton(BarButtonType.NONE_BAR); break;
		default: break;
		}
	}

	/**
	 * 新規メモボタンクリック.
	 */
	private void newBtnClick() {
		MemoBean memo = new MemoBean ();

		setEditMemo (memo);

		//新しくedit_memo_idを-1にする
        editMemo.setMemoId(-1);
		currentScreen = MEMO_SCREEN.MEMO_CREATE;
		setLayout(currentScreen);
		setEventMethod(currentScreen);
		changeBarButton(currentScreen);

        setEditMemo (editMemo);

		String defLabelState = labelManage.getLabelName(labelInitial);
		createLabelBtn = (Button) findViewById(R.id.memo_lebel_btn);
		createLabelBtn.setText(defLabelState);
		// The label button gets its listener here, since setMemoCreateEvent does not attach one.
		createLabelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectLabelMemo();
			}
		});

		checkBox = (CheckBox) findViewById(R.id.memo_checkbox);
		checkBox.setChecked(false);
		// The listener only stores the view; the checked state is read later with isChecked when
		// saving.
		checkBox.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					checkBox = (CheckBox) v;
				}
		});
	}

	/**
	 * 保存ボタンクリック
	 */

	private void editSaveBtnClick() {
		// メモ内容を抽出する
		EditText memoEditText = (EditText) findViewById(R.id.memo_edit_text);
	    // Contents and the checkbox state are copied into fields before saveMemoDate, which reads
	    // those fields rather than the views.
	    contents = memoEditText.getText().toString();
	    // checkboxの状態を抽出する
		checkBox  = (CheckBox)findViewById(R.id.memo_checkbox);
		setCheckBoxStatus(checkBox.isChecked()) ;
	    // 保存の関数
		saveMemoDate();
		// メモリストに戻る
		currentScreen = MEMO_SCREEN.MEMO_LIST;
		setLayout(currentScreen);
		setEventMethod(currentScreen);
		changeBarButton(currentScreen);
		setMemoListEvent();
	}
	/**
	 *  メモを削除
	 */
	private void editDeleteBtnClick() {
	    // メモを削除の確認ダイアログ表示
	    AlertDialog.Builder dlg = new AlertDialog.Builder(this);
	    dlg.setTitle(context.getResources().getString(R.string.reset));
	    dlg.setMessage(context.getResources().getString(R.string.memo_delete_confirm));
	    // On confirm, the list is inflated and filled before the delete, so setMemoListEvent runs
	    // again afterwards to rebuild the rows without the deleted memo.
	    dlg.setPositiveButton("はい", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    	    currentScreen = MEMO_SCREEN.MEMO_LIST;
	    	    setLayout(currentScreen);
	    	    setEventMethod(currentScreen);
	    	    changeBarButton(currentScreen);
	    	    deleateMemoDate();
	    	    setMemoListEvent();
	       }
	    });
	    dlg.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        }
	    });
	    dlg.show();
	}

	/**
	 * Returns to the list without saving, so any typed input is dropped.
	 */
	private void editBackBtnClick() {
	    currentScreen = MEMO_SCREEN.MEMO_LIST;
	    setLayout(currentScreen);
	    setEventMethod(currentScreen);
	    MainTabActivity.getMainActivity().changeBarButton(BarButtonType.MEMO_BAR);
	}
	/**
	 * 日付クリック.
	 */
	public void onClick(View v) {
		// A new dialog is built only when none exists or neither picker is on screen, so repeated
		// taps do not stack dialogs.
		if (dateTimeDlg == null ||
				!(DatetimeDialog.getDatePicker().isShown() || DatetimeDialog.getTimePicker().isShown())) {
			dateTimeDlg = new DatetimeDialog(context);
			dateTimeDlg.setIcon(R.drawable.icon);
			dateTimeDlg.setPositiveButton(context.getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					int nYear = DatetimeDialog.getDatePicker().getYear();
					// A day of 0 forces month 12; otherwise getMonth's 0-based value is made
					// 1-based, so January, as 0, becomes 1 and goes back to 0 in cal.set below.
					if ( DatetimeDialog.getDatePicker().getDayOfMonth() == 0 ) {
					    nMonth = totalMonth;
					}
					else {
					    nMonth = DatetimeDialog.getDatePicker().getMonth() + 1;
					}
					int nDay = DatetimeDialog.getDatePicker().getDayOfMonth();
					int nHour = DatetimeDialog.getTimePicker().getCurrentHour();
					int nMinute = DatetimeDialog.getTimePicker().getCurrentMinute();
					// The set call does not clear the seconds and milliseconds, which keep the
					// current time's values.
					Calendar cal = Calendar.getInstance();
					cal.set(nYear, nMonth-1, nDay, nHour, nMinute);
					Date date = cal.getTime();

					TextView tdText = (TextView) findViewById(R.id.memo_datetime_text);
					tdText.setText( CommonUtility.getDateString(context, date, CommonUtility.DATE_FORMAT_TYPE.DATE_YYYYMDHM));
					// The label shows the localized format, while datetime keeps the database
					// string form for saving.
					datetime = SQLiteHelper.datetimeToString(date);
				}
			});
			dateTimeDlg.setNegativeButton(context.getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dateTimeDlg.show();
		}
	}

	/**
	 * ラベル選択.
	 */
	private void selectLabelMemo() {
		// Label names are fetched again each time the picker opens, so newly added labels appear.
		if (labelDialog == null || !labelDialog.isShowing()) {
			labelItems = labelManage.getLabelNameArray();
			labelDialog = new ListViewDialog(context);
			labelDialog.setParent(this);
			labelDialog.showDialog(labelItems);
		}
	}

	/**
	 * ラベル 選択.
	 */
	public void onSelectedListViewItem() {
		// Called back through ListViewDialogInterface after a pick; the position is kept for
		// saving and the name is shown on the button.
		selectedLabelPosition = labelDialog.getSelectedItemPosition();
		String selectLabel = labelDialog.getSelectedItem();
		createLabelBtn.setText(selectLabel);
	}

	/**
	 * 保存.
	 */
	public void saveMemoDate() {
	    // ラベルID決める
		int memoLabelId = labelManage.getLabelId(selectedLabelPosition);
		MemoBean memo = new MemoBean ();
		// 新規と修正を分ける
		if ( editMemo.getMemoId ()== -1) {

		    memo.setMemoId(-1);
		    memo.setMemoContents(contents);
		    memo.setLabId(memoLabelId);
		    memo.setMemoDate(datetime);
		    memo.setMemoFixFlag(checkIntoDb(checkBoxStatus));

		} else {

		    memo.setMemoId(editMemo.getMemoId());
		    memo.setMemoContents(contents);
		    memo.setLabId(memoLabelId);
		    memo.setMemoDate(datetime);
		    memo.setMemoFixFlag(checkIntoDb(checkBoxStatus));
		}

		memoManage.writeMemo (memo);

	}
	/**
	 * 削除.
	 */
	public void deleateMemoDate() {
		// Deletes the memo that was selected for editing.
		memoManage.deleteMemo(editMemo);
	}
	/**
	 * メモ保存状態
	 */
	public boolean memoCheckStatus() {
		// Reads the live checkbox, which initializeInputField or newBtnClick must have looked up
		// first.
		return checkBox.isChecked();
	}

	/**
	 * getメモ保存状態
	 */
	public Boolean getCheckBoxStatus() {
		return checkBoxStatus;
	}
	/**
	 * setメモ保存状態
	 */
	public void setCheckBoxStatus(Boolean checkBoxStatus) {
		this.checkBoxStatus = checkBoxStatus;
	}
	/**
	 * memo save integer
	 */
	public int checkIntoDb(Boolean isCheckStatus) {

		// True maps to 1 and false to 0, the same encoding that initializeInputField tests; a null
		// argument throws on unboxing.
		int intCheck;
		// trueなら1
		if (isCheckStatus)
		{
			intCheck = 1;
		}
		// falseなら0
		else
		{
			intCheck = 0;
		}

    	return intCheck;
    }

	/**
	 * reLoad
	 */
	public void reLoad() {
		// The Handler is bound to the calling thread's Looper, so the posted work runs on that
		// thread, while the new thread does nothing but post.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {

						// The list screen rebuilds its rows, the edit screen goes back to the
						// list, and the create screen is left as it is.
						if (currentScreen.equals(MEMO_SCREEN.MEMO_LIST)) {
							// 一覧を再設定
							setMemoListEvent();
						}
						// 編集画面ならメモ一覧に戻る
						else if (currentScreen.equals(MEMO_SCREEN.MEMO_EDIT)){
							currentScreen = MEMO_SCREEN.MEMO_LIST;
							setLayout(currentScreen);
							setEventMethod(currentScreen);
							changeBarButton(currentScreen);
						}
					}
				});
			}
		}).start();
	}
	/**
	 * check edit schedule.
	 */
	public EditStatus checkSaveSchedule() {

		// The result is EDIT as soon as any field is non-blank: a non-zero label ID, some date
		// text, or some contents. Only label ID 0 with an empty date text and no contents gives
		// FIX; for example, label 0 with no date and the contents "a" gives EDIT.
		int memoLabelId = labelManage.getLabelId(selectedLabelPosition);
		// メモ内容を抽出する
		EditText memoEditText = (EditText) findViewById(R.id.memo_edit_text);
	    contents = memoEditText.getText().toString();
	    // 時間を抽出する
	    TextView tdText = (TextView) findViewById(R.id.memo_datetime_text);

	    if (memoLabelId != 0) {
	    	fixEditStatus = EditStatus.EDIT;
	        setFixEditStatus(fixEditStatus);
		// タイムが入力されているなら
		} else if(tdText.getText().length() != 0) {
			fixEditStatus = EditStatus.EDIT;
	        setFixEditStatus(fixEditStatus);
		// コンテンツが入力されているなら
		} else if(contents.length() != 0) {
			fixEditStatus = EditStatus.EDIT;
	        setFixEditStatus(fixEditStatus);
		} else {
			fixEditStatus = EditStatus.FIX;
	        setFixEditStatus(fixEditStatus);
		}

		return fixEditStatus;
	}
}
