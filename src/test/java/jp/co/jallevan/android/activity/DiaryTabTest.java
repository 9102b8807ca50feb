package jp.co.jallevan.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.jallevan.android.AppHost;
import jp.co.jallevan.android.bean.DiaryBean;
import jp.co.jallevan.android.db.DiaryTable;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.CameraView;
import jp.co.jallevan.android.utility.CheckSaveStateDialog;
import jp.co.jallevan.android.utility.EditStatus;
import jp.co.jallevan.android.utility.EmojiDialog;
import jp.co.jallevan.android.utility.ListViewDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The diary tab's jobs, from the home screen's diary button: the month list, writing, emoji, gallery and
 * camera photos, day paging with the unsaved-edit guard, deleting, and the draft kept across a restart.
 * March 2012 (inside DiaryMain.DIARY_YEARS) holds the seeded days: the 5th (text) and the 6th (text, photo).
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryTabTest {

	/** A gallery photo (MediaStore id 7) and the camera's next one (id 8). */
	private static final Uri GALLERY_PHOTO = Uri.parse("content://media/external/images/media/7");
	private static final Uri CAMERA_PHOTO = Uri.parse("content://media/external/images/media/8");
	private static final byte[] PHOTO_BYTES = "gallery photo".getBytes();

	/** MediaStore's provider as far as the camera uses it: an insert gives the new photo's Uri. */
	public static class Media extends ContentProvider {
		static boolean full;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			if (full) {
				throw new IllegalStateException("storage full");
			}
			return ContentUris.withAppendedId(uri, 8);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 1;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	private MainTabActivity main;
	private DiaryActivity diary;

	@Before
	public void setUp() throws IOException {
		// The photos' bytes live in files; the content resolver streams them as the media store would.
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media");
		dir.mkdirs();
		Files.write(new File(dir, "7").toPath(), PHOTO_BYTES);
		ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
		for (Uri uri : new Uri[] {GALLERY_PHOTO, CAMERA_PHOTO}) {
			final File file = new File(dir, uri.getLastPathSegment());
			resolver.registerInputStreamSupplier(uri, () -> {
				try {
					return new FileInputStream(file);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
			resolver.registerOutputStreamSupplier(uri, () -> {
				try {
					return new FileOutputStream(file);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
		}
		Media.full = false;
		Robolectric.setupContentProvider(Media.class, "media");
	}

	// ---------------------------------------------------------------------------------------------
	// The jobs
	// ---------------------------------------------------------------------------------------------

	/** The month list with day, thumbnail and text; paging and the year and month pickers. */
	@Test
	public void monthListPagesAndPicksYearAndMonth() {
		start();
		seed("2012-03-05", "fifth", null);
		seed("2012-03-06", "sixth", GALLERY_PHOTO.toString());
		openDiaryTab();
		// Today's month is shown first. The code allows 2011-2016 only: today (2026 or later) lies
		// beyond, so the next month is refused and the previous one is allowed (back toward the years).
		Calendar month = Calendar.getInstance();
		assertTrue(month.get(Calendar.YEAR) > DiaryMain.DIARY_YEARS[DiaryMain.DIARY_YEARS.length - 1]);
		assertLabels(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
		diary.findViewById(R.id.next_calendar).performClick();
		assertLabels(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
		diary.findViewById(R.id.prev_calendar).performClick();
		month.add(Calendar.MONTH, -1);
		assertLabels(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);

		// The year picker offers the allowed years; 2012, then March.
		diary.findViewById(R.id.diary_year_btn).performClick();
		assertEquals(6, pickerList().getAdapter().getCount());
		assertEquals("2011", pickerList().getAdapter().getItem(0));
		pick(1);
		diary.findViewById(R.id.diary_month_btn).performClick();
		assertEquals(12, pickerList().getAdapter().getCount());
		pick(2);
		assertLabels(2012, 3);
		ListView list = diaryList();
		assertEquals(31, list.getAdapter().getCount());
		assertRow(list, 4, " 5", "fifth", false);
		assertRow(list, 5, " 6", "sixth", true);
		assertRow(list, 6, " 7", "", false);

		// Inside the years the next month is allowed.
		diary.findViewById(R.id.next_calendar).performClick();
		assertLabels(2012, 4);
		assertEquals(30, diaryList().getAdapter().getCount());

		// From the 30th, the month picker's February shows February.
		openDay(30);
		main.findViewById(R.id.diary_back_btn).performClick();
		diary.findViewById(R.id.diary_month_btn).performClick();
		pick(1);
		assertLabels(2012, 2);
		assertEquals(29, diaryList().getAdapter().getCount());
	}

	/** A day is opened from the list, written and saved, then updated; an empty save writes nothing. */
	@Test
	public void writeThenUpdateADay() {
		start();
		seed("2012-03-05", "fifth", null);
		openMarch2012();
		openDay(7);
		assertEquals(View.VISIBLE, main.findViewById(R.id.diary_create_bar).getVisibility());
		assertEquals("2012/03/07", text(R.id.diary_day_date));
		assertEquals("", text(R.id.diary_edit_text));
		edit().setText("seventh");
		save();
		assertEquals(DiaryActivity.DIARY_SCREEN.DIARY_MAIN, diary.getCurrentScreen());
		assertRow(diaryList(), 6, " 7", "seventh", false);
		DiaryBean written = stored("2012-03-07");
		assertNull(written.getPhotoName());

		openDay(7);
		assertEquals("seventh", text(R.id.diary_edit_text));
		edit().setText("seventh, again");
		save();
		DiaryBean updated = stored("2012-03-07");
		assertEquals("seventh, again", updated.getCalContents());
		assertEquals(written.getCalId(), updated.getCalId());
		assertEquals("fifth", stored("2012-03-05").getCalContents());

		// Neither text nor photo: nothing is written.
		openDay(8);
		save();
		assertEquals(2, diaries().size());
	}

	/** An emoji picked in the dialog goes into the text, is saved as its code and shown again. */
	@Test
	public void emojiKeptThroughSaveAndReload() {
		start();
		seed("2012-03-05", "fifth", null);
		openMarch2012();
		openDay(5);
		diary.findViewById(R.id.diary_emoticon_btn).performClick();
		EmojiDialog dialog = (EmojiDialog) ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.emojiGridView);
		grid.performItemClick(null, 1, grid.getAdapter().getItemId(1));
		assertFalse(dialog.isShowing());
		String code = "[" + dialog.getSelectedFileName() + "]";
		assertEquals(code + "fifth", text(R.id.diary_edit_text));
		assertEquals(1, edit().getText().getSpans(0, code.length(), ImageSpan.class).length);
		save();
		assertEquals(code + "fifth", stored("2012-03-05").getCalContents());
		assertEquals(code + "fifth", rowText(diaryList(), 4).toString());

		openDay(5);
		assertEquals(code + "fifth", text(R.id.diary_edit_text));
		assertEquals(1, edit().getText().getSpans(0, code.length(), ImageSpan.class).length);
	}

	/** A gallery photo comes back through DiaryActivity.onActivityResult, is shown and copied on save. */
	@Test
	public void galleryPhotoShownAndCopiedOnSave() throws IOException {
		start();
		seed("2012-03-05", "fifth", null);
		openMarch2012();
		openDay(7);
		diary.findViewById(R.id.camera_btn).performClick();
		pick(0);
		ShadowActivity.IntentForResult picker = shadow(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		assertEquals("image/*", picker.intent.getType());
		deliver(picker.requestCode, Activity.RESULT_OK, new Intent().setData(GALLERY_PHOTO));
		assertThumbnail((ImageView) diary.findViewById(R.id.diary_photo));

		save();
		DiaryBean saved = stored("2012-03-07");
		assertEquals("", saved.getCalContents());
		File copy = new File(saved.getPhotoName());
		assertTrue(copy.getPath(), copy.getPath().contains("galcal/photo"));
		assertArrayEquals(PHOTO_BYTES, Files.readAllBytes(copy.toPath()));
		assertRow(diaryList(), 6, " 7", "", true);
	}

	/** The camera screen shoots under Robolectric's camera and hands the photo back to the editor. */
	@Test
	public void cameraShotReturnsThePhoto() {
		start();
		openMarch2012();
		openDay(10);
		ShadowActivity.IntentForResult request = openCamera();
		CameraPreviewActivity camera = startCamera(request);
		shoot(camera);
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow(camera).getResultCode());
		Intent result = shadow(camera).getResultIntent();
		assertEquals(CAMERA_PHOTO.toString(), result.getStringExtra(CameraPreviewActivity.PHOTO_NAME));

		deliver(request.requestCode, Activity.RESULT_OK, result);
		assertThumbnail((ImageView) diary.findViewById(R.id.diary_photo));
		save();
		File copy = new File(stored("2012-03-10").getPhotoName());
		assertTrue(copy.getPath(), copy.getPath().contains("galcal/photo") && copy.isFile());
	}

	/** Previous and next day in the editor; an unsaved edit asks first; the month's edge is crossed. */
	@Test
	public void dayPagingGuardsUnsavedEdits() {
		start();
		seed("2012-03-05", "fifth", null);
		seed("2012-03-06", "sixth", GALLERY_PHOTO.toString());
		seed("2012-04-01", "april", null);
		openMarch2012();
		openDay(5);
		ShadowDialog.reset();
		diary.findViewById(R.id.next_day).performClick();
		idle();
		assertNull("no edit, no question", ShadowDialog.getLatestDialog());
		assertEquals("2012/03/06", text(R.id.diary_day_date));
		assertEquals("sixth", text(R.id.diary_edit_text));
		assertThumbnail((ImageView) diary.findViewById(R.id.diary_photo));

		edit().setText("sixth, edited");
		diary.findViewById(R.id.prev_day).performClick();
		Dialog guard = ShadowDialog.getLatestDialog();
		assertTrue(guard instanceof CheckSaveStateDialog && guard.isShowing());
		guard.findViewById(R.id.no_btn).performClick();
		assertEquals("2012/03/06", text(R.id.diary_day_date));
		assertEquals("sixth, edited", text(R.id.diary_edit_text));

		diary.findViewById(R.id.prev_day).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
		idle();
		assertEquals("2012/03/05", text(R.id.diary_day_date));
		assertEquals("fifth", text(R.id.diary_edit_text));
		assertEquals("sixth", stored("2012-03-06").getCalContents());

		// From the month's last day the next day is the next month's first, with its diary.
		main.findViewById(R.id.diary_back_btn).performClick();
		idle();
		openDay(31);
		diary.findViewById(R.id.next_day).performClick();
		idle();
		assertEquals("2012/04/01", text(R.id.diary_day_date));
		assertEquals("april", text(R.id.diary_edit_text));

		// A straight up swipe pages nothing, and a swipe to the right after it goes back a day.
		swipe(0, -100);
		assertEquals("2012/04/01", text(R.id.diary_day_date));
		swipe(100, 0);
		assertEquals("2012/03/31", text(R.id.diary_day_date));
	}

	/** The day's diary is deleted after the confirmation; "no" keeps it. */
	@Test
	public void deleteAfterConfirmation() {
		start();
		seed("2012-03-05", "fifth", null);
		seed("2012-03-06", "sixth", GALLERY_PHOTO.toString());
		openMarch2012();
		openDay(5);
		main.findViewById(R.id.diary_delete_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.diary_delete_confirm), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(2, diaries().size());

		main.findViewById(R.id.diary_delete_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(DiaryActivity.DIARY_SCREEN.DIARY_MAIN, diary.getCurrentScreen());
		assertEquals(1, diaries().size());
		assertEquals("sixth", stored("2012-03-06").getCalContents());
		assertRow(diaryList(), 4, " 5", "", false);
	}

	/** A text draft is saved on pause and reopened by MainTabActivity on the next start, once. */
	@Test
	public void draftKeptAcrossRestart() {
		ActivityController<MainTabActivity> first = start();
		openMarch2012();
		// Leaving the list (as the app is sent to the background) clears the draft, its photo with it.
		first.pause().resume();
		openDay(12);
		edit().setText("draft");
		first.pause().stop().destroy();

		start();
		assertFalse(main.isVisibleHomeScreen());
		assertEquals((int) MainTabActivity.TabType.TAB_DIARY.getInteger(), main.getTabHost().getCurrentTab());
		diary = MainTabActivity.getSukeyaTabInfo().getDiaryActivity();
		assertEquals(DiaryActivity.DIARY_SCREEN.DIARY_CREATE, diary.getCurrentScreen());
		assertEquals("2012/03/12", text(R.id.diary_day_date));
		assertEquals("draft", text(R.id.diary_edit_text));
		// A text-only draft: no photo and no notice of a restored photo.
		assertNull(diary.getDiaryCreate().getPhotoFileName());
		assertNull(((BitmapDrawable) ((ImageView) diary.findViewById(R.id.diary_photo)).getDrawable()).getBitmap());
		assertNotEquals(main.getString(R.string.low_memory), latestAlertMessage());
		assertTrue(diaries().isEmpty());
	}

	// ---------------------------------------------------------------------------------------------
	// Rules and error paths the jobs rest on
	// ---------------------------------------------------------------------------------------------

	/** The camera's back button cancels without a photo; a shot the gallery can't store alerts and re-arms. */
	@Test
	public void cameraBackCancelsAndAFailedShotAlerts() {
		start();
		openMarch2012();
		openDay(10);
		ShadowActivity.IntentForResult request = openCamera();
		CameraPreviewActivity camera = startCamera(request);
		camera.findViewById(R.id.camera_back_btn).performClick();
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadow(camera).getResultCode());
		deliver(request.requestCode, Activity.RESULT_CANCELED, shadow(camera).getResultIntent());
		assertNull(diary.getDiaryCreate().getPhotoFileName());

		request = openCamera();
		camera = startCamera(request);
		Media.full = true;
		shoot(camera);
		assertEquals(camera.getString(R.string.camera_error), latestAlertMessage());
		assertFalse(camera.isFinishing());
		assertFalse(camera.isShutter());
		save();
		assertTrue(diaries().isEmpty());
	}

	/** A gallery photo draft is restored with its thumbnail and the low-memory notice, and counts as an unsaved edit. */
	@Test
	public void photoDraftRestoredWithNotice() {
		ActivityController<MainTabActivity> first = start();
		openMarch2012();
		openDay(3);
		diary.findViewById(R.id.camera_btn).performClick();
		pick(0);
		deliver(shadow(main).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK,
				new Intent().setData(GALLERY_PHOTO));
		first.pause().stop().destroy();

		start();
		diary = MainTabActivity.getSukeyaTabInfo().getDiaryActivity();
		assertEquals("2012/03/03", text(R.id.diary_day_date));
		assertEquals(GALLERY_PHOTO, diary.getDiaryCreate().getPhotoFileName());
		assertThumbnail((ImageView) diary.findViewById(R.id.diary_photo));
		assertEquals(main.getString(R.string.low_memory), latestAlertMessage());
		assertEquals(EditStatus.EDIT, diary.protectData());
	}

	/** In the editor the first allowed day is the last one back: 1 January 2011 has no previous day. */
	@Test
	public void editorStopsAtTheFirstAllowedDay() {
		start();
		openDiaryTab();
		diary.findViewById(R.id.diary_year_btn).performClick();
		pick(0);
		diary.findViewById(R.id.diary_month_btn).performClick();
		pick(0);
		openDay(1);
		diary.findViewById(R.id.prev_day).performClick();
		idle();
		assertEquals("2011/01/01", text(R.id.diary_day_date));
		diary.findViewById(R.id.next_day).performClick();
		idle();
		assertEquals("2011/01/02", text(R.id.diary_day_date));
	}

	/** The day view's diary button opens the schedule's day in the editor left open on another day. */
	@Test
	public void scheduleDiaryButtonOpensTheScheduleDay() {
		start();
		seed("2012-03-07", "seventh", null);
		openMarch2012();
		openDay(7);
		assertEquals("seventh", text(R.id.diary_edit_text));

		main.getTabHost().getTabWidget().getChildAt(MainTabActivity.TabType.TAB_SCHEDULE.getInteger()).performClick();
		main.findViewById(R.id.day_btn).performClick();
		idle();
		ScheduleActivity schedule = MainTabActivity.getSukeyaTabInfo().getScheduleActivity();
		schedule.findViewById(R.id.prev_day).performClick();
		idle();
		schedule.findViewById(R.id.prev_day).performClick();
		idle();
		schedule.findViewById(R.id.create_schdule_diary).performClick();
		idle();

		assertEquals(DiaryActivity.DIARY_SCREEN.DIARY_CREATE, diary.getCurrentScreen());
		assertEquals("2012/03/05", text(R.id.diary_day_date));
		assertEquals("", text(R.id.diary_edit_text));
		edit().setText("quiet day");
		save();
		assertEquals("seventh", stored("2012-03-07").getCalContents());
		assertEquals("quiet day", stored("2012-03-05").getCalContents());
	}

	// ---------------------------------------------------------------------------------------------
	// Helpers
	// ---------------------------------------------------------------------------------------------

	private ActivityController<MainTabActivity> start() {
		ActivityController<MainTabActivity> controller = AppHost.start();
		main = controller.get();
		idle();
		return controller;
	}

	/** The home screen's diary button, as a user opens the tab. */
	private void openDiaryTab() {
		main.findViewById(R.id.home_diary_btn).performClick();
		idle();
		diary = MainTabActivity.getSukeyaTabInfo().getDiaryActivity();
		assertEquals(DiaryActivity.DIARY_SCREEN.DIARY_MAIN, diary.getCurrentScreen());
	}

	private void openMarch2012() {
		openDiaryTab();
		diary.findViewById(R.id.diary_year_btn).performClick();
		pick(1);
		diary.findViewById(R.id.diary_month_btn).performClick();
		pick(2);
	}

	private void openDay(int day) {
		idle();
		ListView list = diaryList();
		list.performItemClick(list.getChildAt(0), day - 1, day - 1);
		idle();
		assertEquals(DiaryActivity.DIARY_SCREEN.DIARY_CREATE, diary.getCurrentScreen());
	}

	/** A quick swipe from the day's date, which takes no touch: it reaches the activity. Steps in pixels. */
	private void swipe(float dx, float dy) {
		View date = diary.findViewById(R.id.diary_day_date);
		int[] at = new int[2];
		int[] window = new int[2];
		date.getLocationInWindow(at);
		diary.getWindow().getDecorView().getLocationInWindow(window);
		float x = at[0] - window[0] + date.getWidth() / 2f;
		float y = at[1] - window[1] + date.getHeight() / 2f;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			diary.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, actions[i], x + dx * i, y + dy * i, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void save() {
		main.findViewById(R.id.diary_save_btn).performClick();
		idle();
	}

	private ShadowActivity.IntentForResult openCamera() {
		diary.findViewById(R.id.camera_btn).performClick();
		pick(1);
		ShadowActivity.IntentForResult request = shadow(main).getNextStartedActivityForResult();
		assertEquals(CameraPreviewActivity.class.getName(), request.intent.getComponent().getClassName());
		return request;
	}

	/**
	 * The camera screen, started from the diary's request. The host makes no surface, so the preview's
	 * surface is reported created and sized as a device would report it.
	 */
	private static CameraPreviewActivity startCamera(ShadowActivity.IntentForResult request) {
		CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class, request.intent).setup().get();
		CameraView view = cameraView(camera);
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), 0, 320, 426);
		return camera;
	}

	/** The shutter, then the camera's autofocus answer, which takes the picture. */
	private static void shoot(CameraPreviewActivity camera) {
		camera.findViewById(R.id.camera_shutter_btn).performClick();
		Camera device = ReflectionHelpers.getField(cameraView(camera), "camera");
		shadowOf(device).invokeAutoFocusCallback(true, device);
		idle();
	}

	private static CameraView cameraView(CameraPreviewActivity camera) {
		ViewGroup layout = (ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
		return (CameraView) layout.getChildAt(0);
	}

	/**
	 * A result for the diary tab's request, delivered as the device does: to the tab host with the diary
	 * tab's id, which the tab host hands to DiaryActivity.onActivityResult. (Robolectric records a
	 * child's request without the child's id.)
	 */
	private void deliver(int requestCode, int resultCode, Intent data) {
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult",
				ClassParameter.from(String.class, MainTabActivity.TAB_DIARY),
				ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, resultCode),
				ClassParameter.from(Intent.class, data),
				ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "result"));
		idle();
	}

	private static ListView pickerList() {
		ListViewDialog dialog = (ListViewDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return (ListView) dialog.findViewById(R.id.ListView);
	}

	private static void pick(int position) {
		ListView list = pickerList();
		list.performItemClick(null, position, position);
		idle();
	}

	private ListView diaryList() {
		return (ListView) diary.findViewById(R.id.diary_list);
	}

	private EditText edit() {
		return (EditText) diary.findViewById(R.id.diary_edit_text);
	}

	private String text(int id) {
		return ((TextView) diary.findViewById(id)).getText().toString();
	}

	private void assertLabels(int year, int month) {
		assertEquals(String.valueOf(year), ((Button) diary.findViewById(R.id.diary_year_btn)).getText().toString());
		assertEquals(String.valueOf(month), ((Button) diary.findViewById(R.id.diary_month_btn)).getText().toString());
	}

	private static CharSequence rowText(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.text_view)).getText();
	}

	private static void assertRow(ListView list, int position, String day, String text, boolean photo) {
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(day, ((TextView) row.findViewById(R.id.day_text)).getText().toString());
		assertEquals(text, ((TextView) row.findViewById(R.id.text_view)).getText().toString());
		ImageView image = (ImageView) row.findViewById(R.id.image_view);
		if (photo) {
			assertThumbnail(image);
		} else {
			assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		}
	}

	/** A photo read from its Uri, not the "photo could not be read" image. */
	private static void assertThumbnail(ImageView image) {
		Drawable drawable = image.getDrawable();
		assertNotNull(((BitmapDrawable) drawable).getBitmap());
		assertNotEquals(R.drawable.photo_delete, shadowOf(drawable).getCreatedFromResId());
	}

	private static String latestAlertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert == null || shadowOf(alert).getMessage() == null ? null : shadowOf(alert).getMessage().toString();
	}

	private void seed(String day, String text, String photo) {
		DiaryBean bean = new DiaryBean();
		bean.setCalId(-1);
		bean.setCalDate(day + " 00:00:00");
		bean.setCalContents(text);
		bean.setPhotoName(photo);
		new DiaryTable(main).writeDiary(bean);
	}

	private List<DiaryBean> diaries() {
		return new DiaryTable(main).getDiary();
	}

	private DiaryBean stored(String day) {
		List<DiaryBean> found = new ArrayList<DiaryBean>();
		for (DiaryBean bean : diaries()) {
			if (bean.getCalDate().equals(day + " 00:00:00")) {
				found.add(bean);
			}
		}
		assertEquals("rows for " + day, 1, found.size());
		return found.get(0);
	}

	private static ShadowActivity shadow(Activity activity) {
		return (ShadowActivity) Shadow.extract(activity);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
