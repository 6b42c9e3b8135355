/*
 * Covers the law screens against the backend replacement. This includes LawClass tree navigation
 * and its trial banner, and a Law article list with number search plus the fill, audio, question
 * and collect buttons on each article. It also covers LawMenu to LawSection navigation and row
 * reuse in LawAllAdapter. The helpers open, shown, list and tapRow are also used by FreeLawTest.
 * Each test signs in with the backend back in its first state. Statics that outlive a test are
 * cleared afterwards, including the exam session, Login.activeInfo and LawMenu's ID and TITLE.
 * Tests that press article buttons first set an activation answer through behindActivationCheck.
 */
package cindy.android.test.synclistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Arrays;

import com.tordevia.oplayer.ui.Splash;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.Backend;
import belbelor.android.exam.Exam;
import belbelor.android.jsondata.API;
import belbelor.android.user.Active;
import belbelor.android.user.Login;
import belbelor.android.wanguo.CollectExam;
import belbelor.android.wanguo.Fill;
import belbelor.android.wanguo.R;
import belbelor.android.wanguo.TestSupport;

/** The law class, its trial banner, a law's articles and their four buttons, and the law menu. */
@RunWith(RobolectricTestRunner.class)
public class LawTest {

	@Before
	public void setUp() throws Exception {
		// signIn resets the backend, so collections and recorded activity from an earlier test do
		// not carry over into this one.
		TestSupport.signIn("zhangsan", "123456");
		Splash.freelaw = false;
		Splash.collectedlaw = false;
	}

	@After
	public void tearDown() {
		// endExam empties Exam.examArray, which questionsOpenExam fills.
		TestSupport.endExam();
		Login.activeInfo = null;
		Splash.collectedlaw = false;
		LawMenu.ID = null;
		LawMenu.TITLE = null;
	}

	/** Opens a screen and waits until its list shows n rows. */
	static <T extends Activity> T open(Class<T> c, int n, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		// Extras are given as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException
		// when the missing value is read.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return shown(TestSupport.launch(intent), n);
	}

	/** Waits until the screen's list shows n rows. */
	static <T extends Activity> T shown(T a, int n) {
		final ListView list = list(a);
		// The wait requires the adapter count and the laid-out child count both to equal n, so
		// rows are on screen and not merely in the adapter. It also requires the loading box to be
		// gone. waitFor idles the main looper on each round, which lets the layout happen. Every
		// screen passed in must have both a listview and a downloadStatusBox.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == n && list.getChildCount() == n
				&& a.findViewById(R.id.downloadStatusBox).getVisibility() == View.GONE);
		return a;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	/** Taps row i and returns the intent of the screen it starts. */
	static Intent tapRow(Activity a, int i) {
		ListView list = list(a);
		// The row view comes from getChildAt, so row i must already be laid out; call this after
		// shown. The intent is then awaited for up to 15 seconds.
		list.performItemClick(list.getChildAt(i), i, i);
		return TestSupport.nextStarted(a);
	}

	static RadioButton button(Activity a, int row, int id) {
		// The row index counts laid-out children of the list, not adapter positions.
		return (RadioButton) list(a).getChildAt(row).findViewById(id);
	}

	static int drawable(RadioButton b) {
		// Button states are told apart by the resource the drawable was created from, such as
		// audio against audio_stop or law_collect against law_uncollect.
		return shadowOf(b.getButtonDrawable()).getCreatedFromResId();
	}

	static void behindActivationCheck() throws Exception {
		// With this answer the article buttons act directly. With the backend's own user_validity
		// answer, collect sends the user to Active instead, as
		// collectNeedsActivationAndTogglesTheCollection shows.
		Login.activeInfo = new JSONObject("{\"seconds\":86400,\"trial\":false}");
	}

	@Test
	public void lawClassWalksTheTree() {
		LawClass top = open(LawClass.class, 2);
		assertTrue(TestSupport.visibleTexts(top).containsAll(Arrays.asList("法条班", "民法", "刑法")));
		// A branch row opens another LawClass. The child is then launched by hand with the lawId
		// and title extras that row put on the intent.
		Intent next = tapRow(top, 0);
		assertEquals(LawClass.class.getName(), next.getComponent().getClassName());
		LawClass branch = open(LawClass.class, 1, "lawId", next.getStringExtra("lawId"), "title",
				next.getStringExtra("title"));
		assertTrue(TestSupport.visibleTexts(branch).containsAll(Arrays.asList("民法", "第一编 总则")));
		LawClass chapters = open(LawClass.class, 2, "lawId", tapRow(branch, 0).getStringExtra("lawId"));
		// In the chapter list, the second row is a leaf and opens Law for law 102 with that
		// chapter's title.
		Intent law = tapRow(chapters, 1);
		assertEquals(Law.class.getName(), law.getComponent().getClassName());
		assertEquals("102", law.getStringExtra("lawId"));
		assertEquals("第二章 民事法律行为", law.getStringExtra("title"));
	}

	@Test
	public void trialBannerWhileTheLicenceRefuses() throws Exception {
		Login.activeInfo = API.stringToJSONObject(API.sendPost("http://app.sample-academy.example/api/user_validity/"));
		// Even with a refusing licence answer, the banner stays hidden unless the intent carries
		// needCheckTrial.
		LawClass plain = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), LawClass.class));
		assertEquals(View.GONE, plain.findViewById(R.id.trialView).getVisibility());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LawClass.class).putExtra("needCheckTrial", true);
		LawClass law = TestSupport.launch(intent);
		View banner = law.findViewById(R.id.trialView);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("0天", TestSupport.text(law, R.id.trialText));
		law.findViewById(R.id.activeButton).performClick();
		TestSupport.opens(Active.class, law);
		law.findViewById(R.id.callButton).performClick();
		Intent call = TestSupport.nextStarted(law);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());
		// The trial button only dismisses the banner.
		law.findViewById(R.id.trialButton).performClick();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void articlesSearchByNumber() {
		Law law = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), Law.class)
				.putExtra("lawId", "101").putExtra("title", "第一章 基本规定"));
		EditText keyword = (EditText) law.findViewById(R.id.keyword);
		TextView count = (TextView) law.findViewById(R.id.searchNumber);
		View search = law.findViewById(R.id.search);
		keyword.setText("12");
		// Before the articles arrive, the search has nothing to filter; the field is then cleared
		// so the later empty search starts clean.
		search.performClick(); // before the articles have loaded: nothing to search yet
		keyword.setText("");
		shown(law, 3);
		assertEquals(View.VISIBLE, list(law).getChildAt(0).findViewById(R.id.show).getVisibility());

		// An empty keyword keeps all 3 articles and leaves the count hidden.
		search.performClick();
		assertEquals(3, list(law).getAdapter().getCount());
		assertEquals(View.GONE, count.getVisibility());

		keyword.setText("12");
		// "12" keeps two articles: 第一百二十条 is among them and 第十三条 is not. The count then reads
		// "共2条数据".
		search.performClick();
		TestSupport.waitFor(() -> list(law).getChildCount() == 2);
		assertEquals("共2条数据", count.getText().toString());
		assertEquals(View.VISIBLE, count.getVisibility());
		assertTrue(TestSupport.visibleTexts(law).toString().contains("第一百二十条"));
		assertFalse(TestSupport.visibleTexts(law).toString().contains("第十三条"));

		// The delete button empties the keyword, restores all 3 rows, and hides both the count and
		// itself.
		law.findViewById(R.id.searchDeleteButton).performClick();
		TestSupport.waitFor(() -> list(law).getChildCount() == 3);
		assertEquals("", keyword.getText().toString());
		assertEquals(View.GONE, count.getVisibility());
		assertEquals(View.GONE, law.findViewById(R.id.searchDeleteButton).getVisibility());
	}

	@Test
	public void fillCutsTheBlanksOut() throws Exception {
		behindActivationCheck();
		Law law = open(Law.class, 3, "lawId", "101");
		// Only articles with blanks get a clickable fill button; row 1 has none.
		assertFalse(button(law, 1, R.id.fill).isClickable());
		assertTrue(button(law, 0, R.id.fill).isClickable());
		button(law, 0, R.id.fill).performClick();
		Fill fill = TestSupport.launch(TestSupport.nextStarted(law));
		// Each blank in the article text is replaced by " ______ ".
		assertEquals("第十二条 中华人民共和国领域内的 ______ ，适用中华人民共和国法律。 ______ 另有规定的，依照其规定。",
				TestSupport.text(fill, R.id.fill_title));
		LinearLayout answers = (LinearLayout) fill.findViewById(R.id.fill_blank);
		LinearLayout points = (LinearLayout) fill.findViewById(R.id.exam_konw);
		assertEquals(View.GONE, answers.getVisibility());
		assertEquals(View.GONE, points.getVisibility());
		// The tag reveals the answers and knowledge points, each numbered from 1.
		fill.findViewById(R.id.tag).performClick();
		assertEquals(View.VISIBLE, answers.getVisibility());
		assertEquals(View.VISIBLE, points.getVisibility());
		assertEquals("1民事活动", ((TextView) answers.getChildAt(0)).getText().toString());
		assertEquals("2法律", ((TextView) answers.getChildAt(1)).getText().toString());
		assertEquals("1法律适用的地域范围", ((TextView) points.getChildAt(0)).getText().toString());
		// Opening the fill is reported to the backend as open_blank/1001 for this user.
		TestSupport.waitFor(() -> Backend.activity("zhangsan").contains("open_blank/1001"));
		// a number past the last occurrence blanks none, and turning the screen cuts no more
		Fill.TITLE = "合同当事人依法订立合同";
		// Fill reads the static TITLE and BLANK when built without an intent. In "合同当事人依法订立合同",
		// "依法(3)" asks for a third occurrence that does not exist, so nothing is cut. "合同" cuts
		// only its first occurrence. Recreating the screen leaves the same text, so the cutting is
		// not applied a second time.
		Fill.BLANK = new org.json.JSONArray("[\"依法(3)\", \"合同\"]");
		org.robolectric.android.controller.ActivityController<Fill> turned = org.robolectric.Robolectric.buildActivity(Fill.class).setup();
		assertEquals(" ______ 当事人依法订立合同", TestSupport.text(turned.get(), R.id.fill_title));
		assertEquals(" ______ 当事人依法订立合同", TestSupport.text(turned.recreate().get(), R.id.fill_title));
	}

	@Test
	public void audioPlaysPausesAndAsksOffWifi() throws Exception {
		behindActivationCheck();
		for (String id : new String[] { "1001", "1003" }) {
			// Gives ShadowMediaPlayer a one-hour duration for the audio URLs of articles 1001 and
			// 1003.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://app.studyhub.example/audio/" + id + ".wav"),
					new ShadowMediaPlayer.MediaInfo(3600000, 0)); // long enough not to end while waitFor moves the clock
		}
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// With WiFi on, the first play starts without asking for confirmation.
		wifi.setWifiEnabled(true);
		Law law = open(Law.class, 3, "lawId", "101");
		// Row 1 has no audio, so its button is not clickable.
		assertFalse(button(law, 1, R.id.music).isClickable());
		button(law, 0, R.id.music).performClick();
		// LawAdapter.player is the one static player shared by all rows. A tap starts it, and the
		// row's icon switches to the stop image.
		TestSupport.waitFor(() -> LawAdapter.player.isPlaying() && drawable(button(law, 0, R.id.music)) == R.drawable.audio_stop);
		TestSupport.waitFor(() -> Backend.activity("zhangsan").contains("play_audio/1001"));
		button(law, 0, R.id.music).performClick();
		TestSupport.waitFor(() -> !LawAdapter.player.isPlaying() && drawable(button(law, 0, R.id.music)) == R.drawable.audio);
		// After play and pause, the backend's mix answer counts one study day.
		TestSupport.waitFor(() -> TestSupport.mix().getInt("istudy_day") == 1);

		wifi.setWifiEnabled(false);
		// With WiFi off, a tap first shows a dialog and plays nothing until the positive button is
		// pressed.
		button(law, 2, R.id.music).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertFalse(LawAdapter.player.isPlaying());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> LawAdapter.player.isPlaying() && drawable(button(law, 2, R.id.music)) == R.drawable.audio_stop);
		button(law, 2, R.id.music).performClick();
		// Stopping does not ask again: the latest dialog is still the earlier one.
		assertEquals(ask, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(LawAdapter.player.isPlaying());
		TestSupport.waitFor(() -> Backend.activity("zhangsan").contains("play_audio/1003"));
	}

	@Test
	public void questionsOpenExam() throws Exception {
		behindActivationCheck();
		Law law = open(Law.class, 3, "lawId", "101");
		assertFalse(button(law, 1, R.id.know).isClickable());
		// Row 1 has no questions. Row 0 opens Exam with Exam.examArray already holding that
		// article's two questions.
		button(law, 0, R.id.know).performClick();
		TestSupport.opens(Exam.class, law);
		assertEquals(2, Exam.examArray.length());
		assertEquals("1", Exam.examArray.getJSONObject(0).getString("id"));
		assertEquals("2", Exam.examArray.getJSONObject(1).getString("id"));
	}

	@Test
	public void collectNeedsActivationAndTogglesTheCollection() throws Exception {
		Login.activeInfo = API.stringToJSONObject(API.sendPost("http://app.sample-academy.example/api/user_validity/"));
		Law law = open(Law.class, 3, "lawId", "101");
		// Under the backend's own licence answer, collect leads to Active instead of collecting.
		button(law, 0, R.id.collect).performClick();
		TestSupport.opens(Active.class, law);

		behindActivationCheck();
		button(law, 0, R.id.collect).performClick();
		// Once collected, the icon switches to law_collect. CollectExam's law tab then lists the
		// article as "1.民法".
		TestSupport.waitFor(() -> drawable(button(law, 0, R.id.collect)) == R.drawable.law_collect);
		CollectExam collected = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), CollectExam.class));
		collected.findViewById(R.id.law).performClick();
		TestSupport.waitFor(() -> list(collected).getChildCount() == 1 && TestSupport.visibleTexts(collected).contains("1.民法"));

		// A second tap removes the article from the collection. Reloading the tab then leaves the
		// list empty.
		button(law, 0, R.id.collect).performClick();
		TestSupport.waitFor(() -> drawable(button(law, 0, R.id.collect)) == R.drawable.law_uncollect);
		collected.findViewById(R.id.law).performClick();
		TestSupport.waitFor(() -> list(collected).getAdapter().getCount() == 0);
	}

	@Test
	public void lawMenuOpensSectionsAndTheirLaws() {
		// LawMenu takes its data from the ID and TITLE statics rather than from extras. Tapping a
		// row sets ID to "10" for LawSection.
		LawMenu.ID = "1";
		LawMenu.TITLE = "民法";
		LawMenu menu = open(LawMenu.class, 1);
		// Outside free-law mode, the search bar stays hidden; FreeLawTest checks the opposite
		// case.
		assertEquals(View.GONE, menu.findViewById(R.id.law_search_line).getVisibility());
		Intent section = tapRow(menu, 0);
		assertEquals(LawSection.class.getName(), section.getComponent().getClassName());
		assertEquals("10", LawMenu.ID);
		LawSection sections = open(LawSection.class, 2);
		assertEquals("第一编 总则", TestSupport.text(sections, R.id.other_title));
		Intent law = tapRow(sections, 0);
		assertEquals(Law.class.getName(), law.getComponent().getClassName());
		Law articles = open(Law.class, 3, "lawId", law.getStringExtra("lawId"), "title", law.getStringExtra("title"));
		assertEquals("第一章 基本规定", TestSupport.text(articles, R.id.other_title));
	}

	@Test
	public void outlineRowsBoundAgainKeepTheirTitleAndBackground() throws Exception {
		LawAllAdapter adapter = new LawAllAdapter(RuntimeEnvironment.getApplication(), null);
		// A branch row shows its title with the leading "3." removed, giving "4.合同".
		adapter.setData(new org.json.JSONArray("[{\"title\":\"3.4.合同\",\"state\":\"branch\"},"
				+ "{\"title\":\"第一条\",\"state\":\"node\"}]"));
		View row = adapter.getView(0, null, null);
		// Binding row 0 into its own view again still gives "4.合同" and not "合同", so the prefix is
		// stripped only once.
		adapter.getView(0, row, null); // bound again, as after a scroll
		assertEquals("4.合同", TestSupport.text(row, R.id.sItemTitle));
		adapter.getView(1, row, null); // the same view reused for a node row
		// Reusing a branch row's view for a node row clears the background to null.
		assertEquals(null, row.getBackground());
	}
}
