package jp.co.jallevan.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.jallevan.android.AppHost;
import jp.co.jallevan.android.bean.DiaryBean;
import jp.co.jallevan.android.db.DiaryTable;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DiaryTabTest {

	/** The gallery: MediaStore's provider, holding image files. */
	public static class Media extends ContentProvider {
		static File dir;
		static int count;
		@Override public boolean onCreate() { return true; }
		@Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 8); }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 1; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
	}

	private static void idle() { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); }

	private static org.robolectric.shadows.ShadowActivity sa(Activity a) { return (org.robolectric.shadows.ShadowActivity) org.robolectric.shadow.api.Shadow.extract(a); }

	private static void deliver(MainTabActivity main, int requestCode, int resultCode, Intent data) {
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, MainTabActivity.TAB_DIARY),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, requestCode),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, resultCode),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, data),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.app.ComponentCaller.class, null),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "test"));
	}

	private static void p(Object o) { System.out.println("EXPLORE " + o); }

	private static void pick(int position) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView l = (ListView) d.findViewById(R.id.ListView);
		l.performItemClick(null, position, position);
		idle();
	}

	private static String rowText(ListView list, int pos) {
		View row = list.getAdapter().getView(pos, null, list);
		return ((TextView) row.findViewById(R.id.day_text)).getText() + "|" + ((TextView) row.findViewById(R.id.text_view)).getText()
				+ "|" + ((ImageView) row.findViewById(R.id.image_view)).getDrawable();
	}

	@Test
	public void explore() throws Exception {
		Media.dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media");
		Media.dir.mkdirs();
		Robolectric.setupContentProvider(Media.class, "media");
		try (FileOutputStream o = new FileOutputStream(new File(Media.dir, "7"))) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
		}
		for (String id : new String[] {"7", "8"}) {
			final File file = new File(Media.dir, id);
			Uri u = Uri.parse("content://media/external/images/media/" + id);
			org.robolectric.shadows.ShadowContentResolver r = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
			r.registerInputStreamSupplier(u, () -> { try { return new java.io.FileInputStream(file); } catch (IOException e) { throw new RuntimeException(e); } });
			r.registerOutputStreamSupplier(u, () -> { try { return new FileOutputStream(file); } catch (IOException e) { throw new RuntimeException(e); } });
		}
		ActivityController<MainTabActivity> c = AppHost.start();
		MainTabActivity main = c.get();
		DiaryTable t = new DiaryTable(main);
		DiaryBean b = new DiaryBean(); b.setCalId(-1); b.setCalDate("2012-03-05 00:00:00"); b.setCalContents("fifth"); b.setPhotoName(null); t.writeDiary(b);
		b = new DiaryBean(); b.setCalId(-1); b.setCalDate("2012-03-06 00:00:00"); b.setCalContents("sixth"); b.setPhotoName("content://media/external/images/media/7"); t.writeDiary(b);

		main.findViewById(R.id.home_diary_btn).performClick();
		idle();
		DiaryActivity diary = MainTabActivity.getSukeyaTabInfo().getDiaryActivity();
		p("diary " + diary + " screen " + diary.getCurrentScreen() + " tab " + main.getTabHost().getCurrentTab() + " home visible " + main.isVisibleHomeScreen());
		Button year = (Button) diary.findViewById(R.id.diary_year_btn);
		Button month = (Button) diary.findViewById(R.id.diary_month_btn);
		p("labels " + year.getText() + " " + month.getText());
		diary.findViewById(R.id.next_calendar).performClick();
		p("after next " + year.getText() + " " + month.getText());
		diary.findViewById(R.id.prev_calendar).performClick();
		p("after prev " + year.getText() + " " + month.getText());
		year.performClick();
		pick(1);
		month.performClick();
		pick(2);
		idle();
		ListView list = (ListView) diary.findViewById(R.id.diary_list);
		p("children " + list.getChildCount());
		p("picked " + year.getText() + " " + month.getText() + " rows " + list.getAdapter().getCount());
		p("row5 " + rowText(list, 4) + " row6 " + rowText(list, 5) + " row7 " + rowText(list, 6));
		diary.findViewById(R.id.next_calendar).performClick();
		p("next in range " + year.getText() + " " + month.getText());
		diary.findViewById(R.id.prev_calendar).performClick();

		// open day 5
		idle();
		list.performItemClick(list.getChildAt(0), 4, 4);
		idle();
		p("screen " + diary.getCurrentScreen() + " date " + ((TextView) diary.findViewById(R.id.diary_day_date)).getText()
				+ " text " + ((TextView) diary.findViewById(R.id.diary_edit_text)).getText()
				+ " savebar " + main.findViewById(R.id.diary_create_bar).getVisibility());
		// next day without edits
		diary.findViewById(R.id.next_day).performClick();
		idle();
		p("next day date " + ((TextView) diary.findViewById(R.id.diary_day_date)).getText()
				+ " text " + ((TextView) diary.findViewById(R.id.diary_edit_text)).getText()
				+ " photo " + ((ImageView) diary.findViewById(R.id.diary_photo)).getDrawable() + " dialog " + ShadowDialog.getLatestDialog());
		((TextView) diary.findViewById(R.id.diary_edit_text)).setText("sixth changed");
		diary.findViewById(R.id.prev_day).performClick();
		idle();
		Dialog cs = ShadowDialog.getLatestDialog();
		p("guard dialog " + cs + " showing " + cs.isShowing());
		cs.findViewById(R.id.no_btn).performClick();
		p("after no " + ((TextView) diary.findViewById(R.id.diary_day_date)).getText());
		// emoji
		diary.findViewById(R.id.diary_emoticon_btn).performClick();
		Dialog ed = ShadowDialog.getLatestDialog();
		GridView g = (GridView) ed.findViewById(R.id.emojiGridView);
		p("emoji count " + g.getAdapter().getCount());
		g.performItemClick(null, 1, g.getAdapter().getItemId(1));
		p("text with emoji " + ((TextView) diary.findViewById(R.id.diary_edit_text)).getText());
		p("before gallery " + diary.getDiaryCreate().getPhotoFileName());
		// gallery
		diary.findViewById(R.id.camera_btn).performClick();
		pick(0);
		org.robolectric.shadows.ShadowActivity.IntentForResult sr = sa(main).getNextStartedActivityForResult();
		Intent started = sr.intent;
		p("req " + sr.requestCode);
		p("started " + started);
		deliver(main, sr.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		idle();
		p("photo " + diary.getDiaryCreate().getPhotoFileName() + " iv " + ((ImageView) diary.findViewById(R.id.diary_photo)).getDrawable());
		// save
		main.findViewById(R.id.diary_save_btn).performClick();
		idle();
		for (DiaryBean x : t.getDiary()) p("row " + x.getCalId() + " " + x.getCalDate() + " " + x.getCalContents() + " " + x.getPhotoName());
		p("screen " + diary.getCurrentScreen() + " row6 " + rowText(list = (ListView) diary.findViewById(R.id.diary_list), 5));
		// camera
		idle();
		list.performItemClick(list.getChildAt(0), 9, 9);
		diary.findViewById(R.id.camera_btn).performClick();
		pick(1);
		sr = sa(main).getNextStartedActivityForResult();
		started = sr.intent;
		p("req " + sr.requestCode);
		p("camera started " + started);
		ActivityController<CameraPreviewActivity> cc = Robolectric.buildActivity(CameraPreviewActivity.class, started).setup();
		CameraPreviewActivity cam = cc.get();
		CameraView cv = null;
		android.view.ViewGroup vg = (android.view.ViewGroup) cam.getWindow().getDecorView();
		java.util.ArrayList<View> stack = new java.util.ArrayList<>(); stack.add(vg);
		while (!stack.isEmpty()) { View v = stack.remove(0); if (v instanceof CameraView) cv = (CameraView) v; if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) stack.add(((android.view.ViewGroup) v).getChildAt(i)); }
		p("cameraView " + cv);
		cv.surfaceCreated(cv.getHolder());
		cv.surfaceChanged(cv.getHolder(), 0, 320, 240);
		cam.findViewById(R.id.camera_shutter_btn).performClick();
		java.lang.reflect.Field f = CameraView.class.getDeclaredField("camera"); f.setAccessible(true);
		Camera camera = (Camera) f.get(cv);
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		p("camera result " + sa(cam).getResultCode() + " " + sa(cam).getResultIntent() + " finishing " + cam.isFinishing() + " alert " + ShadowAlertDialog.getLatestAlertDialog());
		p("extra " + sa(cam).getResultIntent().getExtras().keySet() + " " + sa(cam).getResultIntent().getStringExtra("PhotoName") + " screen " + diary.getCurrentScreen());
		deliver(main, sr.requestCode, sa(cam).getResultCode(), sa(cam).getResultIntent());
		p("right after " + diary.getDiaryCreate().getPhotoFileName() + " same diary " + (diary == MainTabActivity.getSukeyaTabInfo().getDiaryActivity()));
		idle();
		p("photo " + diary.getDiaryCreate().getPhotoFileName() + " iv " + ((ImageView) diary.findViewById(R.id.diary_photo)).getDrawable());
		main.findViewById(R.id.diary_save_btn).performClick();
		idle();
		for (DiaryBean x : t.getDiary()) p("row " + x.getCalId() + " " + x.getCalDate() + " " + x.getCalContents() + " " + x.getPhotoName());
		// delete day 5
		list = (ListView) diary.findViewById(R.id.diary_list);
		idle();
		list.performItemClick(list.getChildAt(0), 4, 4);
		main.findViewById(R.id.diary_delete_btn).performClick();
		android.app.AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		p("confirm " + shadowOf(ad).getMessage());
		ad.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		for (DiaryBean x : t.getDiary()) p("row " + x.getCalId() + " " + x.getCalDate() + " " + x.getCalContents() + " " + x.getPhotoName());
		// draft
		list = (ListView) diary.findViewById(R.id.diary_list);
		c.pause().resume();
		idle();
		list.performItemClick(list.getChildAt(0), 11, 11);
		((TextView) diary.findViewById(R.id.diary_edit_text)).setText("draft");
		c.pause().stop().destroy();
		ShadowAlertDialog.reset();
		ActivityController<MainTabActivity> c2 = AppHost.start();
		idle();
		DiaryActivity d2 = MainTabActivity.getSukeyaTabInfo().getDiaryActivity();
		p("restart tab " + c2.get().getTabHost().getCurrentTab() + " diary " + d2 + (d2 == null ? "" : " screen " + d2.getCurrentScreen() + " date " + ((TextView) d2.findViewById(R.id.diary_day_date)).getText()
				+ " text " + ((TextView) d2.findViewById(R.id.diary_edit_text)).getText() + " photo " + ((ImageView) d2.findViewById(R.id.diary_photo)).getDrawable()
				+ " alert " + (ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}
}
