/*
 * Drives the memo tab through the running app: each test starts the app with AppHost, may store
 * memos and the memo purchase flag through the app's own managers, then opens the tab from the
 * home button and works its views, dialogs and key events. The helpers read stored memos straight
 * from MemoTable and build the list's row views from its adapter, so each check covers both the
 * database and what the user sees. Seeding has to come before openMemoTab, because the list is
 * built when the tab opens. The field main is shared by seed and openMemoTab so that a test starts
 * the app only once.
 */
package jp.co.jallevan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.jallevan.android.AppHost;
import jp.co.jallevan.android.bean.MemoBean;
import jp.co.jallevan.android.bean.SettingBean;
import jp.co.jallevan.android.db.MemoManage;
import jp.co.jallevan.android.db.MemoTable;
import jp.co.jallevan.android.db.SettingManage;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.DatetimeDialog;
import jp.co.jallevan.android.utility.PreferencesLabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The memo tab: the paid-version guide, and with the memo purchase (SETTING row 0,
 * MEMO_PURCHASE=1, written by the test only) the list, create, edit, delete and the unsaved-input guard.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoTabTest {

	/**
	 * The running tab activity, set by whichever of seed or openMemoTab runs first, so both
	 * helpers work against the same app start.
	 */
	private MainTabActivity main;

	/** Starts the app unless seeding did; with paid, writes the memo purchase; opens the memo tab from home. */
	private MemoActivity openMemoTab(boolean paid) {
		// Reuses the start made by seed, so the seeded rows and the opened tab belong to one app.
		if (main == null) {
			main = AppHost.start().get();
		}
		if (paid) {
			// The flag is stored in SETTING row 0, and it is written before the home button is
			// pressed so the tab finds it when it opens.
			SettingManage mng = MainTabActivity.getSukeyaTabInfo().getSettingManage();
			SettingBean bean = mng.getData(0);
			bean.setMmeoParchase(1);
			mng.writeSetting(bean);
		}
		main.findViewById(R.id.home_memo_btn).performClick();
		// Clicking only queues the tab change, so the helper waits until the tab info holds the
		// memo activity instead of reading a possible null at once.
		AppHost.idleUntil(() -> MainTabActivity.getSukeyaTabInfo().getMemoActivity() != null);
		return MainTabActivity.getSukeyaTabInfo().getMemoActivity();
	}

	/**
	 * Returns the tab widget child at the enum's index, which is the view a user taps to switch
	 * tabs.
	 */
	private View tab(MainTabActivity.TabType type) {
		return main.getTabHost().getTabWidget().getChildAt(type.getInteger());
	}

	/** Writes a memo through the app's manager, before the memo tab is opened. */
	private void seed(String date, String contents, int label, int fix) {
		if (main == null) {
			main = AppHost.start().get();
		}
		MemoBean bean = new MemoBean();
		// Uses -1 as the id of a memo that is not yet stored; each seed call adds one row, as the
		// row counts in the tests show.
		bean.setMemoId(-1);
		bean.setMemoDate(date);
		bean.setMemoContents(contents);
		bean.setLabId(label);
		bean.setMemoFixFlag(fix);
		MemoManage manage = new MemoManage(main);
		// prepareMemoManage is called before writeMemo, as in every use of the manager here.
		manage.prepareMemoManage();
		manage.writeMemo(bean);
	}

	private List<MemoBean> rows() {
		// Reads the stored memos straight from the table, independent of what the list shows.
		return new MemoTable(main).getMemo("");
	}

	/**
	 * Returns the first row whose contents match exactly, or null; the tests use the contents as a
	 * key, so every seeded and typed text is different.
	 */
	private MemoBean row(String contents) {
		for (MemoBean bean : rows()) {
			if (contents.equals(bean.getMemoContents())) {
				return bean;
			}
		}
		return null;
	}

	/** The row views the memo list's adapter gives, in list order. */
	private List<View> listRows(MemoActivity memo) {
		ListView list = (ListView) memo.findViewById(R.id.memo_listview);
		List<View> views = new ArrayList<View>();
		// Each row is built by the adapter with no recycled view, so the check does not depend on
		// which rows the ListView itself has laid out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			views.add(list.getAdapter().getView(i, null, list));
		}
		return views;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private void click(int barButtonId) {
		View button = main.findViewById(barButtonId);
		// The button must be visible before it is clicked, so a test fails here rather than
		// pressing a bar button the user could not see.
		assertTrue(button.isShown());
		button.performClick();
		// The always-true condition is how these tests let the work queued by a click run.
		AppHost.idleUntil(() -> true);
	}

	private void openRow(MemoActivity memo, int position) {
		ListView list = (ListView) memo.findViewById(R.id.memo_listview);
		// performItemClick takes a row view, so one is built from the adapter; the position is
		// passed as both position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppHost.idleUntil(() -> true);
	}

	@Test
	public void unpaidShowsThePaidVersionGuideOnly() {
		MemoActivity memo = openMemoTab(false);

		// Without the purchase the frame holds a single child, whose first child is the guide
		// text; the list does not exist and the memo bar is hidden.
		ViewGroup frame = (ViewGroup) memo.findViewById(R.id.memo_tab_layout);
		assertEquals(1, frame.getChildCount());
		TextView guide = (TextView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
		assertEquals(memo.getString(R.string.pay_version), guide.getText().toString());
		assertNull(memo.findViewById(R.id.memo_listview));
		assertFalse(main.findViewById(R.id.memo_bar).isShown());
	}

	@Test
	public void paidListIsFilteredByLabelWithDoneMemosLastAndStruckThrough() {
		// Four memos: two in label 1 (Work), the earlier one done; one in label 2, which the
		// filter leaves out; and one without a date in label 3 (Friends).
		seed("2024-05-02 09:00:00", "done early", 1, 1);
		seed("2024-05-03 10:00:00", "open later", 1, 0);
		seed("2024-05-01 08:00:00", "other label", 2, 0);
		seed(null, "open no date", 3, 0);
		// Label filter Work (1) and Friends (3), as the settings tab writes it.
		new PreferencesLabel(main).writeXmlLabel(
				MainTabActivity.getSukeyaTabInfo().getLabelManage().getLabelList(), new int[] {1, 3});
		MemoActivity memo = openMemoTab(true);

		// Three rows are left after the filter, in the order the asserts expect: the open memo
		// with no date, then the open dated memo, and the done memo last.
		List<View> rows = listRows(memo);
		assertEquals(3, rows.size());
		assertEquals("open no date", text(rows.get(0), R.id.text_view));
		assertEquals(memo.getString(R.string.not_todo_time), text(rows.get(0), R.id.day_text));
		assertEquals("Friends", text(rows.get(0), R.id.label_text));
		assertEquals("open later", text(rows.get(1), R.id.text_view));
		assertEquals("Work", text(rows.get(1), R.id.label_text));
		assertEquals("done early", text(rows.get(2), R.id.text_view));
		// Only the done row, at index 2, has the strike-through paint flag set.
		for (int i = 0; i < 3; i++) {
			TextView content = (TextView) rows.get(i).findViewById(R.id.text_view);
			assertEquals(i == 2, (content.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		}
		assertTrue(main.findViewById(R.id.memo_new_btn).isShown());
	}

	@Test
	public void createMemoWithDateLabelAndDoneFlag() {
		// One seeded memo makes the list non-empty, so the new memo is expected at index 1 after
		// saving.
		seed("2024-01-01 00:00:00", "existing", 0, 0);
		MemoActivity memo = openMemoTab(true);
		click(R.id.memo_new_btn);
		assertEquals(MemoActivity.MEMO_SCREEN.MEMO_CREATE, memo.getCurrentScreen());

		memo.findViewById(R.id.datetime_btn).performClick();
		// DatePicker months count from zero, so month 2 here is saved as month 03, at 18:30 from
		// the time picker.
		DatetimeDialog.getDatePicker().updateDate(2025, 2, 14);
		DatetimeDialog.getTimePicker().setHour(18);
		DatetimeDialog.getTimePicker().setMinute(30);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> true);
		assertFalse(text(memo.getWindow().getDecorView(), R.id.memo_datetime_text).isEmpty());

		memo.findViewById(R.id.memo_lebel_btn).performClick();
		ListView labels = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView);
		// Position 2 of the label dialog's list is label id 2, which shows as Private.
		labels.performItemClick(null, 2, 2);
		AppHost.idleUntil(() -> true);
		assertEquals("Private", text(memo.getWindow().getDecorView(), R.id.memo_lebel_btn));
		memo.findViewById(R.id.memo_checkbox).performClick();
		((EditText) memo.findViewById(R.id.memo_edit_text)).setText("buy milk");
		click(R.id.edit_save_btn);

		MemoBean saved = row("buy milk");
		// Only the first 16 characters are compared, so the seconds are not checked.
		assertEquals("2025-03-14 18:30", saved.getMemoDate().substring(0, 16));
		assertEquals(2, saved.getLabId());
		assertEquals(1, saved.getMemoFixFlag());
		assertEquals(2, rows().size());
		assertEquals(MemoActivity.MEMO_SCREEN.MEMO_LIST, memo.getCurrentScreen());
		List<View> list = listRows(memo);
		assertEquals("buy milk", text(list.get(1), R.id.text_view));
		assertEquals("Private", text(list.get(1), R.id.label_text));
		assertTrue(main.findViewById(R.id.memo_new_btn).isShown());
	}

	@Test
	public void editMemoAndMarkItDoneKeepsItsLabel() {
		// In list order the second memo is at position 1; it is in label 4 (Family), and the edit
		// must keep both that label and the original date.
		seed("2024-01-01 10:00:00", "first", 1, 0);
		seed("2024-01-02 10:00:00", "second", 4, 0);
		MemoActivity memo = openMemoTab(true);
		openRow(memo, 1);
		assertEquals(MemoActivity.MEMO_SCREEN.MEMO_EDIT, memo.getCurrentScreen());
		assertEquals("second", text(memo.getWindow().getDecorView(), R.id.memo_edit_text));
		assertEquals("Family", text(memo.getWindow().getDecorView(), R.id.memo_lebel_btn));

		((EditText) memo.findViewById(R.id.memo_edit_text)).setText("second, edited");
		((CheckBox) memo.findViewById(R.id.memo_checkbox)).performClick();
		// Ticking the checkbox sets the done flag to 1; after the update the memo stays at index 1
		// and gains the strike-through.
		click(R.id.creatememo_update_btn);

		MemoBean edited = row("second, edited");
		assertEquals(4, edited.getLabId());
		assertEquals(1, edited.getMemoFixFlag());
		assertEquals("2024-01-02 10:00:00", edited.getMemoDate());
		assertEquals(1, row("first").getLabId());
		assertEquals(2, rows().size());
		TextView last = (TextView) listRows(memo).get(1).findViewById(R.id.text_view);
		assertEquals("second, edited", last.getText().toString());
		assertTrue((last.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
	}

	@Test
	public void deleteMemoOnlyAfterConfirmation() {
		seed("2024-01-01 10:00:00", "keep", 0, 0);
		seed("2024-01-02 10:00:00", "drop", 0, 0);
		MemoActivity memo = openMemoTab(true);
		openRow(memo, 1);

		// The first press only shows the confirmation, and the negative button leaves both rows in
		// place.
		click(R.id.creatememo_destroy_btn);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(memo.getString(R.string.memo_delete_confirm), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(2, rows().size());

		click(R.id.creatememo_destroy_btn);
		// The positive button deletes the memo, and the tab goes back to the list with one row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> true);
		assertEquals(1, rows().size());
		assertEquals("keep", rows().get(0).getMemoContents());
		assertEquals(MemoActivity.MEMO_SCREEN.MEMO_LIST, memo.getCurrentScreen());
		assertEquals(1, listRows(memo).size());
	}

	@Test
	public void leavingCreateWithInputAsksFirstAndBackDropsTheInput() {
		MemoActivity memo = openMemoTab(true);
		long scheduleTab = MainTabActivity.TabType.TAB_SCHEDULE.getInteger();
		long memoTab = MainTabActivity.TabType.TAB_MEMO.getInteger();

		// Nothing typed: the tab changes at once.
		click(R.id.memo_new_btn);
		// With nothing typed, the create screen lets the tab change at once, without the guard
		// dialog.
		tab(MainTabActivity.TabType.TAB_SCHEDULE).performClick();
		AppHost.idleUntil(() -> true);
		assertEquals(scheduleTab, main.getTabHost().getCurrentTab());
		tab(MainTabActivity.TabType.TAB_MEMO).performClick();
		AppHost.idleUntil(() -> true);

		// Typed text: the guard dialog; "no" stays, "yes" drops the input and changes the tab.
		((EditText) memo.findViewById(R.id.memo_edit_text)).setText("draft");
		// With text typed, a tab tap opens the guard dialog instead of switching tabs; no keeps
		// the memo tab, and yes clears the draft, saves nothing and switches.
		tab(MainTabActivity.TabType.TAB_SCHEDULE).performClick();
		Dialog guard = ShadowDialog.getLatestDialog();
		assertTrue(guard.isShowing());
		guard.findViewById(R.id.no_btn).performClick();
		assertEquals(memoTab, main.getTabHost().getCurrentTab());
		tab(MainTabActivity.TabType.TAB_SCHEDULE).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
		AppHost.idleUntil(() -> true);
		assertEquals(scheduleTab, main.getTabHost().getCurrentTab());
		assertEquals("", text(memo.getWindow().getDecorView(), R.id.memo_edit_text));
		assertEquals(0, rows().size());

		// Back on the create screen goes back to the list without saving.
		tab(MainTabActivity.TabType.TAB_MEMO).performClick();
		AppHost.idleUntil(() -> true);
		((EditText) memo.findViewById(R.id.memo_edit_text)).setText("draft");
		// The back key is sent to the tab activity; it leads to the list and stores nothing.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.idleUntil(() -> true);
		assertEquals(MemoActivity.MEMO_SCREEN.MEMO_LIST, memo.getCurrentScreen());
		assertEquals(0, rows().size());
		assertTrue(main.findViewById(R.id.memo_new_btn).isShown());
	}
}
