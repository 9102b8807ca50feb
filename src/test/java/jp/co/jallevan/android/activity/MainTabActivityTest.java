/*
 * Robolectric tests that start MainTabActivity through AppHost.start, drive it by clicking real
 * views and sending key events, and check the results through the tab host, ShadowDialog's record
 * of dialogs, and the static holders MainTabActivity.getMainActivity and getSukeyaTabInfo. Tests
 * that check saved state tear the activity down with pause, stop and destroy, then call
 * AppHost.start again so the new instance reads what the old one wrote. The helpers below reach
 * the schedule screen and the current tab's activity through the same static holder, so they
 * assume the activity they are given is the one most recently started.
 */
package jp.co.jallevan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import jp.co.jallevan.android.AppHost;
import jp.co.jallevan.android.bean.SettingBean;
import jp.co.jallevan.android.db.SettingManage;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.CheckSaveStateDialog;
import jp.co.jallevan.android.utility.EditStatus;
import jp.co.jallevan.android.utility.PreferencesAppStatus;
import jp.co.jallevan.android.utility.PurchaseContentsUnZip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start and its main window: tabs, the unsaved-edit guard, the home screen and its
 * buttons, and the placeholder ad.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	/**
	 * Assumes the tab widget's child order matches TabType.getInteger, so the integer works
	 * directly as the child index.
	 */
	private static View tab(MainTabActivity activity, MainTabActivity.TabType type) {
		return activity.getTabHost().getTabWidget().getChildAt(type.getInteger());
	}

	/**
	 * Only VISIBLE counts, so INVISIBLE and GONE both give false; a view missing from the layout
	 * throws instead of returning false.
	 */
	private static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Back as the current tab's window hands it to its activity. */
	private static void pressBack(MainTabActivity activity) {
		Activity tabActivity = activity.getCurrentActivity();
		// Both a down and an up event are sent because Activity runs its back handling only on the
		// up event that follows a tracked down.
		tabActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Home → day schedule → create, with text typed in. */
	private static EditText typeIntoNewSchedule(MainTabActivity activity) {
		activity.findViewById(R.id.home_schedule_day_btn).performClick();
		// The schedule screen comes from the shared tab info rather than from the host, since it
		// lives in the schedule tab's own activity.
		ScheduleActivity schedule = MainTabActivity.getSukeyaTabInfo().getScheduleActivity();
		schedule.findViewById(R.id.create_schedule).performClick();
		EditText text = (EditText) schedule.findViewById(R.id.schedule_create_edit);
		text.setText("Dentist");
		return text;
	}

	@Test
	public void startBuildsTheHomeScreenOverFourTabsAndClosesItsDialog() {
		MainTabActivity activity = AppHost.start().get();

		// The first shown dialog is the progress dialog, and it must already be dismissed by the
		// time start returns.
		Dialog progress = ShadowDialog.getShownDialogs().get(0);
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());
		// no password dialog in the free edition
		assertSame(progress, ShadowDialog.getLatestDialog());

		assertSame(activity, MainTabActivity.getMainActivity());
		assertEquals(4, activity.getTabHost().getTabWidget().getTabCount());
		// The tab host's index and the tab info's own record are checked separately because the
		// app keeps both and they must agree.
		assertEquals(MainTabActivity.TabType.TAB_SCHEDULE.getInteger().intValue(), activity.getTabHost().getCurrentTab());
		assertEquals(MainTabActivity.TAB_SCHEDULE, MainTabActivity.getSukeyaTabInfo().getCurrentTab());
		assertEquals(activity.getString(R.string.title_memo),
				((TextView) tab(activity, MainTabActivity.TabType.TAB_MEMO).findViewById(R.id.textview)).getText().toString());
		// The home screen and the title's home button switch together: the button stays hidden
		// while home is shown.
		assertTrue(activity.isVisibleHomeScreen());
		assertFalse(visible(activity, R.id.home_btn));
		assertNotNull(((ImageView) activity.findViewById(R.id.background_image)).getDrawable());

		// worker thread: font joined, content pack unpacked once, billing set up and restored once
		File font = new File(activity.getFilesDir(), "font/KFhimaji.otf");
		assertEquals(2 * 379860, font.length());
		// A true status for contents01 means the content pack was unpacked and its state was
		// recorded.
		assertTrue(new PurchaseContentsUnZip(activity).getStatusXmlGraphTarget("contents01"));
		assertNotNull(activity.getmBillingService());
		// The preference defaults to true when absent, so false shows that the first-run flag was
		// written.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_first", true));

		// unpaid: the ad frame holds the stand-in ad view and the placeholder image
		assertNotNull(activity.findViewById(R.id.adView));
		assertTrue(visible(activity, R.id.myAdImageBtn));
	}

	@Test
	public void restartReopensADiaryDraftAndForgetsAnEmptyOne() {
		ActivityController<MainTabActivity> controller = AppHost.start();
		MainTabActivity activity = controller.get();
		activity.findViewById(R.id.home_diary_btn).performClick();
		DiaryActivity diary = MainTabActivity.getSukeyaTabInfo().getDiaryActivity();
		final ListView days = (ListView) diary.findViewById(R.id.diary_list);
		// The day list fills asynchronously, so the loop idles until at least one row exists
		// before row 0 is clicked.
		AppHost.idleUntil(() -> days.getChildCount() > 0);
		days.performItemClick(days.getChildAt(0), 0, 0);
		((EditText) diary.findViewById(R.id.diary_edit_text)).setText("Went to the sea");
		// A full teardown lets the draft and the current tab be saved before the next start reads
		// them.
		controller.pause().stop().destroy();

		controller = AppHost.start();
		activity = controller.get();
		assertEquals(MainTabActivity.TabType.TAB_DIARY.getInteger().intValue(), activity.getTabHost().getCurrentTab());
		assertFalse(activity.isVisibleHomeScreen());
		diary = MainTabActivity.getSukeyaTabInfo().getDiaryActivity();
		assertEquals(DiaryActivity.DIARY_SCREEN.DIARY_CREATE, diary.getCurrentScreen());
		final EditText body = (EditText) diary.findViewById(R.id.diary_edit_text);
		// The restored body text arrives asynchronously, so the check waits for it instead of
		// reading it at once.
		AppHost.idleUntil(() -> "Went to the sea".equals(body.getText().toString()));

		// Clearing the body leaves nothing to save, so the next start falls back to the schedule
		// tab and the home screen, and the saved tab status becomes an empty string.
		body.setText("");
		controller.pause().stop().destroy();
		activity = AppHost.start().get();
		assertEquals(MainTabActivity.TabType.TAB_SCHEDULE.getInteger().intValue(), activity.getTabHost().getCurrentTab());
		assertTrue(activity.isVisibleHomeScreen());
		assertEquals("", new PreferencesAppStatus(activity).getStatusXmlTab());
	}

	@Test
	public void anOldInstanceDestroyedAfterANewStartLeavesTheNewAnalyticsSession() {
		// Two instances overlap here, and destroying the older one must not close the tracker
		// session the newer one opened; the private sessionOpen field is read by reflection.
		ActivityController<MainTabActivity> old = AppHost.start();
		AppHost.start();
		old.pause().stop().destroy();
		assertTrue((Boolean) ReflectionHelpers.getField(GoogleAnalyticsTracker.getInstance(), "sessionOpen"));
	}

	@Test
	public void tabSwitchAsksBeforeDroppingAnUnsavedEntry() {
		MainTabActivity activity = AppHost.start().get();
		EditText text = typeIntoNewSchedule(activity);

		// With unsaved text, clicking the memo tab opens the save check and leaves the tab
		// unchanged until the user answers.
		tab(activity, MainTabActivity.TabType.TAB_MEMO).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CheckSaveStateDialog);
		assertTrue(dialog.isShowing());
		assertEquals(MainTabActivity.TabType.TAB_SCHEDULE.getInteger().intValue(), activity.getTabHost().getCurrentTab());

		// no: stay with the entry
		dialog.findViewById(R.id.no_btn).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(MainTabActivity.TabType.TAB_SCHEDULE.getInteger().intValue(), activity.getTabHost().getCurrentTab());
		assertEquals("Dentist", text.getText().toString());

		// yes: the entry is dropped and the memo tab opens with its bar
		tab(activity, MainTabActivity.TabType.TAB_MEMO).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
		assertEquals(MainTabActivity.TabType.TAB_MEMO.getInteger().intValue(), activity.getTabHost().getCurrentTab());
		assertEquals(MainTabActivity.TAB_MEMO, MainTabActivity.getSukeyaTabInfo().getCurrentTab());
		assertEquals("", text.getText().toString());
		// After the entry is dropped, the schedule create screen's edit status returns to FIX, so
		// no later tab switch asks again.
		assertEquals(EditStatus.FIX, MainTabActivity.getSukeyaTabInfo().getScheduleActivity().getScheduleCreate().getFixEditStatus());

		// nothing unsaved: the tab switches at once
		int dialogs = ShadowDialog.getShownDialogs().size();
		tab(activity, MainTabActivity.TabType.TAB_SETTING).performClick();
		assertEquals(MainTabActivity.TabType.TAB_SETTING.getInteger().intValue(), activity.getTabHost().getCurrentTab());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void titleHomeButtonAndBackOnEachTabShowTheHomeScreen() {
		MainTabActivity activity = AppHost.start().get();
		int[] homeButtons = { R.id.home_schedule_month_btn, R.id.home_memo_btn, R.id.home_diary_btn, R.id.home_setting_btn };
		// Each home button leads to a different tab activity, and back from each must return home
		// without finishing the host.
		for (int button : homeButtons) {
			activity.findViewById(button).performClick();
			assertFalse(activity.isVisibleHomeScreen());
			assertTrue(visible(activity, R.id.home_btn));
			pressBack(activity);
			// The failure message names the tab activity's class, so a failing iteration shows
			// which tab did not hand back home.
			assertTrue(activity.getCurrentActivity().getClass().getSimpleName(), activity.isVisibleHomeScreen());
			assertFalse(visible(activity, R.id.home_btn));
			assertFalse(activity.isFinishing());
		}

		activity.findViewById(R.id.home_memo_btn).performClick();
		// With nothing unsaved, the title's home button returns home at once without a dialog.
		activity.findViewById(R.id.home_btn).performClick();
		assertTrue(activity.isVisibleHomeScreen());

		// with an unsaved entry the title's home button asks first; yes drops it
		EditText text = typeIntoNewSchedule(activity);
		activity.findViewById(R.id.home_btn).performClick();
		// The save check is still open here, so home stays hidden until yes is clicked.
		assertFalse(activity.isVisibleHomeScreen());
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
		assertTrue(activity.isVisibleHomeScreen());
		assertEquals("", text.getText().toString());
	}

	@Test
	public void homeButtonsOpenTheirScreensAndHelp() {
		MainTabActivity activity = AppHost.start().get();
		SukeyaTabInfo info = MainTabActivity.getSukeyaTabInfo();

		activity.findViewById(R.id.home_schedule_day_btn).performClick();
		assertEquals(ScheduleActivity.SCHEDULE_SCREEN.SCHEDULE_DAY, info.getScheduleActivity().getCurrentScreen());
		// The day button opens the schedule tab on its day screen, with the day bar shown.
		assertTrue(visible(activity, R.id.calendar_day_bar));
		assertFalse(activity.isVisibleHomeScreen());

		activity.findViewById(R.id.home_btn).performClick();
		activity.findViewById(R.id.home_schedule_month_btn).performClick();
		assertEquals(ScheduleActivity.SCHEDULE_SCREEN.SCHEDULE_MONTH, info.getScheduleActivity().getCurrentScreen());
		assertTrue(visible(activity, R.id.calendar_month_bar));
		// Opening the month screen swaps the bars, showing the month bar and hiding the day bar.
		assertFalse(visible(activity, R.id.calendar_day_bar));

		// Each row holds the home button id, the TabType whose index the tab host should select,
		// and the tab constant the tab info should record.
		Object[][] tabs = {
			{ R.id.home_diary_btn, MainTabActivity.TabType.TAB_DIARY, MainTabActivity.TAB_DIARY },
			{ R.id.home_memo_btn, MainTabActivity.TabType.TAB_MEMO, MainTabActivity.TAB_MEMO },
			{ R.id.home_setting_btn, MainTabActivity.TabType.TAB_SETTING, MainTabActivity.TAB_SETTING },
		};
		for (Object[] row : tabs) {
			// Each row starts from the home screen, because the home buttons are clicked from
			// there.
			activity.findViewById(R.id.home_btn).performClick();
			activity.findViewById((Integer) row[0]).performClick();
			assertEquals(((MainTabActivity.TabType) row[1]).getInteger().intValue(), activity.getTabHost().getCurrentTab());
			assertEquals(row[2], info.getCurrentTab());
			assertFalse(activity.isVisibleHomeScreen());
		}

		activity.findViewById(R.id.home_btn).performClick();
		activity.findViewById(R.id.home_help_btn).performClick();
		// getNextStartedActivity removes the intent it returns, so each check reads the one launch
		// that the click just made.
		Intent help = shadowOf((Activity) activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://app-help.example/help/", help.getDataString());
	}

	@Test
	public void placeholderAdOpensTheMarketAndGoesOnceAdsAreRemoved() {
		ActivityController<MainTabActivity> controller = AppHost.start();
		MainTabActivity activity = controller.get();
		// The placeholder image opens a view intent on the market search for the app's package.
		activity.findViewById(R.id.myAdImageBtn).performClick();
		Intent market = shadowOf((Activity) activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://market.android.com/search?q=pname:jp.co.jallevan.android.galcal/", market.getDataString());

		// paid path: ad removal bought (SETTING row 0), next start drops the ad frame
		SettingManage settings = MainTabActivity.getSukeyaTabInfo().getSettingManage();
		SettingBean row = settings.getData(0);
		// Setting the flag to 1 and writing the row marks ad removal as bought in the stored
		// settings.
		row.setAdmobCancel(1);
		settings.writeSetting(row);
		controller.pause().stop().destroy();
		activity = AppHost.start().get();
		// Both lookups return null, so the ad frame and the placeholder are left out of the layout
		// entirely instead of just being hidden.
		assertNull(activity.findViewById(R.id.AdFrameView));
		assertNull(activity.findViewById(R.id.myAdImageBtn));
	}
}
