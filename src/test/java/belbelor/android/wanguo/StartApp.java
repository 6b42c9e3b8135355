package belbelor.android.wanguo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belbelor.android.user.Login;

/**
 * The start, the way Android does it: launches the manifest's launcher activity, lets its timer run, follows each
 * screen it starts and prints each screen's class and visible texts. The README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void launcherLeadsToLogin() {
		TestSupport.backend();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = TestSupport.launch(intent);
		Activity first = null;
		// Follows at most five screens, and stops early when a screen starts nothing within 5
		// seconds.
		for (int i = 0; i < 5 && screen != null; i++) {
			System.out.println("== " + screen.getClass().getName() + " " + TestSupport.visibleTexts(screen));
			// Index 1 is the screen the launcher activity starts.
			if (i == 1) {
				first = screen;
			}
			final Activity shown = screen;
			// peek leaves the intent in place; get then takes it for the launch.
			screen = TestSupport.waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null, 5000)
					? TestSupport.launch(shadowOf(shown).getNextStartedActivity()) : null;
		}
		// If the launcher starts nothing, first stays null and this line throws.
		assertEquals(Login.class, first.getClass());
	}
}
