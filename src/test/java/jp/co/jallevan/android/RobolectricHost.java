package jp.co.jallevan.android;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: Robolectric's own shadows of TabHost, TabSpec, TabActivity and ActivityGroup
 * record tabs without starting their activities. These shadows, named in robolectric.properties,
 * let the framework's real tab code run, so that the tabs' activities start as on a device.
 */
public class RobolectricHost {

	/** The real TabHost. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** The real TabSpec. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** The real TabActivity. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	/** The real ActivityGroup, with its LocalActivityManager. */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	/** Robolectric's package manager can't answer the SDK sandbox question: no activity is one. */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
