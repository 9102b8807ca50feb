package jp.co.jallevan.android.activity;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import jp.co.jallevan.android.AppHost;
import jp.co.jallevan.android.galcalFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExploreStart2Tmp {

	static boolean back(MainTabActivity a) {
		boolean r = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return r;
	}

	@Test
	public void explore() throws Exception {
		ActivityController<MainTabActivity> c = AppHost.start();
		MainTabActivity a = c.get();
		int[] btns = {R.id.home_schedule_month_btn, R.id.home_memo_btn, R.id.home_diary_btn, R.id.home_setting_btn};
		for (int b : btns) {
			c.pause().stop().destroy();
			c = AppHost.start();
			a = c.get();
			a.findViewById(b).performClick();
			AppHost.idleUntil(() -> true);
			System.out.println("focus " + a.getCurrentFocus() + " cur " + a.getCurrentActivity());
			System.out.println("tab " + a.getTabHost().getCurrentTab() + " home " + a.isVisibleHomeScreen());
			boolean r = back(a);
			System.out.println("back " + r + " home " + a.isVisibleHomeScreen() + " fin " + a.isFinishing());
		}
		c.pause().stop().destroy();
		c = AppHost.start();
		a = c.get();
		a.findViewById(R.id.home_diary_btn).performClick();
		DiaryActivity d = MainTabActivity.getSukeyaTabInfo().getDiaryActivity();
		ListView lv = (ListView) d.findViewById(R.id.diary_list);
		AppHost.idleUntil(() -> lv.getChildCount() > 0);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		System.out.println("diary screen " + d.getCurrentScreen());
		((EditText) d.findViewById(R.id.diary_edit_text)).setText("draft");
		a.findViewById(R.id.home_btn).performClick();
		System.out.println("dialog " + ShadowDialog.getLatestDialog() + " showing " + ShadowDialog.getLatestDialog().isShowing() + " home " + a.isVisibleHomeScreen());
		ShadowDialog.getLatestDialog().findViewById(R.id.no_btn).performClick();
		System.out.println("after no home " + a.isVisibleHomeScreen() + " text " + ((EditText) d.findViewById(R.id.diary_edit_text)).getText());
		c.pause().stop().destroy();
		android.content.SharedPreferences p = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("AppStatus", 0);
		System.out.println("prefs " + p.getAll());
		c = AppHost.start();
		a = c.get();
		d = MainTabActivity.getSukeyaTabInfo().getDiaryActivity();
		System.out.println("restart tab " + a.getTabHost().getCurrentTab() + " home " + a.isVisibleHomeScreen() + " diary " + (d == null ? null : d.getCurrentScreen()));
		AppHost.idleUntil(() -> true);
		System.out.println("text " + ((EditText) d.findViewById(R.id.diary_edit_text)).getText());
	}
}
