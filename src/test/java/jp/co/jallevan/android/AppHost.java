package jp.co.jallevan.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import jp.co.jallevan.android.activity.MainTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a start: MainTabActivity started as the launcher starts it, its start-up thread
 * waited for and the work it posts back run on the main looper.
 */
public final class AppHost {

	private AppHost() {
	}

	/** Starts the app from its launcher intent and returns once its tabs are up. */
	public static ActivityController<MainTabActivity> start() {
		Intent launcher = new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("jp.co.jallevan.android.galcalFree", MainTabActivity.class.getName());
		final ActivityController<MainTabActivity> controller =
				Robolectric.buildActivity(MainTabActivity.class, launcher).setup();
		idleUntil(() -> controller.get().getTabHost().getTabWidget().getTabCount() == 4);
		return controller;
	}

	/** Runs the main looper until the condition holds, as a device would while other threads work. */
	public static void idleUntil(BooleanSupplier condition) {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("the app did not reach the expected state");
	}
}
