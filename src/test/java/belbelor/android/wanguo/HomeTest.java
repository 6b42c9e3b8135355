/*
 * Drives Home under Robolectric as a signed-in user and checks each of its pages and handlers
 * against what the test backend returns for lisi, who has some right and some wrong answers, and
 * zhangsan, who has none. Most tests go through home(): it signs in through TestSupport, builds
 * and starts the activity, then spins the main looper with settle() until the loading view is gone
 * and the rank text is filled. withText, find and field let tests reach views by their shown text
 * and private fields by reflection. Static fields on Backend, Splash and UMSocialService are
 * shared by every test, so setUp and tearDown put them back.
 */
package belbelor.android.wanguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import belbelor.android.exam.Exam;
import belbelor.android.user.TextPageView;
import belbelor.android.util.Function;
import cindy.android.test.synclistview.FreeLawClass;
import cn.limc.androidcharts.entity.TitleValueColorEntity;
import com.tordevia.oplayer.ui.Splash;
import com.umeng.socialize.controller.UMSocialService;

/** Home as Login opens it: signed in (token set as Login leaves it), then started. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Backend.interval is set here and again in tearDown because the heartbeat test lowers it; the
	 * shared content and image are cleared so the pie chart test sees only what its own taps set.
	 */
	@Before
	public void setUp() {
		Backend.interval = 30;
		Splash.freelaw = false;
		UMSocialService.sharedContent = null;
		UMSocialService.sharedImage = null;
	}

	/**
	 * Besides undoing the static changes, ends any exam TestSupport left open, so it does not
	 * reach the next test.
	 */
	@After
	public void tearDown() {
		Backend.interval = 30;
		Splash.freelaw = false;
		TestSupport.endExam();
	}

	/** Signs in and starts Home; waits, without moving the clock, until its progress page has loaded. */
	private Home home(String user, String pwd) throws Exception {
		TestSupport.signIn(user, pwd);
		// setup() runs create, start and resume; loaded then waits for the page data before the
		// test reads anything.
		return loaded(Robolectric.buildActivity(Home.class).setup());
	}

	private Home loaded(ActivityController<Home> controller) throws Exception {
		final Home home = controller.get();
		// Home.loading is a static field, so it may point at the view of whichever Home set it
		// last; the rank text check ties the wait to this instance.
		settle(() -> Home.loading.getVisibility() == View.GONE && TestSupport.text(home, R.id.progress_rank).length() > 0);
		return home;
	}

	/** Runs the main looper without moving its clock until the condition holds. */
	private static void settle(Callable<Boolean> condition) throws Exception {
		// Real time bounds the wait at 15 seconds. idleMainLooper runs only tasks already due, so
		// results posted later from other threads are picked up on later rounds while the looper
		// clock stays where it is.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Depth-first, parent before children, so find returns the first match in layout order. Only
	 * the view's own visibility is checked, so a VISIBLE TextView inside a GONE parent still
	 * matches.
	 */
	private static List<View> withText(View v, String text, List<View> out) {
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				withText(((ViewGroup) v).getChildAt(i), text, out);
			}
		}
		return out;
	}

	/**
	 * Fails the test with "no view" and the text when nothing matches, instead of returning null.
	 */
	private static View find(View root, String text) {
		List<View> found = withText(root, text, new ArrayList<View>());
		assertFalse("no view " + text, found.isEmpty());
		return found.get(0);
	}

	private static View find(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text);
	}

	/**
	 * getDeclaredField looks only at the object's own runtime class, so a field declared in a
	 * superclass throws NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void progressPageShowsTheMixOfAUserWithRightAndWrongAnswers() throws Exception {
		// The oath is stored before Home starts, so progress_tag shows it on the first load.
		Function.setOath(RuntimeEnvironment.getApplication(), "今年必过");
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a finger on the screen leaves it
		Home home = home("lisi", "654321");
		assertEquals("今年必过", TestSupport.text(home, R.id.progress_tag));
		assertEquals("---lisi", TestSupport.text(home, R.id.progress_nickname));
		assertEquals("综合实力：1/2", TestSupport.text(home, R.id.progress_rank));
		assertEquals("学霸指数：50.0分", TestSupport.text(home, R.id.progress_xueba));
		// The slices add up to 2 mastered + 2 wrong + 10 not done = 14 questions, the same total
		// the study ring divides by.
		List<TitleValueColorEntity> pie = (List<TitleValueColorEntity>) field(home.findViewById(R.id.piechart), "data");
		String slices = ""; // mastered, wrong, not done, each in its colour
		for (TitleValueColorEntity slice : pie) {
			slices += slice.getValue() + " " + Integer.toHexString(slice.getColor()) + " ";
		}
		assertEquals("2.0 ff586674 2.0 ff7a9970 10.0 ff44b5df ", slices);
		// the filled book and course lists do not scroll the page away from its top
		final ListView books = (ListView) home.findViewById(R.id.bookListView);
		final ListView courses = (ListView) home.findViewById(R.id.classListView);
		// The lists fill after the page data, so the scroll check waits for their rows and one
		// more idle before reading scrollY.
		settle(() -> books.getChildCount() > 0 && courses.getChildCount() > 0);
		ShadowLooper.idleMainLooper();
		// The tag's grandparent is the page's scrolling container; a scrollY of 0 means the lists
		// left it at its top.
		assertEquals(0, ((View) home.findViewById(R.id.progress_tag).getParent().getParent()).getScrollY());
	}

	@Test
	public void studyNavigationPageShowsRingTimeAndRightAnswers() throws Exception {
		Home home = home("lisi", "654321");
		// Tapping the category tab moves the pager to page 1.
		home.findViewById(R.id.line_category).performClick();
		assertEquals(1, ((ViewPager) home.findViewById(R.id.tabpager)).getCurrentItem());
		View ring = home.findViewById(R.id.circleBar);
		// 2 right answers of 14 questions give 2/14 ≈ 0.142857. The label is that float times 100,
		// printed by String.valueOf, so its exact digits follow float rounding.
		assertEquals(2f / 14, (Float) field(ring, "mProgress"), 1e-6);
		assertEquals(String.valueOf(Float.valueOf(2f / 14) * 100), ((TextView) ring.findViewById(R.id.tv)).getText().toString());
		assertEquals("学习时间：0天", TestSupport.text(home, R.id.time));
		assertEquals("答对题数：2道", TestSupport.text(home, R.id.score));
	}

	@Test
	public void freeLawPageIsTheEmbeddedFreeLawClass() throws Exception {
		Home home = home("lisi", "654321");
		home.findViewById(R.id.line_recommend).performClick();
		ViewPager pager = (ViewPager) home.findViewById(R.id.tabpager);
		assertEquals(2, pager.getCurrentItem());
		// FreeLawClass runs inside Home's LocalActivityManager; its decor view having the pager as
		// parent shows it is embedded as page 2, not started as a screen of its own.
		final Activity freeLaw = home.manager.getActivity("FreeLawClass");
		assertTrue(freeLaw instanceof FreeLawClass);
		assertTrue(freeLaw.getWindow().getDecorView().getParent() == pager);
		final ListView list = (ListView) freeLaw.findViewById(R.id.listview);
		// Waits for the three laws from the backend before reading the visible texts.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		List<String> texts = TestSupport.visibleTexts(freeLaw);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("免费法条", "中华人民共和国合同法",
				"中华人民共和国刑法", "中华人民共和国行政许可法")));
	}

	@Test
	public void booksAndCoursesCappedToggledAndOpened() throws Exception {
		Home home = home("lisi", "654321");
		final ListView books = (ListView) home.findViewById(R.id.bookListView);
		final ListView courses = (ListView) home.findViewById(R.id.classListView);
		settle(() -> books.getAdapter() != null && courses.getAdapter() != null
				&& Home.loading.getVisibility() == View.GONE);
		// Home.onCreate starts them uncapped; the first tap caps them at five rows, the next uncaps
		assertEquals(7, books.getAdapter().getCount());
		assertEquals(10, courses.getAdapter().getCount());
		// In preorder the book list's toggle comes before the course list's, so index 0 is books
		// and index 1 is courses.
		List<View> toggles = withText(home.getWindow().getDecorView(), "收起", new ArrayList<View>());
		TextView bookToggle = (TextView) toggles.get(0), courseToggle = (TextView) toggles.get(1);
		bookToggle.performClick();
		courseToggle.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("显示全部书籍", bookToggle.getText().toString());
		assertEquals("显示全部课程", courseToggle.getText().toString());
		assertEquals(5, books.getAdapter().getCount());
		// Courses are checked by the rows laid out, books by the adapter count.
		assertEquals(5, courses.getChildCount());
		bookToggle.performClick();
		assertEquals("收起", bookToggle.getText().toString());
		assertEquals(7, books.getAdapter().getCount());

		// Row 0 of each list opens its link in the browser with ACTION_VIEW.
		books.performItemClick(books.getChildAt(0), 0, 0);
		Intent browse = TestSupport.nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://books.example/item/1", browse.getDataString());
		courses.performItemClick(courses.getChildAt(0), 0, 0);
		assertEquals("http://courses.example/school/1", TestSupport.nextStarted(home).getDataString());

		// The section headers are found by their text; each one opens its full-list screen.
		find(home, "推荐书籍 >").performClick();
		TestSupport.opens(ShowBook.class, home);
		find(home, "推荐课程 >").performClick();
		TestSupport.opens(ShowSchool.class, home);
		find(home, "各学科进度").performClick();
		TestSupport.opens(ShowProgress.class, home);
	}

	@Test
	public void quickPracticeOpensThePaperOrSaysItHasNoQuestions() throws Exception {
		Home home = home("lisi", "654321");
		find(home, "快速练习").performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Picking 卷二 in the popup opens Exam with that paper and closes the popup.
		find(popup.getContentView(), "卷二 快速练习").performClick();
		Intent exam = TestSupport.opens(Exam.class, home);
		assertFalse(popup.isShowing());
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < Exam.examArray.length(); i++) {
			ids.add(Exam.examArray.getJSONObject(i).getInt("id"));
		}
		java.util.Collections.sort(ids);
		assertEquals(java.util.Arrays.asList(2, 6, 8, 11, 12), ids); // 卷二's questions, in any order
		// Launching the captured intent checks that Exam shows the paper's title.
		assertTrue(TestSupport.visibleTexts(TestSupport.launch(exam)).contains("卷二 快速练习"));

		// quickStudyGetQuestions takes the paper id from the view's tag; for paper 4 the test
		// expects the no-questions toast and no started activity.
		View other = new View(home);
		other.setTag("4");
		home.quickStudyGetQuestions(other);
		TestSupport.waitForToast("此试卷没有试题");
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void sideMenuOpensItsScreensAndCloses() throws Exception {
		Home home = home("lisi", "654321");
		View shade = home.findViewById(R.id.hideMenuButton);
		int[] rows = {R.id.yixin, R.id.pengyou, R.id.notify, R.id.problem};
		Class<?>[] screens = {WrongExam.class, CollectExam.class, belbelor.android.user.NotifyList.class, TextPageView.class};
		// rows[i] and screens[i] pair up. Each round opens the menu again because tapping a row
		// closes it.
		for (int i = 0; i < rows.length; i++) {
			find(home, "菜单").performClick();
			assertTrue(home.getSlidingMenu().isMenuShowing());
			assertEquals(View.VISIBLE, shade.getVisibility());
			home.findViewById(rows[i]).performClick();
			assertFalse(home.getSlidingMenu().isMenuShowing());
			TestSupport.opens(screens[i], home);
		}
		// TextPageView keeps title and description in static fields; the problem row, last in the
		// loop, set them.
		assertEquals("常见问题", TextPageView.title);
		assertTrue(TextPageView.description.contains("只有答对3次，错题才会被彻底消灭"));
		home.showMenu(null);
		home.findViewById(R.id.shezhi).performClick();
		// The settings row is checked through the first log line under the FeedbackAgent tag,
		// which names Home as the caller.
		assertEquals("feedback screen asked for by " + Home.class.getName(), ShadowLog.getLogsForTag("FeedbackAgent").get(0).msg);
		assertFalse(home.getSlidingMenu().isMenuShowing());

		home.showMenu(null);
		// Tapping the shade closes the menu and hides the shade again.
		shade.performClick();
		assertFalse(home.getSlidingMenu().isMenuShowing());
		assertEquals(View.GONE, shade.getVisibility());
		home.showMenu(null);
		// Back with the menu open only closes the menu; Home does not finish.
		home.onBackPressed();
		assertFalse(home.getSlidingMenu().isMenuShowing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void pieChartTapShowsTheMessageForTheProgressAndShares() throws Exception {
		Home home = home("lisi", "654321");
		home.findViewById(R.id.piechart).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// For lisi the dialog title is the message for beating 50% of candidates.
		assertEquals("您的学习进度已经击败了全国50%的考生，继续加油吧！", shadowOf(dialog).getTitle().toString());
		// The positive button shares the progress text together with an image.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertTrue(UMSocialService.sharedContent, UMSocialService.sharedContent.contains("完成了29%的学习进度，击败了全国50%的考生"));
		assertNotNull(UMSocialService.sharedImage.bitmap);

		// Cleared so the next assertNotNull shows that the share button set a new image, not the
		// one the dialog left.
		UMSocialService.sharedImage = null;
		find(home, "分享").performClick();
		assertTrue(UMSocialService.sharedContent.contains("完成了29%的学习进度，击败了全国50%的考生"));
		assertNotNull(UMSocialService.sharedImage.bitmap);

		// no progress at all: the first of the messages
		home = home("zhangsan", "123456");
		home.findViewById(R.id.piechart).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("万事开头难"));
	}

	@Test
	public void heartbeatAddsStudyTimeThatMixReports() throws Exception {
		// An interval of 1 makes the heartbeat due soon enough to test; tearDown sets it back.
		Backend.interval = 1;
		Home home = home("zhangsan", "123456");
		assertTrue(Home.handler.hasCallbacks(Home.runnable));
		// 900 ms of looper time leave the first beat pending; the further 100 ms bring the clock
		// to 1000 ms, where the test expects the beat to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		// the backend counts real time between beats; nothing of the app runs meanwhile (its clock stands)
		Thread.sleep(1100);
		assertEquals(0, TestSupport.mix().getInt("istudy_day"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The new day count reaches mix some time after the beat, so settle polls for it.
		settle(() -> TestSupport.mix().getInt("istudy_day") == 1);
		assertTrue(TestSupport.mix().getInt("istudy_time") >= 1);
		// The runnable is still queued after the beat has run.
		assertTrue(Home.handler.hasCallbacks(Home.runnable));

		// A second Home loads mix again and shows the counted day; Home.TIME, a static field, is
		// then at least 1.
		Home again = Robolectric.buildActivity(Home.class).setup().get();
		settle(() -> Home.loading.getVisibility() == View.GONE && TestSupport.text(again, R.id.time).length() > 0);
		assertEquals("学习时间：1天", TestSupport.text(again, R.id.time));
		assertTrue(Home.TIME >= 1);
	}

	@Test
	public void guidesShowOnceAndStayGone() throws Exception {
		// Signs in by hand so the controller stays at hand for recreate.
		TestSupport.signIn("zhangsan", "123456");
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
		Home home = loaded(controller);
		View guide = home.findViewById(R.id.guideButton);
		assertGuide(guide, R.drawable.guide1);
		guide.performClick();
		assertGuide(guide, R.drawable.guide2);
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		home.findViewById(R.id.line_category).performClick();
		assertGuide(guide, R.drawable.guide3);
		// While guide 3 shows, the circle bar's mFlag stays false; dismissing the guide turns it
		// true.
		assertEquals(false, field(home.findViewById(R.id.circleBar), "mFlag"));
		// turning the device while guide 3 is up rebuilds Home on the navigation page, before its data has come
		home = loaded(controller.recreate());
		guide = home.findViewById(R.id.guideButton);
		assertEquals(1, ((ViewPager) home.findViewById(R.id.tabpager)).getCurrentItem());
		assertGuide(guide, R.drawable.guide3);
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		assertEquals(true, field(home.findViewById(R.id.circleBar), "mFlag"));

		// A fresh sign-in and a new Home show no guides on either page.
		home = home("zhangsan", "123456");
		guide = home.findViewById(R.id.guideButton);
		assertEquals(View.GONE, guide.getVisibility());
		home.findViewById(R.id.line_category).performClick();
		assertEquals(View.GONE, guide.getVisibility());
	}

	/**
	 * Checks that the guide is visible and that its background was created from the given drawable
	 * resource.
	 */
	private static void assertGuide(View guide, int art) {
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals(art, shadowOf(guide.getBackground()).getCreatedFromResId());
	}

	@Test
	public void backWarnsStopsTheBeatsThenExits() throws Exception {
		Home home = home("zhangsan", "123456");
		// The same down event is sent three times; no up events are sent.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(Home.handler.hasCallbacks(Home.runnable));
		home.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The first back press already takes the heartbeat off the handler.
		assertFalse(Home.handler.hasCallbacks(Home.runnable));
		// Two seconds of looper time pass, so the second press warns again with a second toast and
		// Home does not finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		home.dispatchKeyEvent(back);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(home.isFinishing());
		// System.exit would end the test JVM. A security manager that allows every permission but
		// throws on exit turns the third press's exit into an exception the test can catch;
		// finally restores the old manager.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.dispatchKeyEvent(back);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		// Besides asking to exit with status 0, Home is also finishing.
		assertTrue(home.isFinishing());
	}

	@Test
	public void otherHandlersOpenTheirScreens() throws Exception {
		Home home = home("lisi", "654321");
		// Tapping the oath tag opens the Oath screen.
		home.findViewById(R.id.progress_tag).performClick();
		TestSupport.opens(belbelor.android.user.Oath.class, home);
		find(home, "设置").performClick();
		TestSupport.opens(belbelor.android.user.Setting.class, home);
		View page = (View) home.findViewById(R.id.time).getParent();
		// Set true first, so the assertFalse below shows that the 法条班 button clears it; 免费法条 sets
		// it again.
		Splash.freelaw = true;
		find(page, "法条班").performClick();
		Intent law = TestSupport.opens(cindy.android.test.synclistview.LawClass.class, home);
		// LawClass is asked to check the trial through the needCheckTrial extra.
		assertTrue(law.getBooleanExtra("needCheckTrial", false));
		assertFalse(Splash.freelaw);
		find(page, "免费法条").performClick();
		TestSupport.opens(FreeLawClass.class, home);
		assertTrue(Splash.freelaw);
		String[] buttons = {"模拟考试", "专项练习", "历年真题", "学习分类"};
		Class<?>[] screens = {cindy.android.test.synclistview.Moni.class, cindy.android.test.synclistview.Special.class,
				ZhenTiList.class, com.example.circleprogressbar.Category.class};
		for (int i = 0; i < buttons.length; i++) {
			find(page, buttons[i]).performClick();
			TestSupport.opens(screens[i], home);
		}
	}
}
