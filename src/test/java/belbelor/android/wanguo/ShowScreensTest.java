/*
 * Builds each screen directly under Robolectric as lisi and checks the rows it shows and where
 * taps lead: a progress bar per subject, book and course links opened with ACTION_VIEW, a city
 * menu that reloads the courses, and two sliding-menu screens that swap their content. The screens
 * read static inputs on Home and AppContext.LOCATION; tests set these before building a screen and
 * tearDown puts them back. rows() idles the main looper and then reads a title view from each
 * laid-out child, and tap() reads the next started intent.
 */
package belbelor.android.wanguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.slidingmenu.lib.SlidingMenu;
import com.tordevia.oplayer.AppContext;

import belbelor.android.user.Login;

/** ShowProgress, ShowBook, ShowSchool, CityList and the two sliding-menu screens. */
@RunWith(RobolectricTestRunner.class)
public class ShowScreensTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.signIn("lisi", "654321");
	}

	@After
	public void tearDown() {
		// Restores the Home flags and the location the tests change, so the caps and the chosen
		// city do not carry into later tests.
		Home.lawList = null;
		Home.showAllLaw = true;
		Home.showAllBooks = true;
		Home.showAllClass = true;
		AppContext.LOCATION = "";
	}

	/** The title texts of a list's rows, as shown. */
	private static List<String> rows(ViewGroup list, int titleId) {
		// Idles first so pending adapter updates lay out their rows; only children that are laid
		// out are read.
		ShadowLooper.idleMainLooper();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(TestSupport.text(list.getChildAt(i), titleId));
		}
		return out;
	}

	/** Taps a row of a list and returns the link the screen opens in the browser. */
	private static String tap(Activity screen, ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		// getNextStartedActivity hands out each started intent once, so repeated taps each read
		// their own intent.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void showProgressListsEachSubjectOfMixWithItsBar() throws Exception {
		// as Home.loadMixDate does with /api/mix/
		Home.lawList = TestSupport.mix()
				.getJSONObject("istudy_epmenus_summaries").getJSONArray("epmenus");
		// showAllLaw false caps the subject groups at five.
		Home.showAllLaw = false;
		ShowProgress screen = Robolectric.buildActivity(ShowProgress.class).setup().get();

		ExpandableListView exp = (ExpandableListView) screen.findViewById(R.id.exp);
		assertEquals(Arrays.asList("民法", "刑法", "行政法"), rows(exp, R.id.title));
		int[] bars = new int[3];
		for (int i = 0; i < 3; i++) {
			bars[i] = ((ProgressBar) exp.getChildAt(i).findViewById(R.id.progress)).getProgress();
		}
		// lisi mastered question 1 of 民法's five and 9 of 行政法's four
		assertEquals("[20, 0, 25]", Arrays.toString(bars));

		// more than five subjects: five rows until showAllLaw
		JSONArray list = Home.lawList;
		// Appends subjects 0, 1, 2 and 0 again, so 3 + 4 = 7 groups. The adapter reads
		// Home.lawList as it changes, so the counts follow without building the screen again.
		for (int i = 0; i < 4; i++) {
			list.put(list.get(i % 3));
		}
		assertEquals(5, exp.getExpandableListAdapter().getGroupCount());
		Home.showAllLaw = true;
		assertEquals(7, exp.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void showBookListsBooksAndOpensTheirLinks() {
		Home.showAllBooks = true;
		ShowBook screen = Robolectric.buildActivity(ShowBook.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.bookListView);
		// Waits for the seven books from the backend.
		TestSupport.waitFor(() -> list.getCount() == 7);

		assertEquals("推荐书籍", TestSupport.text(screen, R.id.title));
		assertEquals("司法考试精讲·民法", rows(list, R.id.sItemTitle).get(0));
		assertEquals("http://books.example/item/1", tap(screen, list, 0));
		// Both http and https links are opened as the list gives them.
		assertEquals("https://books.example/item/2", tap(screen, list, 1));
		assertEquals("http://books.example/item/3", tap(screen, list, 2));
	}

	@Test
	public void showSchoolPicksCitiesFromItsMenuAndListsTheirCourses() {
		// LOCATION chooses the city loaded first; showAllClass false puts the course list in its
		// capped mode.
		AppContext.LOCATION = "上海";
		Home.showAllClass = false;
		ShowSchool screen = Robolectric.buildActivity(ShowSchool.class).setup().get();
		final ListView courses = (ListView) screen.findViewById(R.id.classListView);
		final View loading = screen.findViewById(R.id.loading);
		TestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals(Arrays.asList("浦东司考精品班", "徐汇法考班"), rows(courses, R.id.sItemTitle));

		SlidingMenu menu = screen.getSlidingMenu();
		View hide = screen.findViewById(R.id.hideMenuButton);
		// Opening the cities menu also shows the shade.
		screen.showCitiesMenu(null);
		assertTrue(menu.isMenuShowing());
		assertEquals(View.VISIBLE, hide.getVisibility());
		ListView cities = (ListView) screen.findViewById(R.id.citylistview);
		assertEquals(Arrays.asList("上海", "北京", "广州"), rows(cities, R.id.citytitle));

		// Picking 北京 closes the menu, hides the shade and loads that city's courses.
		cities.performItemClick(cities.getChildAt(1), 1, 1);
		assertFalse(menu.isMenuShowing());
		assertEquals(View.GONE, hide.getVisibility());
		TestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals(Arrays.asList("海淀司考培训班", "朝阳司考周末班", "东城法律进修班", "西城考前冲刺班", "丰台全日制班"),
				rows(courses, R.id.sItemTitle));
		assertEquals("http://courses.example/school/1", tap(screen, courses, 0));
		assertEquals("https://courses.example/school/2", tap(screen, courses, 1));

		screen.showCitiesMenu(null);
		// Tapping the shade also closes the menu.
		hide.performClick();
		assertFalse(menu.isMenuShowing());
	}

	@Test
	public void cityListShowsTheCitiesMenu() {
		CityList screen = Robolectric.buildActivity(CityList.class).setup().get();
		// CityList shows nothing but the menu title.
		assertEquals(Arrays.asList("选择城市"), TestSupport.visibleTexts(screen));
	}

	@Test
	public void slidingMenuTestRowsOpenLoginOrSwapTheContent() {
		SlidingMenuTest screen = Robolectric.buildActivity(SlidingMenuTest.class).setup().get();
		SlidingMenu menu = screen.getSlidingMenu();
		assertFalse(menu.isMenuShowing());
		menu.toggle(true);
		assertTrue(menu.isMenuShowing());

		// The yixin row starts Login; pengyou and shezhi instead swap the content to their screen
		// and close the menu.
		screen.findViewById(R.id.yixin).performClick();
		TestSupport.opens(Login.class, screen);

		screen.findViewById(R.id.pengyou).performClick();
		assertFalse(menu.isMenuShowing());
		assertEquals(Arrays.asList("收藏本"), TestSupport.visibleTexts(screen));

		menu.toggle(true);
		screen.findViewById(R.id.shezhi).performClick();
		assertFalse(menu.isMenuShowing());
		assertEquals(Arrays.asList("设置"), TestSupport.visibleTexts(screen));
	}

	@Test
	public void slidingExampleMenuSwapsTheContent() {
		SlidingExample screen = Robolectric.buildActivity(SlidingExample.class).setup().get();
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		// The menu is found as the first child of the content frame; the login form shows before
		// any row is tapped.
		SlidingMenu menu = (SlidingMenu) content.getChildAt(0);
		assertTrue(screen.findViewById(R.id.login_account) != null);
		menu.toggle(true);
		assertTrue(menu.isMenuShowing());
		screen.findViewById(R.id.yixin).performClick();
		assertEquals(Arrays.asList("错题本"), TestSupport.visibleTexts(screen));
	}
}
