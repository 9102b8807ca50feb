package jp.co.jallevan.android.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.jallevan.android.AppHost;
import jp.co.jallevan.android.galcalFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreStartTmp {

	static void draw(MainTabActivity a, String name) throws Exception {
		AppHost.idleUntil(() -> true);
		View window = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("/tmp/shot-" + name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void explore() throws Exception {
		MainTabActivity a = AppHost.start().get();
		ScheduleActivity s = MainTabActivity.getSukeyaTabInfo().getScheduleActivity();
		System.out.println("latest dialog " + ShadowDialog.getLatestDialog() + " showing " + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		a.findViewById(R.id.home_schedule_month_btn).performClick();
		draw(a, "schedule");
		a.getTabHost().getTabWidget().getChildAt(1).performClick();
		draw(a, "memo");
		a.getTabHost().getTabWidget().getChildAt(2).performClick();
		draw(a, "diary");
		a.getTabHost().getTabWidget().getChildAt(3).performClick();
		draw(a, "setting");
		System.out.println("tab " + a.getTabHost().getCurrentTab() + " info " + MainTabActivity.getSukeyaTabInfo().getCurrentTab());
		boolean r = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		System.out.println("back " + r + " home visible " + a.isVisibleHomeScreen() + " finishing " + a.isFinishing());
		a.findViewById(R.id.home_schedule_day_btn).performClick();
		System.out.println("screen " + s.getCurrentScreen());
		s.findViewById(R.id.create_schedule).performClick();
		System.out.println("screen " + s.getCurrentScreen());
		((EditText) s.findViewById(R.id.schedule_create_edit)).setText("abc");
		draw(a, "create");
		a.getTabHost().getTabWidget().getChildAt(1).performClick();
		System.out.println("dialog " + ShadowDialog.getLatestDialog() + " tab " + a.getTabHost().getCurrentTab());
		{ View w = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1,w.getWidth()), Math.max(1,w.getHeight()), Bitmap.Config.ARGB_8888);
		w.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(new File("/tmp/shot-dialog.png"))) { b.compress(Bitmap.CompressFormat.PNG, 100, out); } }
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
		System.out.println("after yes tab " + a.getTabHost().getCurrentTab() + " info " + MainTabActivity.getSukeyaTabInfo().getCurrentTab() + " text " + ((EditText) s.findViewById(R.id.schedule_create_edit)).getText());
		a.findViewById(R.id.home_btn).performClick();
		System.out.println("home visible " + a.isVisibleHomeScreen());
		a.findViewById(R.id.home_help_btn).performClick();
		System.out.println("next " + shadowOf((android.app.Activity) a).getNextStartedActivity());
		a.findViewById(R.id.myAdImageBtn).performClick();
		System.out.println("next " + shadowOf((android.app.Activity) a).getNextStartedActivity());
	}
}
