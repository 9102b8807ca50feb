/*
 * Drives backup and restore from the settings tab end to end. Tests that need a card write a
 * vold.fstab naming /dev/shm as the sdcard mount and mark storage as mounted. They then open the
 * settings tab through AppHost, fill tables, click buttons and wait on the dialogs the work shows.
 * removeCard deletes every file and folder recorded in made. The checks cover the backup files,
 * restored rows, the photo copy, failure and no-card messages, text escaping, and whether the work
 * goes on while the UI thread waits.
 */
package jp.co.jallevan.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import jp.co.jallevan.android.AppHost;
import jp.co.jallevan.android.bean.DiaryBean;
import jp.co.jallevan.android.bean.MemoBean;
import jp.co.jallevan.android.bean.ScheduleBean;
import jp.co.jallevan.android.db.DiaryTable;
import jp.co.jallevan.android.db.MemoTable;
import jp.co.jallevan.android.db.SQLiteHelper;
import jp.co.jallevan.android.db.ScheduleTable;
import jp.co.jallevan.android.galcalFree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Backup and restore from the settings tab. The code looks for a removable card in the device's
 * /system/etc/vold.fstab and checks it in /proc/mounts; the backup test gives the machine a stand-in
 * table naming the tmpfs /dev/shm (listed in /proc/mounts) as the card, and removes what it made.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	/**
	 * The app reads this path to find a removable card, so insertCard writes it and removeCard
	 * deletes it.
	 */
	private static final File FSTAB = new File("/system/etc/vold.fstab");
	/**
	 * The app's folder on that card; backups land in its "backup" folder and restored photos in
	 * its "photo" folder.
	 */
	private static final File CARD_DATA = new File("/dev/shm/galcal");

	/** Files and folders this test made, removed after it. */
	private final List<File> made = new ArrayList<File>();

	private MainTabActivity main;
	private SettingActivity setting;

	@After
	public void removeCard() throws Exception {
		for (File f : made) {
			if (f.exists()) {
				// Files.walk yields a folder before its contents, so reverse order deletes the
				// children first and folders are empty by the time they are deleted.
				Files.walk(f.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	private void insertCard() throws Exception {
		// Both checks stop the test before it could overwrite or later delete an fstab or card
		// folder that existed before it.
		assertFalse("the machine's own " + FSTAB + " is left alone", FSTAB.exists());
		assertFalse(CARD_DATA + " is left alone", CARD_DATA.exists());
		made.add(CARD_DATA);
		made.add(FSTAB);
		// Records each missing ancestor, for example /system/etc and /system when neither exists,
		// so cleanup removes only folders this test made.
		for (File d = FSTAB.getParentFile(); !d.exists(); d = d.getParentFile()) {
			made.add(d);
		}
		FSTAB.getParentFile().mkdirs();
		Files.write(FSTAB.toPath(), "dev_mount sdcard /dev/shm auto /devices/platform/mmc\n".getBytes());
	}

	private void openSettings() {
		main = AppHost.start().get();
		// Child 3 is the fourth tab, the settings tab; idling lets its activity start before
		// getSettingActivity is read.
		main.getTabHost().getTabWidget().getChildAt(3).performClick();
		ShadowLooper.idleMainLooper();
		setting = MainTabActivity.getSukeyaTabInfo().getSettingActivity();
	}

	private void click(int id) {
		// performClick returns true only when a click listener ran, so a button without one fails
		// here.
		assertTrue(setting.findViewById(id).performClick());
		ShadowLooper.idleMainLooper();
	}

	/** Waits past the spinner that the work shows first, for the dialog that tells its result. */
	private static void awaitDialogWith(int textId) {
		// The dialog must be showing and must hold textId; the spinner has no such view, so
		// waiting goes on past it.
		AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(textId) != null);
	}

	/** Waits without running the main looper, as while the UI thread is busy. */
	private static void awaitWithoutUi(BooleanSupplier done) throws InterruptedException {
		// Sleeps up to 500 times 20 ms, about 10 s, without idling the looper, so only work on
		// another thread can make done true.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue("the work goes on while the UI thread waits", done.getAsBoolean());
	}

	/** Backs up; the texts of the dialogs it showed once its spinner is gone. */
	private List<String> backUp() {
		// Counting the dialogs shown before the click makes the first new one the spinner and the
		// ones after it the result dialogs.
		int before = ShadowDialog.getShownDialogs().size();
		click(R.id.setting_backup_btn);
		final Dialog spinner = ShadowDialog.getShownDialogs().get(before);
		AppHost.idleUntil(() -> !spinner.isShowing());
		List<String> texts = new ArrayList<String>();
		List<Dialog> all = ShadowDialog.getShownDialogs();
		for (Dialog d : all.subList(before + 1, all.size())) {
			// Each result dialog must hold txt_backup; otherwise shown throws on the missing view.
			texts.add(shown(d, R.id.txt_backup));
		}
		return texts;
	}

	private static void writeMemo(MemoTable memos, String contents) {
		MemoBean b = new MemoBean();
		b.setMemoId(-1);
		b.setMemoContents(contents);
		memos.writeMemo(b);
	}

	private static String shown(Dialog d, int textId) {
		return ((TextView) d.findViewById(textId)).getText().toString();
	}

	/** Rows of a table's backup CSV without their ids, which the restore gives anew. */
	private static List<String> rows(StringBuilder csv) {
		List<String> rows = new ArrayList<String>();
		for (String line : csv.toString().split("\r\n")) {
			// Each line keeps what follows its first comma, so "12,abc,3" becomes "abc,3".
			rows.add(line.substring(line.indexOf(',') + 1));
		}
		return rows;
	}

	@Test
	public void backupThenRestoreAfterDeletingAllGivesTheEntriesBack() throws Exception {
		insertCard();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openSettings();
		Calendar month = Calendar.getInstance();
		// ym is "yyyy-MM-" for the current month, so each entry's date is built by appending a day
		// and a time.
		String ym = new SimpleDateFormat("yyyy-MM-", Locale.US).format(month.getTime());
		File photo = new File(Environment.getExternalStorageDirectory(), "galcal/photo/1.jpg");
		photo.getParentFile().mkdirs();
		// These three bytes are compared byte for byte with the backup copy and again with the
		// restored file.
		Files.write(photo.toPath(), new byte[] {1, 2, 3});

		ScheduleTable schedules = new ScheduleTable(main);
		// Each row holds the day-and-time suffix, the contents, the emoji ID and the label ID.
		String[][] sch = {{"01 10:00:00", "dentist", "2", "3"}, {"01 15:00:00", "tea", "0", "0"}, {"02 09:00:00", "bus", "4", "1"}};
		for (String[] s : sch) {
			ScheduleBean b = new ScheduleBean();
			b.setId(-1);
			b.setDate(ym + s[0]);
			b.setContents(s[1]);
			b.setEmojiId(Integer.parseInt(s[2]));
			b.setLabelId(Integer.parseInt(s[3]));
			schedules.writeSchedule(b);
		}
		DiaryTable diaries = new DiaryTable(main);
		// Only the first diary has a photo; the restore must leave the second without one.
		String[][] dia = {{"01", "sunny", photo.getPath()}, {"02", "rain", null}, {"03", "snow", null}};
		for (String[] d : dia) {
			DiaryBean b = new DiaryBean();
			b.setCalId(-1);
			b.setCalDate(ym + d[0] + " 00:00:00");
			b.setCalContents(d[1]);
			b.setPhotoName(d[2]);
			diaries.writeDiary(b);
		}
		MemoTable memos = new MemoTable(main);
		for (int i = 0; i < 2; i++) {
			MemoBean b = new MemoBean();
			b.setMemoId(-1);
			// The memos fall on days 04 and 05; i gives label IDs 1 and 2 and fix flags 0 and 1.
			b.setMemoDate(ym + "0" + (i + 4) + " 08:00:00");
			b.setMemoContents("memo" + i);
			b.setLabId(i + 1);
			b.setMemoFixFlag(i);
			memos.writeMemo(b);
		}
		List<String> schBefore = rows(schedules.getScheduleCsv());
		List<String> memoBefore = rows(memos.getMemoCsv());

		// Back up, with the photos
		click(R.id.setting_photo_backup_enable);
		click(R.id.setting_backup_btn);
		awaitDialogWith(R.id.txt_backup);
		assertEquals(main.getString(R.string.backup_fix), shown(ShadowDialog.getLatestDialog(), R.id.txt_backup));
		File folder = new File(CARD_DATA, "backup");
		// The file must hold exactly "5"; a trailing line break would fail this byte comparison.
		assertEquals("5", new String(Files.readAllBytes(new File(folder, "version.csv").toPath())));
		assertTrue(new File(folder, "bkschedule.csv").exists() && new File(folder, "bkdiary.csv").exists()
				&& new File(folder, "bkmemo.csv").exists());
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(folder, "photo/1.jpg").toPath()));

		// Delete all, then restore
		click(R.id.setting_delete_btn);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Delete-all runs on the main looper, so idling finishes it before the diary count is
		// checked.
		ShadowLooper.idleMainLooper();
		assertEquals(0, diaries.getDiary().size());
		click(R.id.setting_restore_btn);
		final Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.caution_restore), shown(ask, R.id.status_restore));
		ask.findViewById(R.id.img_yes_btn).performClick();
		// Waiting for a different latest dialog first keeps awaitDialogWith from matching the
		// confirmation, which holds status_restore too.
		AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != ask);
		awaitDialogWith(R.id.status_restore);
		assertEquals(main.getString(R.string.fix_restore), shown(ShadowDialog.getLatestDialog(), R.id.status_restore));

		assertEquals(schBefore, rows(schedules.getScheduleCsv()));
		assertEquals(memoBefore, rows(memos.getMemoCsv()));
		List<DiaryBean> restored = diaries.getDiary();
		assertEquals(3, restored.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(ym + dia[i][0] + " 00:00:00", restored.get(i).getCalDate());
			assertEquals(dia[i][1], restored.get(i).getCalContents());
		}
		// The photo comes back into the diary photo folder on the card, the diary points at it
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(restored.get(0).getPhotoName()).toPath()));
		// The restored path points into the card's photo folder, not into the backup folder.
		assertEquals(new File(CARD_DATA, "photo/1.jpg").getPath(), restored.get(0).getPhotoName());
		assertNull(restored.get(1).getPhotoName());

		// The tabs show the restored entries
		main.getTabHost().getTabWidget().getChildAt(2).performClick();
		// The diary activity exists only once its tab has started, so the test waits for it.
		AppHost.idleUntil(() -> MainTabActivity.getSukeyaTabInfo().getDiaryActivity() != null);
		ListView diaryList = (ListView) MainTabActivity.getSukeyaTabInfo().getDiaryActivity().findViewById(R.id.diary_list);
		assertEquals("sunny", diaryList.getAdapter().getItem(0));
		assertEquals("snow", diaryList.getAdapter().getItem(2));
		ScheduleActivity scheduleTab = MainTabActivity.getSukeyaTabInfo().getScheduleActivity();
		assertEquals(3, scheduleTab.getScheduleManage().getScheduleList().size());
	}

	@Test
	public void withoutStorageBothButtonsSayNoSdCard() {
		// With storage removed and no fstab, both buttons must answer with the no-card text, and
		// no backup folder may appear.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(FSTAB.exists());
		openSettings();
		click(R.id.setting_backup_btn);
		assertEquals(main.getString(R.string.sdcard_no), shown(ShadowDialog.getLatestDialog(), R.id.txt_backup));
		ShadowDialog.getLatestDialog().dismiss();
		click(R.id.setting_restore_btn);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(main.getString(R.string.sdcard_no), shown(d, R.id.txt_backup));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "galcal/backup").exists());
	}

	@Test
	public void backupAndRestoreWorkWhileTheUiThreadWaits() throws Exception {
		insertCard();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openSettings();
		MemoTable memos = new MemoTable(main);
		writeMemo(memos, "tea");

		// Clicked without idling the looper, so only a backup running on another thread can write
		// the file awaitWithoutUi waits for.
		assertTrue(setting.findViewById(R.id.setting_backup_btn).performClick());
		final Dialog backing = ShadowDialog.getLatestDialog();
		awaitWithoutUi(() -> new File(CARD_DATA, "backup/bkmemo.csv").exists());
		AppHost.idleUntil(() -> !backing.isShowing());
		assertEquals(main.getString(R.string.backup_fix), shown(ShadowDialog.getLatestDialog(), R.id.txt_backup));

		// "cake" is written after the backup, so after the restore only "tea" may remain.
		writeMemo(memos, "cake");
		click(R.id.setting_restore_btn);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.img_yes_btn).performClick());
		final Dialog restoring = ShadowDialog.getLatestDialog();
		awaitWithoutUi(() -> memos.getMemo("").size() == 1);
		AppHost.idleUntil(() -> !restoring.isShowing());
		assertEquals(main.getString(R.string.fix_restore), shown(ShadowDialog.getLatestDialog(), R.id.status_restore));
		assertEquals("tea", memos.getMemo("").get(0).getMemoContents());
	}

	@Test
	public void aFailedPhotoOrTableWriteIsReportedWithoutCompletion() throws Exception {
		insertCard();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openSettings();
		File photo = new File(Environment.getExternalStorageDirectory(), "galcal/photo/1.jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[] {1});
		DiaryBean b = new DiaryBean();
		b.setCalId(-1);
		b.setCalDate("2024-01-01 00:00:00");
		b.setCalContents("sunny");
		b.setPhotoName(photo.getPath());
		new DiaryTable(main).writeDiary(b);
		click(R.id.setting_photo_backup_enable);
		String failed = main.getString(R.string.backup_no);

		// A folder stands where the photo's copy or a table's file goes.
		File copy = new File(CARD_DATA, "backup/photo/1.jpg");
		// A folder sitting at the photo copy's path makes that write fail, and backUp must then
		// show only the failure message.
		copy.mkdirs();
		assertEquals(Arrays.asList(failed), backUp());
		// Removing the empty folder lets the second run get past the photo, so the failure comes
		// from the table file instead.
		copy.delete();
		File table = new File(CARD_DATA, "backup/bkdiary.csv");
		assertTrue(table.delete() && table.mkdir());
		assertEquals(Arrays.asList(failed), backUp());
	}

	@Test
	public void anEmptyVersionFileIsReportedOnRestore() throws Exception {
		insertCard();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openSettings();
		File version = new File(CARD_DATA, "backup/version.csv");
		version.getParentFile().mkdirs();
		// A zero-byte version file must make the restore answer with dbversion_no in the backup
		// dialog's text view.
		Files.write(version.toPath(), new byte[0]);
		click(R.id.setting_restore_btn);
		assertEquals(main.getString(R.string.dbversion_no), shown(ShadowDialog.getLatestDialog(), R.id.txt_backup));
	}

	@Test
	public void textWithCommaQuoteBackslashAndLineBreakSurvivesBackupAndRestore() throws Exception {
		insertCard();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openSettings();
		// The text holds a comma, double quotes, a line break and a backslash, all of which must
		// come back unchanged from the CSV files.
		String text = "tea, \"cake\"\nand C:\\pie";
		ScheduleBean s = new ScheduleBean();
		s.setId(-1);
		s.setDate("2024-05-01 10:00:00");
		s.setContents(text);
		new ScheduleTable(main).writeSchedule(s);
		DiaryBean d = new DiaryBean();
		d.setCalId(-1);
		d.setCalDate("2024-05-01 00:00:00");
		d.setCalContents(text);
		new DiaryTable(main).writeDiary(d);
		MemoBean m = new MemoBean();
		m.setMemoId(-1);
		m.setMemoDate("2024-05-01 08:00:00");
		m.setMemoContents(text);
		new MemoTable(main).writeMemo(m);
		MemoBean undated = new MemoBean();
		undated.setMemoId(-1);
		undated.setMemoContents("undated");
		// A memo without a date checks that a null date is restored as null.
		new MemoTable(main).writeMemo(undated);

		click(R.id.setting_backup_btn);
		awaitDialogWith(R.id.txt_backup);
		// The memo file's header names the columns in the order its rows hold them
		assertEquals("ID, DATE, CONTENTS, LAB_ID, FIX_FLAG",
				Files.readAllLines(new File(CARD_DATA, "backup/bkmemo.csv").toPath()).get(0));
		click(R.id.setting_delete_btn);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		click(R.id.setting_restore_btn);
		final Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.img_yes_btn).performClick();
		AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != ask);
		awaitDialogWith(R.id.status_restore);

		assertEquals(text, new ScheduleTable(main).getSchedule(SQLiteHelper.stringToDatetime("2024-05-01 10:00:00")).getContents());
		assertEquals(text, new DiaryTable(main).getDiary().get(0).getCalContents());
		List<MemoBean> memos = new MemoTable(main).getMemo("");
		// The undated memo comes back first and still has no date; the dated memo comes second
		// with its text intact.
		assertNull(memos.get(0).getMemoDate());
		assertEquals(text, memos.get(1).getMemoContents());
	}
}
