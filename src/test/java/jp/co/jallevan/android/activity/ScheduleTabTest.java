/*
 * Drives the schedule tab the way a user does: before each test the app starts in touch mode and
 * the month calendar is opened from the home screen. Each test then clicks, taps, flings or picks
 * from dialogs, and checks the current screen, the cells and rows shown, and the SCHEDULE rows
 * read back through the app's own managers. Entries are seeded through ScheduleManage before the
 * view is refreshed by paging or by switching screens. Every date is derived from the current
 * calendar through day() and today(), so the asserts do not depend on the day the tests run. Touch
 * mode is switched on before the start and off after each test.
 */
package jp.co.jallevan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import jp.co.jallevan.android.AppHost;
import jp.co.jallevan.android.bean.DiaryBean;
import jp.co.jallevan.android.bean.LabelBean;
import jp.co.jallevan.android.bean.ScheduleBean;
import jp.co.jallevan.android.bean.SettingBean;
import jp.co.jallevan.android.db.EmojiManage;
import jp.co.jallevan.android.db.LabelManage;
import jp.co.jallevan.android.db.SQLiteHelper;
import jp.co.jallevan.android.db.ScheduleManage;
import jp.co.jallevan.android.db.SettingManage;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.CalendarDateView;
import jp.co.jallevan.android.utility.CheckSaveStateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The schedule tab's jobs, started as a user starts them: the home screen's calendar button, then the
 * tab's buttons, lists and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTabTest {

	/**
	 * The month layout's six week rows and seven weekday cells; cell() scans them in this order to
	 * find a day number.
	 */
	private static final int[] WEEK_ROWS = { R.id.days_frame_one, R.id.days_frame_two, R.id.days_frame_three,
			R.id.days_frame_four, R.id.days_frame_five, R.id.days_frame_six };
	private static final int[] WEEK_DAYS = { R.id.month_week_sunday, R.id.month_week_monday,
			R.id.month_week_tuesday, R.id.month_week_wednesday, R.id.month_week_thursday,
			R.id.month_week_friday, R.id.month_week_saturday };

	/**
	 * Both are set before each test; schedule is the tab's activity as held by the tab info.
	 */
	private MainTabActivity main;
	private ScheduleActivity schedule;

	@Before
	public void openMonthCalendar() throws Exception {
		// Set before the app starts, so the app begins in touch mode.
		touchMode(true);
		main = AppHost.start().get();
		schedule = MainTabActivity.getSukeyaTabInfo().getScheduleActivity();
		// Every test starts on the month calendar.
		click(main.findViewById(R.id.home_schedule_month_btn));
	}

	@After
	public void leaveTouchMode() throws Exception {
		touchMode(false);
	}

	// ---------------------------------------------------------------- the month calendar

	@Test
	public void monthShowsTodayDiariesEntriesTheirEmojiAndWeekendColours() {
		// Today's cell has the today colour even before any paging.
		assertEquals(color(R.color.today_color), background(cell(today().get(Calendar.DATE))));

		Calendar next = day(1, 10);
		int[] emoji = emojiIds();
		// Two entries on the 10th of next month, each with a different emoji, which the cell
		// counts in its emojiCount field; a diary on the 11th colours that cell instead.
		seed(next, 9, 0, "dentist", emoji[0], 0);
		seed(next, 14, 0, "lunch", emoji[1], 0);
		Calendar diaryDay = day(1, 11);
		DiaryBean diary = new DiaryBean();
		diary.setCalId(-1);
		diary.setCalDate(SQLiteHelper.dateToString(diaryDay.getTime()));
		diary.setCalContents("a diary");
		diary.setPhotoName("");
		MainTabActivity.getSukeyaTabInfo().getDiaryManage().writeDiary(diary);

		// Paging forward rebuilds the month, so rows written after the start are shown.
		click(schedule.findViewById(R.id.next_month));

		assertEquals(ym(next), text(schedule.findViewById(R.id.calendar_date)));
		assertEquals(ScheduleActivity.SCHEDULE_EXIST_STYLE, background(cell(10)));
		assertEquals(2, (int) ReflectionHelpers.getField(cell(10), "emojiCount"));
		assertEquals(color(R.color.diary_exist_color), background(cell(11)));
		assertEquals(0, (int) ReflectionHelpers.getField(cell(11), "emojiCount"));
		// The first week has one Saturday and one Sunday; days 15 to 21 hold no holiday.
		for (int d = 1; d <= 21; d++) {
			// Only days 1 to 7 and 15 to 21 are checked: the first seven days always hold exactly
			// one Saturday and one Sunday, and on days 15 to 21 the weekdays must be black on the
			// default style.
			int dow = day(1, d).get(Calendar.DAY_OF_WEEK);
			if (d <= 7 && dow == Calendar.SUNDAY) {
				assertEquals(color(R.color.sun_text_color), cell(d).getCurrentTextColor());
			} else if (d <= 7 && dow == Calendar.SATURDAY) {
				assertEquals(color(R.color.sat_text_color), cell(d).getCurrentTextColor());
			} else if (d >= 15 && dow != Calendar.SUNDAY && dow != Calendar.SATURDAY) {
				assertEquals(Color.BLACK, cell(d).getCurrentTextColor());
				assertEquals(ScheduleActivity.DEFAULT_DAY_STYLE, background(cell(d)));
			}
		}
	}

	@Test
	public void monthPagesByArrowsAndFlingAndColoursWeekdayHolidays() {
		TextView header = (TextView) schedule.findViewById(R.id.calendar_date);
		// Next, then prev twice, lands one month before today's month.
		click(schedule.findViewById(R.id.next_month));
		assertEquals(ym(day(1, 1)), text(header));
		click(schedule.findViewById(R.id.prev_month));
		click(schedule.findViewById(R.id.prev_month));
		assertEquals(ym(day(-1, 1)), text(header));

		// A fling from x 300 to 20 moves left and pages forward, and the reverse pages back; from
		// the month before today this returns to today's month.
		fling(cell(15), 300, 20);
		assertEquals(ym(today()), text(header));
		// A straight up swipe pages nothing and leaves the next fling working.
		swipeUp(cell(15));
		assertEquals(ym(today()), text(header));
		fling(cell(15), 300, 20);
		assertEquals(ym(day(1, 1)), text(header));
		fling(cell(15), 20, 300);
		assertEquals(ym(today()), text(header));

		// New Year's Day and Culture Day are holidays; page to the next one that falls on a weekday.
		int months = 0;
		Calendar holiday = null;
		// Looks month by month from next month for the first weekday holiday, either day 1 of
		// January or day 3 of November, counting the months to page; if January's day falls on a
		// weekend the search goes on to November.
		for (int m = 1; holiday == null; m++) {
			Calendar c = day(m, 1);
			int month = c.get(Calendar.MONTH);
			if (month == Calendar.JANUARY || month == Calendar.NOVEMBER) {
				c.set(Calendar.DATE, month == Calendar.JANUARY ? 1 : 3);
				int dow = c.get(Calendar.DAY_OF_WEEK);
				if (dow != Calendar.SATURDAY && dow != Calendar.SUNDAY) {
					holiday = c;
					months = m;
				}
			}
		}
		// Pages the counted months; the holiday's cell is a weekday, yet it must use the Sunday
		// text colour.
		for (int m = 0; m < months; m++) {
			click(schedule.findViewById(R.id.next_month));
		}
		assertEquals(ym(holiday), text(header));
		assertEquals(color(R.color.sun_text_color), cell(holiday.get(Calendar.DATE)).getCurrentTextColor());
	}

	// ---------------------------------------------------------------- one day's schedules

	@Test
	public void dayViewListsTheDaysEntriesAndPagesDays() {
		// day(0, today + 1) runs into the next month when today is the month's last day, so
		// tomorrow may lie in another month.
		Calendar tomorrow = day(0, today().get(Calendar.DATE) + 1);
		seed(tomorrow, 18, 30, "dinner", 0, 0);
		seed(tomorrow, 8, 5, "gym", 0, 0);
		seed(day(0, today().get(Calendar.DATE) + 2), 12, 0, "other day", 0, 0);

		// The day view opens on today, which has no seeded entry.
		click(main.findViewById(R.id.day_btn));
		assertSame(ScheduleActivity.SCHEDULE_SCREEN.SCHEDULE_DAY, schedule.getCurrentScreen());
		assertEquals(ymd(today()), text(schedule.findViewById(R.id.calendar_day_date)));
		assertEquals(0, dayRows().size());

		// page also lets the arrow's slide animation finish.
		page(schedule.findViewById(R.id.next_day));
		assertEquals(ymd(tomorrow), text(schedule.findViewById(R.id.calendar_day_date)));
		// Rows are sorted by time, whatever the order of seeding: 08:05 gym comes before 18:30
		// dinner.
		assertEquals("[08:05 gym, 18:30 dinner]", dayRows().toString());

		// A leftward fling over the date goes forward one day; the rightward one goes back to
		// tomorrow, and prev_day then returns to today.
		flingDay(0.9f, 0.1f);
		assertEquals("[12:00 other day]", dayRows().toString());
		flingDay(0.1f, 0.9f);
		click(schedule.findViewById(R.id.prev_day));
		assertEquals(ymd(today()), text(schedule.findViewById(R.id.calendar_day_date)));

		// A day tapped in the month opens that day.
		click(main.findViewById(R.id.month_btn));
		// If tomorrow is in the next month, that month is paged to before its cell is tapped.
		if (tomorrow.get(Calendar.MONTH) != today().get(Calendar.MONTH)) {
			click(schedule.findViewById(R.id.next_month));
		}
		// A down and up on the cell open that day in the day view.
		tap(cell(tomorrow.get(Calendar.DATE)));
		assertSame(ScheduleActivity.SCHEDULE_SCREEN.SCHEDULE_DAY, schedule.getCurrentScreen());
		assertEquals(ymd(tomorrow), text(schedule.findViewById(R.id.calendar_day_date)));
		assertEquals("[08:05 gym, 18:30 dinner]", dayRows().toString());
	}

	// ---------------------------------------------------------------- create an entry

	@Test
	public void createdEntryIsSavedWithTimeIconEmojiAndLabelAndShown() {
		click(main.findViewById(R.id.day_btn));
		click(schedule.findViewById(R.id.create_schedule));
		assertSame(ScheduleActivity.SCHEDULE_SCREEN.SCHEDULE_CREATE, schedule.getCurrentScreen());

		// The time dialog's positive button fills the time text as HH:mm.
		click(schedule.findViewById(R.id.time_btn));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(7, 45);
		click(time.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("07:45", text(schedule.findViewById(R.id.time_text)));

		// The icon from the second category, an emoji into the text from the first.
		click(schedule.findViewById(R.id.schedule_icon_btn));
		Dialog icons = ShadowDialog.getLatestDialog();
		// next_emoji moves the icon grid to its second category; the item id at position 0 there
		// is the icon id the saved entry must carry.
		click(icons.findViewById(R.id.next_emoji));
		AdapterView<?> grid = (AdapterView<?>) icons.findViewById(R.id.emojiGridView);
		int iconId = (int) grid.getAdapter().getItemId(0);
		pick(icons, R.id.emojiGridView, 0);
		// Picking an icon closes the dialog.
		assertFalse(icons.isShowing());
		click(schedule.findViewById(R.id.emoji_btn));
		Dialog emoji = ShadowDialog.getLatestDialog();
		// The emoji picked at position 1 goes into the text as its name in brackets, ahead of the
		// word appended after it.
		String emojiName = (String) ((AdapterView<?>) emoji.findViewById(R.id.emojiGridView)).getAdapter().getItem(1);
		pick(emoji, R.id.emojiGridView, 1);
		((EditText) schedule.findViewById(R.id.schedule_create_edit)).append("party");

		click(schedule.findViewById(R.id.label_select_btn));
		// Position 2 of the label list is label id 2, shown as Private.
		pick(ShadowDialog.getLatestDialog(), R.id.ListView, 2);
		assertEquals("Private", text(schedule.findViewById(R.id.label_select_btn)));

		// Saving stores one row and returns to the day view.
		click(main.findViewById(R.id.cresche_save_btn));

		ArrayList<ScheduleBean> rows = rows(today());
		assertEquals(1, rows.size());
		ScheduleBean saved = rows.get(0);
		// The seconds are not set by the picker, so only the text up to the minutes is compared;
		// the stored date is the failure message.
		assertTrue(saved.getDate(), saved.getDate().startsWith(dbDate(today()) + " 07:45:"));
		assertEquals("[" + emojiName + "]party", saved.getContents());
		assertEquals(iconId, saved.getEmojiId());
		assertEquals(2, saved.getLabelId());
		assertSame(ScheduleActivity.SCHEDULE_SCREEN.SCHEDULE_DAY, schedule.getCurrentScreen());
		assertEquals("[07:45 [" + emojiName + "]party]", dayRows().toString());
		click(main.findViewById(R.id.month_btn));
		// The month cell counts one emoji for the new entry's icon.
		assertEquals(1, (int) ReflectionHelpers.getField(cell(today().get(Calendar.DATE)), "emojiCount"));
	}

	// ---------------------------------------------------------------- edit an entry

	@Test
	public void entryPickedFromTheDaysContentsIsEditedAndSaved() {
		// Seeded with label ids 1 and 3; the second entry shows as Friends.
		seed(today(), 8, 0, "first", 0, 1);
		seed(today(), 9, 0, "second", 0, 3);
		click(main.findViewById(R.id.day_btn));

		// Tapping the day's contents opens a list dialog of that day's entries, and picking
		// position 1 loads the 09:00 entry into the create screen.
		click(schedule.findViewById(R.id.schedule_day_contents));
		Dialog list = ShadowDialog.getLatestDialog();
		assertEquals(2, ((AdapterView<?>) list.findViewById(R.id.ListView)).getAdapter().getCount());
		pick(list, R.id.ListView, 1);
		EditText edit = (EditText) schedule.findViewById(R.id.schedule_create_edit);
		assertEquals("second", edit.getText().toString());
		assertEquals("09:00", text(schedule.findViewById(R.id.time_text)));
		assertEquals("Friends", text(schedule.findViewById(R.id.label_select_btn)));

		edit.setText("second, moved");
		// Saving updates the entry in place: there are still two rows, and the label stays 3.
		click(main.findViewById(R.id.cresche_save_btn));

		ArrayList<ScheduleBean> rows = rows(today());
		assertEquals(2, rows.size());
		assertEquals("first", rows.get(0).getContents());
		assertEquals("second, moved", rows.get(1).getContents());
		assertEquals(3, rows.get(1).getLabelId());
		assertEquals("[08:00 first, 09:00 second, moved]", dayRows().toString());
	}

	// ---------------------------------------------------------------- delete an entry

	@Test
	public void deleteRemovesASavedEntryOnlyAfterConfirmationAndOnlyClearsANewOne() {
		seed(today(), 8, 0, "keep", 0, 0);
		seed(today(), 9, 0, "drop", 0, 0);
		click(main.findViewById(R.id.day_btn));
		// detail_schedule also opens a list of the day's entries; position 1 is the entry to drop.
		click(schedule.findViewById(R.id.detail_schedule));
		pick(ShadowDialog.getLatestDialog(), R.id.ListView, 1);

		// Deleting a saved entry asks first; the negative button keeps both rows and stays on the
		// create screen.
		click(main.findViewById(R.id.cresche_destroy_btn));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(2, rows(today()).size());
		assertSame(ScheduleActivity.SCHEDULE_SCREEN.SCHEDULE_CREATE, schedule.getCurrentScreen());

		click(main.findViewById(R.id.cresche_destroy_btn));
		confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button deletes the entry and returns to the day view.
		click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(1, rows(today()).size());
		assertEquals("keep", rows(today()).get(0).getContents());
		assertSame(ScheduleActivity.SCHEDULE_SCREEN.SCHEDULE_DAY, schedule.getCurrentScreen());
		assertEquals("[08:00 keep]", dayRows().toString());

		// On an entry never saved, delete asks nothing and only clears the input.
		click(schedule.findViewById(R.id.create_schedule));
		EditText edit = (EditText) schedule.findViewById(R.id.schedule_create_edit);
		edit.setText("draft");
		Dialog before = ShadowDialog.getLatestDialog();
		click(main.findViewById(R.id.cresche_destroy_btn));
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals("", edit.getText().toString());
		assertEquals(1, rows(today()).size());
	}

	// ---------------------------------------------------------------- the unsaved-input guard

	@Test
	public void leavingTheCreateScreenWithUnsavedInputAsksFirst() {
		click(main.findViewById(R.id.day_btn));
		click(schedule.findViewById(R.id.create_schedule));

		// Nothing typed: home opens without a question.
		Dialog before = ShadowDialog.getLatestDialog();
		// Comparing the latest dialog before and after the click shows no dialog was opened.
		click(main.findViewById(R.id.home_btn));
		assertSame(before, ShadowDialog.getLatestDialog());
		assertTrue(main.isVisibleHomeScreen());
		click(main.findViewById(R.id.home_schedule_day_btn));
		click(schedule.findViewById(R.id.create_schedule));

		EditText edit = (EditText) schedule.findViewById(R.id.schedule_create_edit);
		edit.setText("draft");
		// With text typed, home shows a CheckSaveStateDialog; no keeps the draft and stays off the
		// home screen.
		click(main.findViewById(R.id.home_btn));
		Dialog guard = ShadowDialog.getLatestDialog();
		assertTrue(guard instanceof CheckSaveStateDialog && guard.isShowing());
		click(guard.findViewById(R.id.no_btn));
		assertFalse(main.isVisibleHomeScreen());
		assertEquals("draft", edit.getText().toString());

		// A tab tap is guarded too: the current tab stays schedule until yes, which clears the
		// draft, saves nothing and switches to memo.
		click(main.getTabHost().getTabWidget().getChildAt(MainTabActivity.TabType.TAB_MEMO.getInteger()));
		guard = ShadowDialog.getLatestDialog();
		assertTrue(guard instanceof CheckSaveStateDialog && guard.isShowing());
		assertEquals(MainTabActivity.TabType.TAB_SCHEDULE.getInteger().intValue(), main.getTabHost().getCurrentTab());
		click(guard.findViewById(R.id.yes_btn));
		assertEquals(MainTabActivity.TabType.TAB_MEMO.getInteger().intValue(), main.getTabHost().getCurrentTab());
		assertEquals("", edit.getText().toString());
		assertEquals(0, rows(today()).size());

		// Back on the create screen returns to the day it was opened from.
		click(main.getTabHost().getTabWidget().getChildAt(MainTabActivity.TabType.TAB_SCHEDULE.getInteger()));
		// The back key is sent to the schedule activity and leads to the day view the create
		// screen was opened from.
		schedule.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertSame(ScheduleActivity.SCHEDULE_SCREEN.SCHEDULE_DAY, schedule.getCurrentScreen());
	}

	// ---------------------------------------------------------------- labels, behind the purchase

	@Test
	public void labelsAreManagedOnlyOnceBoughtAndDefaultLabelsStay() {
		click(main.findViewById(R.id.day_btn));
		click(schedule.findViewById(R.id.create_schedule));
		// The label button stays disabled until LABEL_PURCHASE is set in SETTING row 0.
		assertFalse(schedule.findViewById(R.id.create_label_btn).isEnabled());

		SettingManage settings = MainTabActivity.getSukeyaTabInfo().getSettingManage();
		SettingBean setting = settings.getData(0);
		setting.setLabelParchase(1);
		settings.writeSetting(setting);
		// Leaving and reopening the create screen makes it read the flag again.
		click(main.findViewById(R.id.cresche_rtn_btn));
		click(schedule.findViewById(R.id.create_schedule));
		assertTrue(schedule.findViewById(R.id.create_label_btn).isEnabled());
		click(schedule.findViewById(R.id.create_label_btn));
		assertSame(ScheduleActivity.SCHEDULE_SCREEN.LABEL_CREATE, schedule.getCurrentScreen());

		EditText name = (EditText) schedule.findViewById(R.id.create_label_edit);
		int defaults = labels().size();
		// Adding with an empty name adds nothing; with a name, one label is appended at index
		// defaults and is shown in the list as well.
		click(main.findViewById(R.id.create_add_btn));
		assertEquals(defaults, labels().size());
		name.setText("Trip");
		click(main.findViewById(R.id.create_add_btn));
		assertEquals(defaults + 1, labels().size());
		assertEquals(defaults + 1, ((AdapterView<?>) schedule.findViewById(R.id.create_label_list)).getAdapter().getCount());
		LabelBean trip = labels().get(defaults);
		assertEquals("Trip", trip.getLabelName());
		// An entry in the new label, used to check what happens to it when the label is deleted.
		seed(today(), 10, 0, "packing", 0, trip.getLabId());

		pickLabel(defaults);
		assertEquals("Trip", name.getText().toString());
		name.setText("Journey");
		click(main.findViewById(R.id.create_update_btn));
		assertEquals("Journey", labels().get(defaults).getLabelName());

		// Index 1 is a default label, Work: update leaves its name as it was, and delete opens no
		// dialog.
		pickLabel(1);
		name.setText("Job");
		click(main.findViewById(R.id.create_update_btn));
		assertEquals("Work", labels().get(1).getLabelName());
		pickLabel(1);
		Dialog before = ShadowDialog.getLatestDialog();
		click(main.findViewById(R.id.create_destroy_btn));
		assertSame(before, ShadowDialog.getLatestDialog());

		pickLabel(defaults);
		// Deleting the added label needs the confirmation; the default labels stay.
		click(main.findViewById(R.id.create_destroy_btn));
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(defaults, labels().size());
		assertEquals("Work", labels().get(1).getLabelName());
		// The entries of the deleted label fall back to "No label" (0), from a worker thread.
		AppHost.idleUntil(() -> rows(today()).get(0).getLabelId() == 0);

		// The back button leaves the label screen for the create screen.
		click(main.findViewById(R.id.create_back_btn));
		assertSame(ScheduleActivity.SCHEDULE_SCREEN.SCHEDULE_CREATE, schedule.getCurrentScreen());
	}

	// ---------------------------------------------------------------- that day's diary

	@Test
	public void diaryButtonOpensTheDiaryEditorOnThatDay() {
		click(main.findViewById(R.id.day_btn));
		click(schedule.findViewById(R.id.next_day));
		Calendar tomorrow = day(0, today().get(Calendar.DATE) + 1);

		// The diary button switches to the diary tab's create screen, on the day shown, which here
		// is tomorrow.
		click(schedule.findViewById(R.id.create_schdule_diary));

		assertEquals(MainTabActivity.TabType.TAB_DIARY.getInteger().intValue(), main.getTabHost().getCurrentTab());
		DiaryActivity diary = MainTabActivity.getSukeyaTabInfo().getDiaryActivity();
		assertSame(DiaryActivity.DIARY_SCREEN.DIARY_CREATE, diary.getCurrentScreen());
		assertEquals(ymd(tomorrow), text(diary.findViewById(R.id.diary_day_date)));
	}

	// ---------------------------------------------------------------- helpers

	/** A phone is used by touch: its windows are in touch mode, where a list selects nothing until tapped. */
	private static void touchMode(boolean on) throws Exception {
		// InstrumentationRegistry is reached through reflection; its static getInstrumentation
		// gives the Instrumentation whose setInTouchMode switches the mode.
		Instrumentation instrumentation = (Instrumentation) Class
				.forName("androidx.test.platform.app.InstrumentationRegistry")
				.getMethod("getInstrumentation").invoke(null);
		instrumentation.setInTouchMode(on);
	}

	private static void idle() {
		AppHost.idleUntil(() -> true);
	}

	private static void click(View view) {
		// performClick returns false when no click listener is set, so a button without a handler
		// fails here.
		assertTrue(view.performClick());
		idle();
	}

	/** An arrow of a calendar: a click, then its slide animation runs out. */
	private static void page(View arrow) {
		click(arrow);
		// Moves the main looper on by one second so the slide animation can finish.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static void pick(Dialog dialog, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) dialog.findViewById(listId);
		// Clicks with no row view, passing the adapter's own item id for the position.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		idle();
	}

	private void pickLabel(int position) {
		AdapterView<?> list = (AdapterView<?>) schedule.findViewById(R.id.create_label_list);
		// The label list is clicked with the position also passed as the id.
		list.performItemClick(null, position, position);
		idle();
	}

	private static MotionEvent touch(int action, long time, float x) {
		// An event at y 40 with a down time of 0; only x and the time vary between calls.
		return MotionEvent.obtain(0, time, action, x, 40, 0);
	}

	/** A quick horizontal swipe over the view, then the slide animation runs out. */
	private static void fling(View view, float from, float to) {
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, from));
		// Two moves at the thirds of the way, 10 ms apart: from 300 to 20 they are at about 206.7
		// and 113.3, and the whole swipe takes 30 ms.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, (2 * from + to) / 3));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, (from + 2 * to) / 3));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, to));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** A quick swipe straight up over the view. */
	private static void swipeUp(View view) {
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			// x stays at 40 while y goes 300, 200, 100 and 0 over 30 ms, so the swipe has no
			// horizontal part.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, actions[i], 40, 300 - 100 * i, 0));
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/**
	 * A swipe over the day view's date, which consumes no touch: the swipe reaches the activity. The
	 * fractions are of the date's width, from its left.
	 */
	private void flingDay(float from, float to) {
		View date = schedule.findViewById(R.id.calendar_day_date);
		int[] at = new int[2];
		int[] window = new int[2];
		date.getLocationInWindow(at);
		schedule.getWindow().getDecorView().getLocationInWindow(window);
		// Positions are taken relative to the decor view, because the events are sent to the
		// activity and not to the date view.
		float left = at[0] - window[0];
		float y = at[1] - window[1] + date.getHeight() / 2f;
		// For example, a date 200 pixels wide at left 10 turns fractions 0.9 and 0.1 into x 190
		// and 30, a leftward swipe.
		float x0 = left + from * date.getWidth();
		float x1 = left + to * date.getWidth();
		long[] times = { 0, 10, 20, 30 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			// Four events evenly spaced from x0 to x1 over 30 ms, at the date's vertical middle.
			schedule.dispatchTouchEvent(MotionEvent.obtain(0, times[i], actions[i], x0 + (x1 - x0) * i / 3, y, 0));
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static void tap(View view) {
		// Down and up at the same x, 50 ms apart: a tap, not a fling.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 40));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 40));
		idle();
	}

	/** The month cell showing the given day of the month. */
	private CalendarDateView cell(int dayOfMonth) {
		for (int row : WEEK_ROWS) {
			View week = schedule.findViewById(row);
			for (int id : WEEK_DAYS) {
				CalendarDateView cell = (CalendarDateView) week.findViewById(id);
				// Returns the first cell in row order whose text equals the day number; no match
				// fails the test.
				if (String.valueOf(dayOfMonth).equals(cell.getText().toString())) {
					return cell;
				}
			}
		}
		throw new AssertionError("no cell for day " + dayOfMonth);
	}

	/** The rows of the day view as the user reads them: time and contents. */
	private ArrayList<String> dayRows() {
		ArrayList<String> rows = new ArrayList<String>();
		ViewGroup contents = (ViewGroup) schedule.findViewById(R.id.schedule_day_contents);
		for (int i = 0; i < contents.getChildCount(); i++) {
			View row = contents.getChildAt(i);
			// Each row reads as time, a space and contents, for example "08:05 gym".
			rows.add(text(row.findViewById(R.id.time)) + " " + text(row.findViewById(R.id.contents)));
		}
		return rows;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static int background(View view) {
		// The cast requires a plain colour background, as the month cells are checked with here.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	private int color(int id) {
		// Resolves the colour resource through the activity, for comparison with cell colours.
		return schedule.getResources().getColor(id);
	}

	private int[] emojiIds() {
		EmojiManage emoji = MainTabActivity.getSukeyaTabInfo().getEmojiManage();
		// The emoji at list positions 1 and 2, two different ids for the two seeded entries.
		return new int[] { emoji.getEmojiList().get(1).getEmoId(), emoji.getEmojiList().get(2).getEmoId() };
	}

	private static Calendar today() {
		return Calendar.getInstance();
	}

	/** A day of the month some months from now; days past the end run into the next month. */
	private static Calendar day(int monthsAhead, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		// Sets day 1 before adding months, so a month shorter than today's day cannot roll over;
		// for example, on the 31st day(1, 10) still gives the 10th of next month, and day(0, 32)
		// in a 31-day month gives the 1st of the next.
		c.set(Calendar.DATE, 1);
		c.add(Calendar.MONTH, monthsAhead);
		c.add(Calendar.DATE, dayOfMonth - 1);
		return c;
	}

	private static String ym(Calendar c) {
		return new SimpleDateFormat("yyyy/MM").format(c.getTime());
	}

	private static String ymd(Calendar c) {
		return new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
	}

	private static String dbDate(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** An entry stored through the app's schedule manager. */
	private void seed(Calendar day, int hour, int minute, String contents, int emojiId, int labelId) {
		// Works on a clone, so the caller's Calendar is left unchanged.
		Calendar c = (Calendar) day.clone();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		// Seconds are set to 0, so seeded times are whole minutes.
		c.set(Calendar.SECOND, 0);
		ScheduleBean bean = new ScheduleBean();
		// Uses -1 as the id of an entry that is not yet stored.
		bean.setId(-1);
		bean.setDate(SQLiteHelper.datetimeToString(c.getTime()));
		bean.setContents(contents);
		bean.setEmojiId(emojiId);
		bean.setLabelId(labelId);
		ScheduleManage manage = new ScheduleManage(schedule);
		manage.prepareScheduleManage();
		manage.writeSchedule(bean);
	}

	/** The SCHEDULE rows of a day, read through a manager of the app's own. */
	private ArrayList<ScheduleBean> rows(Calendar day) {
		ScheduleManage manage = new ScheduleManage(schedule);
		manage.prepareScheduleManage();
		// readSchedule loads the given day's rows into the manager, and getScheduleList returns
		// them.
		manage.readSchedule(day.getTime());
		return manage.getScheduleList();
	}

	private ArrayList<LabelBean> labels() {
		// Reads the labels anew on each call, so the counts show every add and delete.
		LabelManage manage = new LabelManage(schedule);
		manage.prepareLabelManage();
		return manage.getLabelList();
	}
}
