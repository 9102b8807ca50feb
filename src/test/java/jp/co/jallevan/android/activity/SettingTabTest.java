/*
 * Drives the settings tab under Robolectric the way a user would, by clicking views, typing into
 * fields and sending made-up touch gestures, and then checks both what the widgets show and what
 * the app's manage and table classes read back. Each test starts the app through AppHost.start()
 * and keeps the result in main, which openTab, clickBar and assertAlert all read. Calling start
 * again replaces main, and that is how a test checks what lasts across a restart. Clicks idle the
 * main looper afterwards so that dialogs and listeners finish before the next assertion.
 * Purchases, a locked password and received cards are written straight to the database by helpers
 * rather than through the screens.
 */
package jp.co.jallevan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

import jp.co.jallevan.android.AppHost;
import jp.co.jallevan.android.bean.CardBean;
import jp.co.jallevan.android.bean.DesignBean;
import jp.co.jallevan.android.bean.DiaryBean;
import jp.co.jallevan.android.bean.MemoBean;
import jp.co.jallevan.android.bean.ProfileBean;
import jp.co.jallevan.android.bean.ScheduleBean;
import jp.co.jallevan.android.bean.SecretQuestionBean;
import jp.co.jallevan.android.bean.SettingBean;
import jp.co.jallevan.android.db.CardManage;
import jp.co.jallevan.android.db.DesignManage;
import jp.co.jallevan.android.db.DesignTable;
import jp.co.jallevan.android.db.DesignTable.DesignType;
import jp.co.jallevan.android.db.DiaryTable;
import jp.co.jallevan.android.db.MemoTable;
import jp.co.jallevan.android.db.SQLiteHelper;
import jp.co.jallevan.android.db.ScheduleTable;
import jp.co.jallevan.android.db.SecretQuestionManage;
import jp.co.jallevan.android.db.SettingManage;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.DesignAdapter.DESIGN_TYPE;
import jp.co.jallevan.android.utility.PasswordDialog;
import jp.co.jallevan.android.utility.ResourceUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings tab's jobs, started from the app as a user starts them: profile, card design, received
 * cards, background, label filter, password lock and delete all.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingTabTest {

	/**
	 * The activity of the latest start. It is reassigned on every start, so views found through an
	 * older instance stay bound to that older session.
	 */
	private MainTabActivity main;

	// ---------------------------------------------------------------- jobs

	@Test
	public void profileIsCreatedAndEdited() throws Exception {
		// The received card's profile row is written with flag 0, while ownProfile reads
		// getProfile(1), so the save below has to reach the row that query returns.
		SettingActivity s = startAndOpenSettings();
		// A card received before the own profile exists comes first in the profile table.
		receive(s, "Aki", "aki.png", 0xffff0000);
		// Every helper that clicks also idles the looper, so the profile form is already in place
		// when the typing starts.
		click(s.findViewById(R.id.setting_profile_btn));
		type(s, R.id.txt_nicname, "Hanako");
		((android.widget.RadioButton) s.findViewById(R.id.rdb_women)).setChecked(true);
		// The date comes from the picker rather than from typing: Calendar.MAY is month index 4,
		// and it is stored as "1990-05-15 00:00:00".
		click(s.findViewById(R.id.datetime_btn));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(1990, Calendar.MAY, 15);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		type(s, R.id.txt_mail, "h@example.com");
		type(s, R.id.txt_free1, "tea");
		type(s, R.id.txt_free2, "cats");
		type(s, R.id.txt_free3, "piano");
		// The save and rewrite buttons are looked up on main, not on the settings activity, which
		// is why clickBar is used here.
		clickBar(R.id.profile_save_btn);

		ProfileBean own = ownProfile(s);
		assertEquals("Hanako", own.getProName());
		// The women's radio button is stored as 0, and the man's button later in this test as 1.
		assertEquals(0, own.getProSex());
		assertEquals("1990-05-15 00:00:00", own.getProBirth());
		assertEquals("h@example.com", own.getProMail());
		assertEquals("tea", own.getProItem1());
		assertEquals("cats", own.getProItem2());
		assertEquals("piano", own.getProItem3());
		// No card was chosen in the form, so the own profile keeps card id 0.
		assertEquals(0, own.getCardId());
		assertEquals("Hanako", text(s, R.id.txt_nicname));
		assertEquals("♀", text(s, R.id.txt_sex));

		// Edit it in a later session: the form is filled in, the row is updated, not added.
		s = startAndOpenSettings();
		click(s.findViewById(R.id.setting_profile_btn));
		// The rewrite button fills the form back from the stored row, which the next assertion
		// checks.
		clickBar(R.id.profile_rewrite_btn);
		assertEquals("Hanako", text(s, R.id.txt_nicname));
		type(s, R.id.txt_nicname, "Taro");
		((android.widget.RadioButton) s.findViewById(R.id.rdb_man)).setChecked(true);
		clickBar(R.id.profile_save_btn);
		// A single row for getProfile(1) after a second save proves the existing row was updated
		// and no second row was added.
		assertEquals(1, s.getProfileManage().getProfileTable().getProfile(1).size());
		own = ownProfile(s);
		assertEquals("Taro", own.getProName());
		assertEquals(1, own.getProSex());
		// Fields left untouched in the edit keep their earlier values.
		assertEquals("1990-05-15 00:00:00", own.getProBirth());
		assertEquals("piano", own.getProItem3());
	}

	@Test
	public void profileCardIsChosenFromGridAndPreview() {
		SettingActivity s = startAndOpenSettings();
		click(s.findViewById(R.id.setting_profile_btn));
		click(s.findViewById(R.id.card_btn));
		AdapterView<?> grid = (AdapterView<?>) s.findViewById(R.id.gridview);
		// Three card designs are stored; the third is not bought.
		assertEquals(2, grid.getAdapter().getCount());
		// Choosing from the grid asks for confirmation, and okAlert accepts it.
		itemClick(grid, 1);
		okAlert();
		type(s, R.id.txt_nicname, "Hanako");
		clickBar(R.id.profile_save_btn);
		assertEquals(1, ownProfile(s).getCardId());
		// Card id 1 is shown as card_background02.png on the owner's card view.
		assertTrue(shows((ImageView) s.findViewById(R.id.cardviewowner), "card_background02.png"));

		clickBar(R.id.profile_rewrite_btn);
		click(s.findViewById(R.id.card_btn));
		// The detail view previews one design at a time, starting at card id 0,
		// card_background01.png.
		clickBar(R.id.detail_btn);
		ImageView preview = (ImageView) s.findViewById(R.id.designview);
		assertTrue(shows(preview, "card_background01.png"));
		// A fling to the left moves to the next design, and a fling to the right moves back.
		fling(s, true);
		assertTrue(shows(preview, "card_background02.png"));
		fling(s, false);
		assertTrue(shows(preview, "card_background01.png"));
		// A double tap picks the design in the preview. After the confirmation, the form is shown
		// again with the name still filled in, and saving stores card id 0.
		doubleTap(s);
		okAlert();
		assertEquals("Hanako", text(s, R.id.txt_nicname));
		clickBar(R.id.profile_save_btn);
		assertEquals(0, ownProfile(s).getCardId());
	}

	@Test
	public void receivedCardsAreBrowsed() throws Exception {
		SettingActivity s = startAndOpenSettings();
		// Received in this order; the list shows them by name: Aki, Ben, Chie.
		receive(s, "Chie", "chie.png", 0xff0000ff);
		receive(s, "Ben", "ben.png", 0xff00ff00);
		receive(s, "Aki", "aki.png", 0xffff0000);

		click(s.findViewById(R.id.setting_card_btn));
		ListView list = (ListView) s.findViewById(R.id.card_listview);
		assertEquals(3, list.getAdapter().getCount());
		// The adapter's items are the names, so position 1 is "Ben".
		assertEquals("Aki", list.getAdapter().getItem(0));
		itemClick(list, 1);
		ImageView card = (ImageView) s.findViewById(R.id.cardview);
		assertEquals("Ben", text(s, R.id.txt_nicname));
		// The mail address is the one receive builds from the lowercased name.
		assertEquals("ben@example.com", text(s, R.id.txt_mail));
		assertEquals(0xff00ff00, cardColour(card));
		// In the card view, a fling to the left steps on to the next name in the list, Chie.
		fling(s, true);
		assertEquals("Chie", text(s, R.id.txt_nicname));
		assertEquals(0xff0000ff, cardColour(card));

		// The single-card view opens at the first card received, with its owner.
		clickBar(R.id.list_btn);
		clickBar(R.id.detail_btn);
		assertEquals(0xff0000ff, cardColour((ImageView) s.findViewById(R.id.cardview)));
		assertEquals("Chie", text(s, R.id.txt_nicname));
	}

	@Test
	public void backgroundIsChangedAndKeptAcrossRestart() {
		SettingActivity s = startAndOpenSettings();
		ImageView background = (ImageView) main.findViewById(R.id.background_image);
		click(s.findViewById(R.id.setting_change_btn));
		AdapterView<?> grid = (AdapterView<?>) s.findViewById(R.id.gridview);
		// Five background designs are stored; two are not bought, one came with the content pack.
		assertEquals(3, grid.getAdapter().getCount());
		itemClick(grid, 1);
		assertTrue(shows(background, "background02.png"));
		assertEquals(4, setting().getDesignId());

		// The detail preview opens at originaldez2.png, whose design id is 3, before any other
		// background in the grid.
		clickBar(R.id.detail_btn);
		ImageView preview = (ImageView) s.findViewById(R.id.designview);
		assertTrue(shows(preview, "originaldez2.png"));
		// A double tap applies the preview at once; no confirmation is asked for backgrounds.
		doubleTap(s);
		assertTrue(shows(background, "originaldez2.png"));
		assertEquals(3, setting().getDesignId());
		// A fling to the left from the first design wraps to the last, the pack's.
		fling(s, true);
		assertTrue(shows(preview, "background03.png"));
		doubleTap(s);
		assertTrue(shows(background, "background03.png"));
		// The pack design's id is read back rather than fixed, because it is given when the pack
		// is registered.
		int packDesign = setting().getDesignId();

		// A second start registers the pack no more.
		main = AppHost.start().get();
		assertEquals(5, new DesignTable(main).getDesign(DesignType.BACKGROUND_IMAGE).size());
		assertEquals(packDesign, setting().getDesignId());
		assertTrue(shows((ImageView) main.findViewById(R.id.background_image), "background03.png"));
	}

	@Test
	public void labelFilterAppliesToScheduleAndMemoLists() {
		// Only the memo purchase is changed here; the bean is read, changed and written back so
		// its other settings stay as stored.
		main = AppHost.start().get();
		// The memo list is the memo purchase's: set here by the test only.
		SettingManage settings = MainTabActivity.getSukeyaTabInfo().getSettingManage();
		SettingBean bean = settings.getData(0);
		bean.setMmeoParchase(1);
		settings.writeSetting(bean);
		for (int label = 1; label <= 2; label++) {
			ScheduleBean schedule = new ScheduleBean();
			// Each row is written with id -1, and the two day rows counted below show that both
			// were added.
			schedule.setId(-1);
			schedule.setDate(SQLiteHelper.datetimeToString(new Date()));
			schedule.setContents("schedule " + label);
			schedule.setLabelId(label);
			new ScheduleTable(main).writeSchedule(schedule);
			MemoBean memo = new MemoBean();
			memo.setMemoId(-1);
			memo.setMemoDate(SQLiteHelper.datetimeToString(new Date()));
			memo.setMemoContents("memo " + label);
			memo.setLabId(label);
			new MemoTable(main).writeMemo(memo);
		}
		// The day view shows today's schedules, and both labels are there before any filter is
		// set.
		clickBar(R.id.day_btn);
		LinearLayout dayRows = (LinearLayout) MainTabActivity.getSukeyaTabInfo().getScheduleActivity()
				.findViewById(R.id.schedule_day_contents);
		assertEquals(2, dayRows.getChildCount());
		// Tab index 1 is the memo list, and tab index 3 is the settings tab.
		openTab(1);
		ListView memos = (ListView) MainTabActivity.getSukeyaTabInfo().getMemoActivity().findViewById(R.id.memo_listview);
		assertEquals(2, memos.getAdapter().getCount());

		SettingActivity s = openTab(3);
		click(s.findViewById(R.id.setting_label_btn));
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView labels = (ListView) dialog.findViewById(R.id.MultiSelectListView);
		// Checking list position 1 leaves only the label-1 items, so one row stays in each list
		// and the memo is "memo 1".
		labels.setItemChecked(1, true);
		click(dialog.findViewById(R.id.select_ok));
		// The lists refresh after a single looper idle, so the test idles until both counts drop
		// to one.
		AppHost.idleUntil(() -> dayRows.getChildCount() == 1 && memos.getAdapter().getCount() == 1);
		assertEquals("memo 1", memos.getAdapter().getItem(0));

		// The dialog shows the stored choice again.
		click(s.findViewById(R.id.setting_label_btn));
		// The dialog is looked up again because each click on the label button shows a new one.
		labels = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.MultiSelectListView);
		assertTrue(labels.isItemChecked(1));
		assertFalse(labels.isItemChecked(2));
	}

	@Test
	public void passwordLockIsOffInTheFreeEdition() {
		SettingActivity s = startAndOpenSettings();
		// In the free edition, both the password button and the lock checkbox are disabled and
		// have no listener, so a click does nothing.
		View password = s.findViewById(R.id.setting_password);
		View lock = s.findViewById(R.id.setting_lock_enable);
		assertFalse(password.isEnabled());
		assertFalse(lock.isEnabled());
		assertFalse(password.hasOnClickListeners());
		assertFalse(lock.hasOnClickListeners());
	}

	@Test
	public void passwordIsSetAndAskedAtNextStart() {
		main = AppHost.start().get();
		// The purchase is written before the settings tab is first opened.
		buyPasswordLock();
		SettingActivity s = openTab(3);
		CheckBox lock = (CheckBox) s.findViewById(R.id.setting_lock_enable);
		Button password = (Button) s.findViewById(R.id.setting_password);
		// The password button is usable only while the lock box is checked.
		assertFalse(password.isEnabled());
		click(lock);
		assertTrue(password.isEnabled());
		click(password);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The fields the dialog checks.
		click(dialog.findViewById(R.id.password_save));
		assertAlert(R.string.warning_input_pssword);
		type(dialog, R.id.input_password, "pw1");
		type(dialog, R.id.confirm_password, "pw2");
		click(dialog.findViewById(R.id.password_save));
		assertAlert(R.string.warning_diff_pssword);
		type(dialog, R.id.confirm_password, "pw1");
		click(dialog.findViewById(R.id.password_save));
		assertAlert(R.string.warning_input_answer);
		((Spinner) dialog.findViewById(R.id.question_select)).setSelection(2);
		type(dialog, R.id.question_answer, "Osaka");
		click(dialog.findViewById(R.id.password_save));
		assertFalse(dialog.isShowing());
		SettingBean stored = setting();
		assertEquals("pw1", stored.getPassword());
		assertEquals(1, stored.getPasswordLock());
		int question = MainTabActivity.getSukeyaTabInfo().getSecretManage().getSecretQuestionId(2);
		assertEquals(question, stored.getSeqretQuestionId());

		// The restart both checks that the answer was stored and that the password dialog is shown
		// at start.
		main = AppHost.start().get();
		assertEquals("Osaka", MainTabActivity.getSukeyaTabInfo().getSecretManage().getSecretQuestion(question).getAnswer());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof PasswordDialog);
		assertTrue(ask.isShowing());
		type(ask, R.id.input_password, "wrong");
		click(ask.findViewById(R.id.password_save));
		// A wrong password shows an error and leaves the dialog open for another try.
		assertAlert(R.string.error_diff_pssword);
		assertTrue(ask.isShowing());
		type(ask, R.id.input_password, "pw1");
		click(ask.findViewById(R.id.password_save));
		assertFalse(ask.isShowing());
		// The right password closes the dialog and lets the app go on.
		assertFalse(main.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetThroughSecretQuestion() {
		main = AppHost.start().get();
		// Writes the locked state directly, without using the password dialog.
		lockWith("pw1", 1, "Tama");

		main = AppHost.start().get();
		// Cancelling the start-up password dialog finishes the activity.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.password_cancel));
		assertTrue(main.isFinishing());

		main = AppHost.start().get();
		PasswordDialog ask = (PasswordDialog) ShadowDialog.getLatestDialog();
		// The forgot link opens a second dialog showing the stored question for id 1.
		click(ask.findViewById(R.id.forgot_pqssword));
		Dialog question = ShadowDialog.getLatestDialog();
		assertEquals(MainTabActivity.getSukeyaTabInfo().getSecretManage().getQuestion(1),
				((TextView) question.findViewById(R.id.question_text)).getText().toString());
		click(question.findViewById(R.id.password_save));
		assertAlert(R.string.warning_input_answer);
		type(question, R.id.question_answer, "Pochi");
		click(question.findViewById(R.id.password_save));
		// A wrong answer shows an error and leaves the lock on.
		assertAlert(R.string.error_diff_answer);
		assertEquals(1, setting().getPasswordLock());
		type(question, R.id.question_answer, "Tama");
		click(question.findViewById(R.id.password_save));
		assertFalse(question.isShowing());
		// The right answer closes both dialogs and clears the password, the lock and the question
		// id.
		assertFalse(ask.isShowing());
		SettingBean stored = setting();
		assertEquals(0, stored.getPasswordLock());
		assertEquals("", stored.getPassword());
		assertEquals(-1, stored.getSeqretQuestionId());
	}

	@Test
	public void lockedPasswordIsChangedAndLockSwitchedOffAndOn() {
		main = AppHost.start().get();
		lockWith("pw1", 1, "Tama");
		main = AppHost.start().get();
		// The start-up dialog has to be passed before the settings tab can be reached.
		PasswordDialog ask = (PasswordDialog) ShadowDialog.getLatestDialog();
		type(ask, R.id.input_password, "pw1");
		click(ask.findViewById(R.id.password_save));
		SettingActivity s = openTab(3);
		CheckBox lock = (CheckBox) s.findViewById(R.id.setting_lock_enable);
		Button password = (Button) s.findViewById(R.id.setting_password);
		assertTrue(lock.isChecked());
		assertTrue(password.isEnabled());

		// Change: the old password first, then the new one.
		click(password);
		Dialog verify = ShadowDialog.getLatestDialog();
		type(verify, R.id.input_password, "pw1");
		click(verify.findViewById(R.id.password_save));
		Dialog change = ShadowDialog.getLatestDialog();
		type(change, R.id.input_password, "pw2");
		type(change, R.id.confirm_password, "pw2");
		type(change, R.id.question_answer, "Mike");
		click(change.findViewById(R.id.password_save));
		assertEquals("pw2", setting().getPassword());

		// Off: a wrong password or a cancel keeps the lock.
		click(lock);
		verify = ShadowDialog.getLatestDialog();
		type(verify, R.id.input_password, "pw1");
		click(verify.findViewById(R.id.password_save));
		// "pw1" is now the old password, so the check fails and the error alert is dismissed.
		assertAlert(R.string.error_diff_pssword);
		// Cancel restores the checkbox, and the stored lock stays 1.
		click(verify.findViewById(R.id.password_cancel));
		assertTrue(lock.isChecked());
		assertEquals(1, setting().getPasswordLock());
		click(lock);
		verify = ShadowDialog.getLatestDialog();
		type(verify, R.id.input_password, "pw2");
		click(verify.findViewById(R.id.password_save));
		assertFalse(lock.isChecked());
		assertFalse(password.isEnabled());
		assertEquals(0, setting().getPasswordLock());

		// On again: the question is set, so the lock is kept at once.
		click(lock);
		assertEquals(1, setting().getPasswordLock());
		assertTrue(password.isEnabled());
	}

	@Test
	public void deleteAllEmptiesTheDataAndReloadsTheTabs() {
		main = AppHost.start().get();
		// One row each for schedules, memos and the diary. The diary stores a date without a time,
		// through dateToString.
		ScheduleBean schedule = new ScheduleBean();
		schedule.setId(-1);
		schedule.setDate(SQLiteHelper.datetimeToString(new Date()));
		schedule.setContents("dentist");
		new ScheduleTable(main).writeSchedule(schedule);
		MemoBean memo = new MemoBean();
		memo.setMemoId(-1);
		memo.setMemoDate(SQLiteHelper.datetimeToString(new Date()));
		memo.setMemoContents("milk");
		new MemoTable(main).writeMemo(memo);
		DiaryBean diary = new DiaryBean();
		diary.setCalId(-1);
		diary.setCalDate(SQLiteHelper.dateToString(new Date()));
		diary.setCalContents("sunny");
		new DiaryTable(main).writeDiary(diary);
		clickBar(R.id.day_btn);
		LinearLayout dayRows = (LinearLayout) MainTabActivity.getSukeyaTabInfo().getScheduleActivity()
				.findViewById(R.id.schedule_day_contents);
		assertEquals(1, dayRows.getChildCount());

		SettingActivity s = openTab(3);
		click(s.findViewById(R.id.setting_delete_btn));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button cancels the deletion, and the schedule row is still there.
		click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(1, new ScheduleTable(main).getSchedule(new Date(), "").size());
		click(s.findViewById(R.id.setting_delete_btn));
		// Confirming deletes the rows at once, but the day view reloads later, so it is waited
		// for.
		okAlert();
		assertEquals(0, new ScheduleTable(main).getSchedule(new Date(), "").size());
		assertEquals(0, new MemoTable(main).getMemo("").size());
		assertEquals(0, new DiaryTable(main).getDiary().size());
		AppHost.idleUntil(() -> dayRows.getChildCount() == 0);
	}

	// ---------------------------------------------------------------- the user's hands

	private SettingActivity startAndOpenSettings() {
		// Opens tab index 3, the settings tab.
		main = AppHost.start().get();
		return openTab(3);
	}

	private <T> T openTab(int tab) {
		// Clicks the tab's widget, then returns whatever activity the local activity manager has
		// current. The caller's variable type decides the cast, so asking for the wrong type fails
		// with a ClassCastException at the caller.
		click(main.getTabHost().getTabWidget().getChildAt(tab));
		@SuppressWarnings("unchecked")
		T activity = (T) main.getLocalActivityManager().getCurrentActivity();
		return activity;
	}

	private static void click(View view) {
		// Idling the looper after the click runs work the click posted, such as showing a dialog
		// or refreshing a list.
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	private void clickBar(int id) {
		// Used for views on the main activity's own layout rather than inside a tab's activity.
		click(main.findViewById(id));
	}

	private static void type(Object window, int id, String text) {
		// The window has to be a Dialog or an Activity, since anything else fails the cast, and
		// the id has to name an EditText. Setting the text does not idle the looper.
		View field = window instanceof Dialog ? ((Dialog) window).findViewById(id)
				: ((android.app.Activity) window).findViewById(id);
		((EditText) field).setText(text);
	}

	private static void itemClick(AdapterView<?> view, int position) {
		// The item view passed is null and the id equals the position, so a listener sees only the
		// position.
		view.performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
	}

	private static void okAlert() {
		// Fails unless the latest alert is still showing, then accepts it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private void assertAlert(int message) {
		// Compares the alert's message with the string resource, then dismisses it through the
		// positive button so the dialog beneath can be used again.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(main.getString(message), shadowOf(alert).getMessage().toString());
		click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** A fling across the empty part of the screen, which the settings tab takes itself. */
	private static void fling(SettingActivity s, boolean toLeft) {
		// The gesture runs 350 px along y = 300 in 20 ms, going from x 400 to 50 for a fling to
		// the left and from 50 to 400 for one to the right. It is sent to the activity, not to a
		// view.
		long t = SystemClock.uptimeMillis();
		float from = toLeft ? 400 : 50;
		float to = toLeft ? 50 : 400;
		s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
		s.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
		s.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 300, 0));
		ShadowLooper.idleMainLooper();
	}

	private static void doubleTap(SettingActivity s) {
		// Two taps at (200, 300). Each tap is up 50 ms after its down, and the second tap starts
		// 100 ms after the first one ends.
		long t = SystemClock.uptimeMillis();
		s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
		s.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 300, 0));
		s.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 200, 300, 0));
		s.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 200, 300, 0));
		ShadowLooper.idleMainLooper();
	}

	// ---------------------------------------------------------------- what the app shows and keeps

	private static String text(SettingActivity s, int id) {
		// The view has to be a TextView, and EditText fields qualify.
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	private static boolean shows(ImageView view, String image) {
		// Loads the expected image the way the app loads designs and compares the pixels with
		// sameAs. Both drawables have to be BitmapDrawable or the cast fails.
		Bitmap expected = ((BitmapDrawable) ResourceUtility.getBackgroundImage(view.getContext(), image,
				DESIGN_TYPE.TYPE_DESIGN, false)).getBitmap();
		return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected);
	}

	private static int cardColour(ImageView card) {
		// Reads pixel (1, 1), which lies inside the 30 by 20 bitmap that receive fills with a
		// single colour.
		return ((BitmapDrawable) card.getDrawable()).getBitmap().getPixel(1, 1);
	}

	private static ProfileBean ownProfile(SettingActivity s) {
		// The first row returned by getProfile(1). It throws when no such row has been saved yet.
		return s.getProfileManage().getProfileTable().getProfile(1).get(0);
	}

	private static SettingBean setting() {
		// Settings live in row 0, which every helper reads and writes back whole.
		return MainTabActivity.getSukeyaTabInfo().getSettingManage().getData(0);
	}

	// ---------------------------------------------------------------- states set by the test

	/** The password lock purchase, which only a test may set. */
	private static void buyPasswordLock() {
		// Reads, changes and writes back row 0, so earlier changes to it are kept.
		SettingManage settings = MainTabActivity.getSukeyaTabInfo().getSettingManage();
		SettingBean bean = settings.getData(0);
		bean.setPasswordLockParchase(1);
		settings.writeSetting(bean);
	}

	/** The state the password dialog leaves: bought, locked, a password, a question and its answer. */
	private static void lockWith(String password, int questionId, String answer) {
		// Buying comes first because its write reads row 0 and saves it back, so it has to happen
		// before the lock fields below are set on a fresh read.
		buyPasswordLock();
		SettingManage settings = MainTabActivity.getSukeyaTabInfo().getSettingManage();
		SettingBean bean = settings.getData(0);
		bean.setPasswordLock(1);
		bean.setPassword(password);
		bean.setSeqretQuestionId(questionId);
		settings.writeSetting(bean);
		SecretQuestionManage questions = MainTabActivity.getSukeyaTabInfo().getSecretManage();
		// The same questionId both sets the setting's question and picks the question row whose
		// answer is stored.
		SecretQuestionBean question = questions.getSecretQuestion(questionId);
		question.setAnswer(answer);
		questions.writeSecretQuestionBean(question);
	}

	/** The rows and the image a Bluetooth receive of a card writes (SettingActivity.writeData). */
	private static void receive(SettingActivity s, String name, String image, int colour) throws Exception {
		// A solid-colour PNG is written into the card folder under the given file name, and the
		// design row below names that same file.
		Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(
				ResourceUtility.getLocalDataFolder(s) + ResourceUtility.getCardFolder() + image)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		DesignManage designs = MainTabActivity.getSukeyaTabInfo().getDesignManage(DesignType.ANOTHER_CARD_IMAGE);
		DesignBean design = new DesignBean();
		design.setDesignId(-1);
		design.setBackgroundName(image);
		design.setForegroundName("");
		design.setType(DesignType.ANOTHER_CARD_IMAGE.getInteger());
		designs.writeDesign(design);
		// The new design's id is taken as the last in the array, and the card is linked to it. The
		// card id is then taken the same way and linked into the profile.
		Integer[] designIds = designs.getDesignIdFromTypeArray(DesignType.ANOTHER_CARD_IMAGE);
		CardManage cards = new CardManage(s);
		CardBean card = new CardBean();
		card.setCardId(-1);
		card.setDesignId(designIds[designIds.length - 1]);
		cards.writeCard(card);
		Integer[] cardIds = cards.getCardIdArray();
		ProfileBean profile = new ProfileBean();
		profile.setProId(-1);
		profile.setProName(name);
		// Every received profile is stored with sex 1, flag 0, an empty birth date and a mail
		// address built from the lowercased name.
		profile.setProSex(1);
		profile.setProBirth("");
		profile.setProMail(name.toLowerCase() + "@example.com");
		profile.setProItem1("");
		profile.setProItem2("");
		profile.setProItem3("");
		profile.setProFlag(0);
		profile.setCardId(cardIds[cardIds.length - 1]);
		s.getProfileManage().writeProfile(profile);
	}
}
