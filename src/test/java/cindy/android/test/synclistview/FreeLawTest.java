/*
 * Covers the free-law screens (FreeLawClass) and the free-law mode of LawMenu, LawSection and Law,
 * reusing LawTest's open, shown, list and tapRow helpers. Each run signs in against the backend
 * replacement and resets FreeLawClass's static state, since those statics outlive a test in the
 * same JVM. The search history lives in the "appData" preferences under "keywordList", as a JSON
 * array of keyword/count objects. The browse test seeds that history, searches, and checks how the
 * history is reordered and capped.
 */
package cindy.android.test.synclistview;

import static cindy.android.test.synclistview.LawTest.list;
import static cindy.android.test.synclistview.LawTest.open;
import static cindy.android.test.synclistview.LawTest.shown;
import static cindy.android.test.synclistview.LawTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevia.oplayer.ui.Splash;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import belbelor.android.wanguo.Home;
import belbelor.android.wanguo.R;
import belbelor.android.wanguo.TestSupport;

/** The free laws: browsing, searching with its history, and the free-law mode of the law screens. */
@RunWith(RobolectricTestRunner.class)
public class FreeLawTest {

	@Before
	public void setUp() throws Exception {
		// After signing in, the screen list, keyword, search flag and reload flag are reset, so
		// each test starts with no open free-law screens and no active search.
		TestSupport.signIn("zhangsan", "123456");
		FreeLawClass.activityList.clear();
		FreeLawClass.keyword = "";
		FreeLawClass.inSearch = false;
		FreeLawClass.needReload = true;
	}

	@After
	public void tearDown() {
		Splash.freelaw = false;
		FreeLawClass.activityList.clear();
		FreeLawClass.keyword = "";
		FreeLawClass.inSearch = false;
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("appData", 0);
	}

	private static JSONArray history() throws Exception {
		// Falls back to an empty array when no history has been saved.
		return new JSONArray(prefs().getString("keywordList", "[]"));
	}

	@Test
	public void freeLawsBrowseSearchAndKeepHistory() throws Exception {
		JSONArray old = new JSONArray();
		for (int i = 0; i < 20; i++) {
			// Twenty entries fill the history, with "犯罪" placed at index 5. After "合同" is pushed
			// to the front, "犯罪" sits at position 6 and "词19" has fallen off the end.
			old.put(new JSONObject().put("keyword", i == 5 ? "犯罪" : "词" + i).put("count", 1));
		}
		prefs().edit().putString("keywordList", old.toString()).commit();

		// Home embeds its own free-law page first; its 免费法条 button opens another first level
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Home has already put its embedded free-law page into activityList; this button starts a
		// second first-level FreeLawClass.
		home.studyFreeLaw(null);
		// turning the screen makes the first level again; the list keeps only the new one
		FreeLawClass top = shown(Robolectric.buildActivity(FreeLawClass.class,
				TestSupport.opens(FreeLawClass.class, home)).setup().recreate().get(), 3);
		// After recreate, the list holds Home's page plus the recreated screen, and no third entry
		// for the instance that existed before the rotation.
		assertEquals(2, FreeLawClass.activityList.size());
		assertEquals(top, FreeLawClass.activityList.get(1));
		assertTrue(TestSupport.visibleTexts(top).contains("中华人民共和国合同法"));
		Intent next = tapRow(top, 0);
		assertEquals(2, next.getIntExtra("lawLevel", 0));
		FreeLawClass level2 = shown(TestSupport.launch(next), 2);
		// A row on the second level starts no further screen.
		list(level2).performItemClick(list(level2).getChildAt(0), 0, 0);
		assertNull(shadowOf(level2).getNextStartedActivity());
		level2.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(level2.isFinishing());

		// a search from a second level closes it and shows the results on the first level it came from
		level2 = shown(TestSupport.launch(tapRow(top, 0)), 2);
		((EditText) level2.findViewById(R.id.keyword)).setText("合同");
		// Searching from the second level finishes that level and reruns the search on the first
		// level. Neither the first level nor Home's page finishes.
		level2.findViewById(R.id.search).performClick();
		assertTrue(level2.isFinishing());
		shown(top, 3);
		assertFalse(top.isFinishing() || FreeLawClass.activityList.get(0).isFinishing());
		TextView number = (TextView) top.findViewById(R.id.searchNumber);
		assertEquals("共3条结果", number.getText().toString());
		JSONArray saved = history();
		// Traced history: "合同" with count 3 now leads, "词0" to "词18" follow with "犯罪" among them,
		// and "词19" is dropped, keeping 20 entries.
		assertEquals(20, saved.length());
		assertEquals("{\"keyword\":\"合同\",\"count\":3}", saved.getJSONObject(0).toString());
		assertEquals("词18", saved.getJSONObject(19).getString("keyword"));

		// A law opened from the results keeps the keyword, so its second level shows only its own
		// 2 matches.
		FreeLawClass inLaw = shown(TestSupport.launch(tapRow(top, 0)), 2);
		assertEquals("共2条结果", TestSupport.text(inLaw, R.id.searchNumber));
		// Clearing the search from the second level closes it and returns the first level to the
		// full, unfiltered list, with the result count hidden.
		inLaw.findViewById(R.id.searchDeleteButton).performClick();
		assertTrue(inLaw.isFinishing());
		shown(top, 3);
		assertFalse(top.isFinishing());
		assertEquals(View.GONE, number.getVisibility());
		assertTrue(TestSupport.visibleTexts(top).contains("中华人民共和国行政许可法"));

		top.findViewById(R.id.keyword).performClick();
		ListView keywords = (ListView) top.findViewById(R.id.keywordlist);
		assertEquals(View.VISIBLE, keywords.getVisibility());
		// Position 6 of the history is "犯罪" (see the trace above). Choosing it searches again,
		// giving one result, and moves it to the front ahead of "合同" while the length stays at 20.
		keywords.performItemClick(null, 6, 6);
		shown(top, 1);
		assertEquals("共1条结果", number.getText().toString());
		saved = history();
		assertEquals(20, saved.length());
		assertEquals("犯罪", saved.getJSONObject(0).getString("keyword"));
		assertEquals("合同", saved.getJSONObject(1).getString("keyword"));
		assertEquals("词18", saved.getJSONObject(19).getString("keyword"));

		// The first back press only shows the exit toast; the second one finishes the screen.
		top.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(top.isFinishing());
		top.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(top.isFinishing());
	}

	private static boolean anyClickable(View v) {
		// True when this view or any view beneath it is clickable; the search walks every
		// ViewGroup child recursively.
		boolean any = v.isClickable();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			any |= anyClickable(((ViewGroup) v).getChildAt(i));
		}
		return any;
	}

	@Test
	public void freeLawModeShowsSearchBarsAndHidesArticleButtons() {
		Splash.freelaw = true; // as Home's studyFreeLaw sets it (HomeTest covers that handler)
		// LawMenu.ID selects what each screen loads: "1" for the menu, then "10" for the section
		// below it.
		LawMenu.ID = "1";
		LawMenu menu = open(LawMenu.class, 1);
		LawMenu.ID = "10";
		LawSection section = open(LawSection.class, 2);
		for (ViewGroup bar : new ViewGroup[] { (ViewGroup) menu.findViewById(R.id.law_search_line),
				(ViewGroup) section.findViewById(R.id.law_search_line) }) {
			// In free-law mode both search bars are shown, yet nothing inside them reacts to taps.
			assertEquals(View.VISIBLE, bar.getVisibility());
			assertFalse(anyClickable(bar));
		}
		Law law = open(Law.class, 3, "lawId", "101");
		// On Law, the first article row hides its show button while the search button still
		// responds.
		assertEquals(View.GONE, list(law).getChildAt(0).findViewById(R.id.show).getVisibility());
		assertTrue(law.findViewById(R.id.search).isClickable());
	}
}
