/*
 * Checks that PageControlView's indicator follows a bound ScrollLayout of eight pages. The pages
 * are measured and laid out at 480 by 800, then the control is bound to them. The current page is
 * then changed twice: once by a synthetic drag fed straight to onTouchEvent, once by
 * scrollToScreen. After each change the indicator is read back as a string, which shows dots in
 * groups of at most six with arrow images at the group edges.
 */
package belbelor.android.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belbelor.android.wanguo.R;

/** PageControlView bound to a ScrollLayout of eight pages. */
@RunWith(RobolectricTestRunner.class)
public class PageControlViewTest {

	/** The indicator as text: o a page, O the current page, &lt; and &gt; the arrows. */
	private static String shown(PageControlView control) {
		// Each child ImageView becomes one character, chosen by the resource its drawable was
		// created from. Any resource other than the three arrow or focus images counts as a plain
		// dot.
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < control.getChildCount(); i++) {
			int res = shadowOf(((ImageView) control.getChildAt(i)).getDrawable()).getCreatedFromResId();
			out.append(res == R.drawable.zuo ? "<" : res == R.drawable.you ? ">"
					: res == R.drawable.page_indicator_focused ? "O" : "o");
		}
		return out.toString();
	}

	private static void touch(ScrollLayout pages, int action, float x, long time) {
		// The event is placed at (x, 100) with down time 0. It goes directly to onTouchEvent
		// rather than through view dispatch, and is recycled because obtain takes it from a shared
		// pool.
		MotionEvent e = MotionEvent.obtain(0, time, action, x, 100, 0);
		pages.onTouchEvent(e);
		e.recycle();
	}

	@Test
	public void dotsFollowThePagesInGroupsOfSix() {
		Context context = RuntimeEnvironment.getApplication();
		ScrollLayout pages = new ScrollLayout(context, null);
		for (int i = 0; i < 8; i++) {
			pages.addView(new View(context));
		}
		// Fixes the page width at 480, so the 300-pixel drag below is more than half a page.
		pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pages.layout(0, 0, 480, 800);
		PageControlView control = new PageControlView(context);
		control.bindScrollViewGroup(pages);
		// Page 0 of eight gives the first group of six dots with the first one focused, plus a
		// right arrow because pages 6 and 7 lie beyond the group.
		assertEquals("Oooooo>", shown(control));

		// the user drags the first page more than half its width to the left
		long t = SystemClock.uptimeMillis();
		// The drag runs from x 400 to x 100 over one second: 300 pixels left, past half of the 480
		// width, so the layout settles on screen 1.
		touch(pages, MotionEvent.ACTION_DOWN, 400, t);
		touch(pages, MotionEvent.ACTION_MOVE, 100, t + 500);
		touch(pages, MotionEvent.ACTION_UP, 100, t + 1000);
		assertEquals(1, pages.getCurrentScreenIndex());
		assertEquals("oOoooo>", shown(control));

		pages.scrollToScreen(5, true);
		assertEquals("oooooO>", shown(control));
		// Screen 6 opens the second group: a left arrow, then dots for pages 6 and 7, and no right
		// arrow because no later page exists.
		pages.scrollToScreen(6, true);
		assertEquals("<Oo", shown(control));
	}
}
