package belbelor.android.wanguo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.Backend;
import belbelor.android.exam.Exam;
import belbelor.android.jsondata.API;
import belbelor.android.user.Login;

/** Shared helpers of the tests: the backend replacement, waiting for the app's background work, screen texts. */
public final class TestSupport {

	/** Starts the backend replacement (once per JVM). */
	public static void backend() {
		Backend.start();
	}

	/** Starts the backend in its first state and signs in as the app does, keeping the token in Login.TOKEN. */
	public static void signIn(String user, String pwd) throws Exception {
		backend();
		// Puts the backend data back to its first state, so changes made by an earlier test are
		// gone.
		Backend.reset();
		JSONObject obj = API.stringToJSONObject(API.login("http://app.sample-academy.example/api/login/", user, pwd));
		Login.TOKEN = obj.getJSONObject("user").getString("remember_token");
		Login.nickname = user;
	}

	/** Runs the main looper until the condition holds; AsyncTasks and worker threads run for real meanwhile. */
	public static void waitFor(Callable<Boolean> condition) {
		if (!waitFor(condition, 15000)) {
			throw new AssertionError("timed out waiting");
		}
	}

	/** As waitFor, but gives up after the given real time and says whether the condition came true. */
	public static boolean waitFor(Callable<Boolean> condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		try {
			while (true) {
				// Runs posted main-thread work before each check.
				ShadowLooper.idleMainLooper();
				if (condition.call()) {
					return true;
				}
				// The deadline is checked after the condition, so a condition that comes true at
				// the deadline still passes.
				if (System.currentTimeMillis() > end) {
					return false;
				}
				// The real sleep gives worker threads time to run; idleFor then moves the paused
				// main clock 100 ms, so delayed posts and timers fire.
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
		} catch (Exception e) {
			// An exception from the condition, or an interrupt, fails the test.
			throw new AssertionError(e);
		}
	}

	/** Waits for the next activity that {@code from} starts and returns its intent. */
	public static Intent nextStarted(final Activity from) {
		final Intent[] next = new Intent[1];
		// A one-element array, because the lambda cannot assign a local. getNextStartedActivity
		// takes the intent, so a second call sees the next one.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the next activity that {@code from} starts, checks that it is {@code screen} and returns its intent. */
	public static Intent opens(Class<?> screen, Activity from) {
		Intent next = nextStarted(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Waits for a toast with this text. */
	public static void waitForToast(final String text) {
		// String.valueOf turns "no toast yet" into "null" instead of throwing.
		waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/** Creates, starts and resumes the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of the TextView with this id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id inside a view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The signed-in user's /api/mix/ answer, as Home loads it. */
	public static JSONObject mix() {
		return API.stringToJSONObject(API.sendPost("http://app.examprep.example/api/mix/"));
	}

	/** Ends the exam session as Exam's exit dialog does and empties the question set (statics outlive a test). */
	public static void endExam() {
		Exam.TITLE = null;
		// An empty array, not null, so code that reads its length works before the next exam
		// loads.
		Exam.examArray = new JSONArray();
		Exam.start = null;
		Exam.end = null;
		Exam.is_check = false;
		Exam.is_notified = false;
		Exam.totalTime = 0;
		Exam.examIndex = 0;
	}

	/** The texts a person sees on the screen, in layout order. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden or gone view is skipped together with everything inside it.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
