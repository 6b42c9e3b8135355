package belbelor.android.wanguo;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix, not the app's: on SDK 35 ActivityThread asks the package manager whether an intent is an SDK sandbox
 * activity, which Robolectric does not support; LocalActivityManager (Home embeds FreeLawClass) needs the answer.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// No intent counts as a sandbox activity, so ActivityThread takes the ordinary launch
		// path.
		return false;
	}
}
