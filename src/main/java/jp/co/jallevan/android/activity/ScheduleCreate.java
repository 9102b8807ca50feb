/*
 * Runs the screen for creating and editing one schedule inside a ScheduleActivity. It fills the
 * inputs from an edited ScheduleBean and a shared Calendar, sets up the button listeners, and
 * writes or deletes the schedule through the parent's schedule manager. Callers must set
 * editSchedule, currentCalendar and prevScreen before initializeInputField runs or any button is
 * pressed, because these are read without null checks. Label and emoji choices come back through
 * the list and emoji dialog callbacks, which update the selected position and emoji ID.
 * getInputSchedule then turns that state and the text field into a bean, used both for saving and
 * for the unsaved-changes check.
 */
package jp.co.jallevan.android.activity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import jp.co.jallevan.android.activity.MainTabActivity.TabType;
import jp.co.jallevan.android.activity.ScheduleActivity.SCHEDULE_SCREEN;
import jp.co.jallevan.android.bean.ScheduleBean;
import jp.co.jallevan.android.db.EmojiManage;
import jp.co.jallevan.android.db.LabelManage;
import jp.co.jallevan.android.db.SQLiteHelper;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.CheckSaveStateDialog;
import jp.co.jallevan.android.utility.CommonUtility;
import jp.co.jallevan.android.utility.CommonUtility.DATE_FORMAT_TYPE;
import jp.co.jallevan.android.utility.CommonUtility.FONT_TARGET;
import jp.co.jallevan.android.utility.EditStatus;
import jp.co.jallevan.android.utility.EmojiDialog;
import jp.co.jallevan.android.utility.EmojiDialogInterface;
import jp.co.jallevan.android.utility.EmojiEditText;
import jp.co.jallevan.android.utility.GifView;
import jp.co.jallevan.android.utility.ListViewDialog;
import jp.co.jallevan.android.utility.ListViewDialogInterface;
import jp.co.jallevan.android.utility.ResourceUtility;

/*
 * スケジュール作成画面クラス
 */

public class ScheduleCreate
		implements ListViewDialogInterface, EmojiDialogInterface {

	// 親アクティビティ
	private ScheduleActivity				parent;

	// スケジュール
	private ScheduleBean					editSchedule;
	/**
	 * Only reachable through its getter and setter; save and delete take the ID from editSchedule,
	 * not from this field.
	 */
	private int								scheduleId;

	// 一つ前の画面
	private SCHEDULE_SCREEN					prevScreen;

	// 選択ラベルポジション
	private int								selectedLabelPosition;
	// 選択した絵文字ID
	private int								selectedEmojiId;

	// 現在日付
	private Calendar						currentCalendar;

	// ラベル選択リストビューの表示
	private ListViewDialog					labelDialog;

	// ラベル選択配列
	private String[]						labelItems;
	/**
	 * Taken once from the shared tab info in the constructor; it supplies the label name array and
	 * converts between list positions and label IDs.
	 */
	private LabelManage						labelManage;
	private EmojiManage						emojiManage;

	/**
	 * One field serves both the icon button and the emoji button; the recorded call ID tells
	 * onSelectedEmojiItem which button opened the dialog.
	 */
	private EmojiDialog emojiDialog;

	// タイムピッカー
	private TimePickerDialog				timePickerDlg;

	public EditStatus getFixEditStatus() {
		return fixEditStatus;
	}

	public void setFixEditStatus(EditStatus fixEditStatus) {
		this.fixEditStatus = fixEditStatus;
	}

	// 編集状態
	private EditStatus						fixEditStatus;

	/*
	 * 編集スケジュール設定
	 */
	public void setEditSchedule(ScheduleBean data) {
		// A bean whose ID is -1 marks a schedule not yet saved, which changes how the delete
		// button, initializeInputField and checkSaveSchedule behave.
		this.editSchedule = data;
	}

	/*
	 * スケジュールIDゲッター
	 */
	public int getScheduleId() {
		return scheduleId;
	}

	/*
	 * スケジュールIDセッター
	 */
	public void setScheduleId(int id) {
		this.scheduleId = id;
	}

	/*
	 * 前回の画面ゲッター
	 */
	public SCHEDULE_SCREEN getPrevScreen() {
		return prevScreen;
	}

	/*
	 * 前回の画面セッター
	 */
	public void setPrevScreen(SCHEDULE_SCREEN screen) {
		prevScreen = screen;
	}

	/*
	 * 現在カレンダーゲッター
	 */
	public Calendar getCurrentCalendar() {
		return this.currentCalendar;
	}

	/*
	 * 現在カレンダーセッター
	 */
	public void setCurrentCalendar(Calendar cal) {
		// The reference itself is kept, so the time picker and initializeInputField change the
		// caller's Calendar object in place.
		currentCalendar = cal;
	}

	/*
	 * 文字のフォントを変更する
	 */
	public void setOriginalFont() {

		// ヘッダ部
		TextView calendarDateText = (TextView) parent
				.findViewById(R.id.create_date);
		// Every view is looked up in the parent activity, so the create layout must already be set
		// there before this runs.
		CommonUtility.changeFont(parent, calendarDateText,
				FONT_TARGET.TARGET_TEXTVIEW);

		TextView timeText = (TextView) parent.findViewById(R.id.time_text);
		CommonUtility.changeFont(parent, timeText, FONT_TARGET.TARGET_TEXTVIEW);

		// タイトルラベル
		TextView label1 = (TextView) parent.findViewById(R.id.sche_cre_label1);
		CommonUtility.changeFont(parent, label1, FONT_TARGET.TARGET_TEXTVIEW);

		// エディットテキスト
		EditText editText = (EditText) parent
				.findViewById(R.id.schedule_create_edit);
		CommonUtility.changeFont(parent, editText, FONT_TARGET.TARGET_EDITTEXT);

		// タグラベル
		TextView label2 = (TextView) parent.findViewById(R.id.sche_cre_label2);
		CommonUtility.changeFont(parent, label2, FONT_TARGET.TARGET_TEXTVIEW);

		// ラベル選択ボタン
		Button labelBtn = (Button) parent.findViewById(R.id.label_select_btn);
		CommonUtility.changeFont(parent, labelBtn, FONT_TARGET.TARGET_BUTTON);

		// ラベル作成ボタン
		Button labelCreateBtn = (Button) parent
				.findViewById(R.id.create_label_btn);
		CommonUtility.changeFont(parent, labelCreateBtn,
				FONT_TARGET.TARGET_BUTTON);
	}

	/*
	 * コンストラクタ
	 */
	public ScheduleCreate(ScheduleActivity activity) {
		// Label and emoji managers are fetched here, so MainTabActivity's tab info must already
		// exist when the screen is built.
		parent = activity;

		labelManage = MainTabActivity.getSukeyaTabInfo().getLabelManage();
		emojiManage = MainTabActivity.getSukeyaTabInfo().getEmojiManage();
	}

	/*
	 * イベント処理
	 */
	public void setEvents() {
		// Inside the anonymous listeners "this" is the listener, so the screen is captured here to
		// hand to the emoji dialog as its callback target.
		final ScheduleCreate create = this;

		// 戻るボタン
		Button returnBtn = (Button) MainTabActivity.getMainActivity()
				.findViewById(R.id.cresche_rtn_btn);
		// Returning discards any edits; no save or unsaved-changes check happens on this path.
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parent.backCreateSchedule(prevScreen);
			}
		});

		// 保存ボタン
		Button saveBtn = (Button) MainTabActivity.getMainActivity()
				.findViewById(R.id.cresche_save_btn);
		// Saving goes straight back to the previous screen, so the data is written before the
		// screen changes.
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// スケジュール保存
				saveSchedule();
				// 前画面に戻る
				parent.backCreateSchedule(prevScreen);
			}
		});

		// 削除ボタン
		Button destroyBtn = (Button) MainTabActivity.getMainActivity().findViewById(
				R.id.cresche_destroy_btn);
		destroyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An ID of -1 means nothing is stored to delete, so the fields are reset to their
				// defaults instead.
				if (editSchedule.getId() == -1) {
					// 未保存の場合は項目をリセットする
					initializeInputField();
				} else {
					// スケジュール削除処理
					Dialog dlg = CommonUtility
							.createConfirmDialog(
									parent,
									null,
									parent.getString(R.string.schedule_delete_confirm),
									new OnClickListener() {

										// Only the confirm button deletes and navigates back; the
										// cancel listener leaves everything as it was.
										public void onClick(
												DialogInterface dialog,
												int which) {
											destroySchedule();
											parent.backCreateSchedule(prevScreen);
										}
									}, new OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
					dlg.show();
				}
			}
		});

		// 時刻選択ボタン
		ImageButton timeBtn = (ImageButton) parent.findViewById(R.id.time_btn);
		timeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new picker is built only when none is visible, so repeated taps do not stack
				// dialogs.
				if (timePickerDlg == null || !timePickerDlg.isShowing()) {
					timePickerDlg = new TimePickerDialog(parent,
							new TimePickerDialog.OnTimeSetListener() {

								@Override
								public void onTimeSet(TimePicker view,
										int hourOfDay, int minute) {
									// Only hour and minute are replaced; year, month and day are
									// kept. For example, picking 9:05 on a given day moves that
									// day's time to 09:05.
									currentCalendar.set(currentCalendar
											.get(Calendar.YEAR),
											currentCalendar.get(Calendar.MONTH),
											currentCalendar.get(Calendar.DATE),
											hourOfDay, minute);
									setScheduleTime(hourOfDay, minute);
								}
							}, currentCalendar.get(Calendar.HOUR_OF_DAY),
							currentCalendar.get(Calendar.MINUTE), true);
					timePickerDlg.show();
				}

			}
		});

		// アイコン選択ボタン
		ImageButton iconBtn = (ImageButton) parent
				.findViewById(R.id.schedule_icon_btn);
		iconBtn.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// The emoji dialog is reopened only when it is not already showing.
				if (emojiDialog == null || !emojiDialog.isShowing()) {
					emojiDialog = new EmojiDialog(parent);
					emojiDialog.setParent(create);
					emojiDialog.setCallOfId(R.id.schedule_icon_btn);
					emojiDialog.showDialog();
				}
						
			}
		});

		// 絵文字選択ボタン
		ImageButton emojiBtn = (ImageButton) parent.findViewById(R.id.emoji_btn);
		emojiBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (emojiDialog == null || !emojiDialog.isShowing()) {
					emojiDialog = new EmojiDialog(parent);
					emojiDialog.setParent(create);
					emojiDialog.setCallOfId(R.id.emoji_btn);
					emojiDialog.showDialog();
				}
			}
		});

		// ラベル選択ボタン
		Button labelBtn = (Button) parent.findViewById(R.id.label_select_btn);
		labelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectLabelSchedule();
			}

		});

		// ラベル登録ボタン
		Button createLabelBtn = (Button) parent
				.findViewById(R.id.create_label_btn);
		createLabelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存されていない場合は、ダイアログを表示する
				if (checkSaveSchedule() == EditStatus.EDIT) {
					// 未保存の場合
					CheckSaveStateDialog cssDialog = new CheckSaveStateDialog(
							parent, TabType.TAB_LABEL);
					cssDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					cssDialog.showDialog();
				} else {
					// 保存済みの場合 (ラベル作成画面の表示)
					parent.displayCreateLabel();
				}
			}
		});
	}

	/*
	 * スケジュールの時刻を設定する
	 */
	private void setScheduleTime(int hour, int minute) {

		TextView timeTextView = (TextView) parent
				.findViewById(R.id.time_text);
		String str;
		// Zero-padded 24-hour text, e.g. hour 7 and minute 5 give "07:05".
		str = String.format("%02d:%02d", hour, minute);
		timeTextView.setText(str);
	}

	/*
	 * アイコン絵文字をセット
	 */
	private void setScheduleEmoji(String name) {
		GifView gifView = (GifView) parent.findViewById(R.id.emoji1);
		gifView.setGif(name);
	}

	/*
	 * 入力欄を初期化
	 */
	public void initializeInputField() {
		drawHeader();

		String contents = "";
		// A new schedule starts with empty text, emoji 0, the first label and the Calendar's
		// current time. A saved one copies its stored date, text, emoji and label into the fields.
		if (editSchedule.getId() == -1) {
			// 未保存の場合は初期値
			selectedEmojiId = 0;
			selectedLabelPosition = 0;
		} else {
			// 保存済みの場合
			Date date = SQLiteHelper.stringToDatetime(this.editSchedule.getDate());
			this.currentCalendar.setTime(date);
			contents = editSchedule.getContents();
			selectedEmojiId = editSchedule.getEmojiId();
			selectedLabelPosition = MainTabActivity.getSukeyaTabInfo().getLabelManage().getLabelIndex(editSchedule.getLabelId());
		}

		// 時刻
		int hour = this.currentCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = this.currentCalendar.get(Calendar.MINUTE);
		setScheduleTime(hour, minute);

		// テキスト
		EmojiEditText editText = (EmojiEditText) parent
				.findViewById(R.id.schedule_create_edit);
		editText.setText(contents);
		editText.exchangeEmoticon();

		// フェイスマーク
		String emojiName = MainTabActivity.getSukeyaTabInfo().getEmojiManage()
				.getEmojiFileName(this.selectedEmojiId);
		setScheduleEmoji(emojiName);

		// ラベル
		if (selectedLabelPosition == -1) {
			// A position of -1 falls back to the first label, so the array index below stays in
			// range.
			selectedLabelPosition = 0;
		}
		// The names are read again so the button matches the current label list; at least one
		// label must exist for the index below.
		labelItems = this.labelManage.getLabelNameArray();
		Button btn = (Button) parent.findViewById(R.id.label_select_btn);
		btn.setText(labelItems[selectedLabelPosition]);
	}

	/*
	 * 絵文字選択時に呼ばれる
	 */
	private void setScheduleContentsEmoji(String fname) {
		EmojiEditText editText = (EmojiEditText) parent.findViewById(R.id.schedule_create_edit);
		ResourceUtility.emoticonInsertToEditText(parent, editText, fname);
	}

	/*
	 * 上部のヘッダを描画
	 */
	private void drawHeader() {
		// 日付
		TextView dateText = (TextView) parent.findViewById(R.id.create_date);
		Date time = this.currentCalendar.getTime();
		dateText.setText(CommonUtility.getDateString(parent, time,
				DATE_FORMAT_TYPE.DATE_YYYYMD));
	}

	/*
	 * ラベル選択ダイアログ
	 */
	private void selectLabelSchedule() {
		if (labelDialog == null || !labelDialog.isShowing()) {
			labelItems = this.labelManage.getLabelNameArray();
			labelDialog = new ListViewDialog(parent);
			labelDialog.setParent(this);
			labelDialog.showDialog(labelItems);
		}
	}

	/*
	 * ラベルリストをクリックした際のイベント
	 */
	@Override
	public void onSelectedListViewItem() {
		// Only the position is stored here; getInputSchedule converts it to a label ID when the
		// bean is built.
		this.selectedLabelPosition = labelDialog.getSelectedItemPosition();
		String selectLabel = labelDialog.getSelectedItem();
		Button btn = (Button) parent.findViewById(R.id.label_select_btn);
		btn.setText(selectLabel);
	}

	/*
	 * 絵文字ダイアログで選択した際のイベント（呼び出し元ボタンで処理を分ける）
	 */
	@Override
	public void onSelectedEmojiItem() {
		String emojiFileName = emojiDialog.getSelectedFileName();

		// The icon button changes selectedEmojiId and the shown icon. The emoji button inserts the
		// emoji into the text and leaves selectedEmojiId unchanged. Any other ID is ignored.
		switch (emojiDialog.getCallOfId()) {
		case R.id.schedule_icon_btn:
			this.selectedEmojiId = emojiDialog.getSelectedEmojiId();
			this.setScheduleEmoji(emojiFileName);
			break;
		case R.id.emoji_btn:
			this.setScheduleContentsEmoji(emojiFileName);
			break;
		default:
			break;
		}
	}

	/*
	 * 画面表示されている内容をScheduleBeanにセットする
	 */
	private void getInputSchedule(ScheduleBean bean) {
		// The ID comes from editSchedule, so the bean refers to the same record, or stays -1 for a
		// new schedule.
		bean.setId(this.editSchedule.getId());
		// 日付を取得
		Date date = this.currentCalendar.getTime();
		// The date is stored in SQLiteHelper's string form, the same form checkSaveSchedule
		// compares against editSchedule.
		bean.setDate(SQLiteHelper.datetimeToString(date));
		// メモを取得
		EmojiEditText editText = (EmojiEditText) parent.findViewById(R.id.schedule_create_edit);
		Editable text = editText.getText();
		bean.setContents(text.toString());
		// アイコンIDを取得
		bean.setEmojiId(this.selectedEmojiId);
		// ラベルIDを取得
		int labelId = labelManage.getLabelId(selectedLabelPosition);
		bean.setLabelId(labelId);		
	}
	
	/*
	 * 保存ボタンを押下した時のスケジュール保存メソッド
	 */
	private void saveSchedule() {
		// A fresh bean is filled so that editSchedule keeps its original values.
		ScheduleBean bean = new ScheduleBean();
		getInputSchedule(bean);

		// DBに書き込む
		parent.getScheduleManage().writeSchedule(bean);
	}

	/*
	 * 削除ボタンを押下した時のスケジュール削除メソッド
	 */
	private void destroySchedule() {
		// Deletes the record described by editSchedule as it was set, not by the current screen
		// contents.
		parent.getScheduleManage().deleteSchedule(editSchedule);
	}

	/*
	 * 画面表示されている内容と編集スケジュール情報を比較して同じであれば保存済み
	 */
	public EditStatus checkSaveSchedule() {
		ScheduleBean bean = new ScheduleBean();
		getInputSchedule(bean);
		EditStatus status;
		// The date is compared only for saved schedules. For a new schedule (ID -1), changing only
		// the time still reports FIX. Any difference in text, emoji ID or label ID reports EDIT.
		if ((bean.getId() != -1 && !bean.getDate().equals(editSchedule.getDate())) ||
				!bean.getContents().equals(editSchedule.getContents()) ||
				bean.getEmojiId() != editSchedule.getEmojiId() ||
				bean.getLabelId() != editSchedule.getLabelId()) {
			status = EditStatus.EDIT;			
		} else {
			status = EditStatus.FIX;
		}
		return status;
	}
}
