/*
 * Opens each list screen that leads to Exam, waits for its rows from the backend, taps a row or a
 * button in it, and checks which question ids Exam.examArray then holds. Every test runs as lisi.
 * rows() polls until the list shows the expected titles, and tap() and opened() check that an Exam
 * was started and read its ids. Inputs such as LawMenu.ID, WrongItem.ID and Login.TOKEN are
 * static, so they are set before the screens are built. reset() clears the exam and
 * Splash.collectedlaw both before and after each test.
 */
package belbelor.android.wanguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tordevia.oplayer.ui.Splash;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import belbelor.android.exam.AnswerResult;
import belbelor.android.exam.Exam;
import belbelor.android.jsondata.API;
import cindy.android.test.synclistview.Knowledge;
import cindy.android.test.synclistview.LawClass;
import cindy.android.test.synclistview.LawMenu;
import cindy.android.test.synclistview.Moni;
import cindy.android.test.synclistview.Special;
import cindy.android.test.synclistview.WrongItem;

/** The lists that open Exam: each shows its rows from the backend and opens the questions of the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class QuestionListsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.signIn("lisi", "654321");
		// reset is the @After method and also runs here, so each test starts with no exam left
		// open.
		reset();
	}

	@After
	public void reset() {
		TestSupport.endExam();
		Splash.collectedlaw = false;
	}

	@Test
	public void mistakeBookLetsAQuestionGoAfterThreeRightAnswers() throws Exception {
		ActivityController<WrongExam> controller = Robolectric.buildActivity(WrongExam.class).setup();
		WrongExam book = controller.get();
		ListView list = rows(book, "民法", "刑法");
		// Each of the three rounds answers question 5 correctly; after the third, the mistake book
		// lets it go.
		for (int round = 0; round < 3; round++) {
			assertEquals(Arrays.asList("5"), tap(book, list, 1));
			assertEquals("刑法", Exam.TITLE);
			JSONObject q = Exam.examArray.getJSONObject(0);
			// Setting myAnswer to the stored answer marks the question right without tapping any
			// options.
			q.put("myAnswer", q.getString("answer"));
			Exam exam = TestSupport.launch(new Intent(book, Exam.class));
			exam.findViewById(R.id.exam_answersheet).performClick();
			Activity card = TestSupport.launch(TestSupport.nextStarted(exam));
			// Cleared first, so waitFor sees the flag set by this check and not a stale true.
			Home.updateWrongData = false;
			card.findViewById(R.id.answersheet_check).performClick();
			TestSupport.waitFor(() -> Home.updateWrongData);
			((AnswerResult) TestSupport.launch(TestSupport.nextStarted(card))).onBackPressed();
		}
		// 刑法 now has no questions left, so tapping it shows the no-questions toast.
		list.performItemClick(list.getChildAt(1), 1, 1);
		TestSupport.waitForToast("此试卷没有试题");
		// Pausing and resuming makes the list load again, now without 刑法.
		controller.pause().resume();
		rows(book, "民法");
	}

	@Test
	public void collectionBookOpensQuestionsAndCollectedLaws() throws Exception {
		// Collects question 5 and law 1001 through the API before the screen loads.
		API.sendPost("http://app.example/api/collect_question/5");
		API.sendPost("http://app.example/api/collect_law/1001");
		CollectExam book = Robolectric.buildActivity(CollectExam.class).setup().get();
		ListView list = rows(book, "刑法");
		// the law tab's load fails: its rows stay the exam menus, and a tap opens those
		String token = belbelor.android.user.Login.TOKEN;
		belbelor.android.user.Login.TOKEN = "lapsed";
		book.findViewById(R.id.law).performClick();
		// The token is put back only after the failed load has ended, so that load used the lapsed
		// one.
		TestSupport.waitFor(() -> book.findViewById(R.id.loading).getVisibility() == View.GONE);
		belbelor.android.user.Login.TOKEN = token;
		assertEquals(Arrays.asList("5"), tap(book, list, 0));
		book.findViewById(R.id.law).performClick();
		rows(book, "1.民法");
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = TestSupport.opens(LawClass.class, book);
		// The LawClass intent carries lawId "1" and sets Splash.collectedlaw, which reset clears
		// afterwards.
		assertEquals("1", intent.getStringExtra("lawId"));
		assertTrue(Splash.collectedlaw);
		rows(TestSupport.launch(intent), "第一编 总则");
	}

	@Test
	public void mockExamsOpenTheirQuestions() throws Exception {
		Moni moni = Robolectric.buildActivity(Moni.class).setup().get();
		ListView list = rows(moni, "2014年模拟卷一", "2014年模拟卷二");
		// Row 1 is the second mock paper, which holds questions 4, 7 and 11.
		assertEquals(Arrays.asList("4", "7", "11"), tap(moni, list, 1));
	}

	@Test
	public void specialPracticeButtonOpensTheSubject() throws Exception {
		Special special = Robolectric.buildActivity(Special.class).setup().get();
		ListView list = rows(special, "民法", "刑法", "行政法");
		// Special opens a subject through the button inside its row, here row 2, 行政法.
		list.getChildAt(2).findViewById(R.id.sItemAdd).performClick();
		assertEquals(Arrays.asList("9", "10", "11", "12"), opened(special));
	}

	@Test
	public void pastPapersShowTheirVolumes() throws Exception {
		ZhenTiList zhenti = Robolectric.buildActivity(ZhenTiList.class).setup().get();
		ListView list = rows(zhenti, "2013年司法考试真题", "2012年司法考试真题");
		View row = list.getChildAt(0);
		// The volume buttons start hidden. Tapping the row shows them, with 卷二 enabled and 卷三
		// disabled for the 2013 paper.
		assertEquals(View.GONE, row.findViewById(R.id.show).getVisibility());
		list.performItemClick(row, 0, 0);
		assertTrue(TestSupport.visibleTexts(zhenti).containsAll(Arrays.asList("卷一", "卷二", "卷三")));
		assertTrue(row.findViewById(R.id.juan2).isEnabled());
		assertFalse(row.findViewById(R.id.juan3).isEnabled());
		list.getChildAt(1).findViewById(R.id.juan2).performClick();
		assertEquals(Arrays.asList("2", "6", "11"), opened(zhenti));
	}

	@Test
	public void knowledgePointsAndTheirMistakesOpenQuestions() throws Exception {
		// Knowledge reads its subject from LawMenu.ID, so the id is set before the screen is
		// built.
		LawMenu.ID = "2";
		Knowledge knowledge = Robolectric.buildActivity(Knowledge.class).setup().get();
		ListView list = rows(knowledge, "正当防卫", "共同犯罪");
		list.getChildAt(1).findViewById(R.id.sItemAdd).performClick();
		assertEquals(Arrays.asList("7", "8"), opened(knowledge));

		// WrongItem likewise reads its subject from static fields set before it is built.
		WrongItem.ID = "1";
		WrongItem.TITLE = "民法";
		WrongItem item = Robolectric.buildActivity(WrongItem.class).setup().get();
		assertEquals(Arrays.asList("2"), tap(item, rows(item, "合同的订立"), 0));
		// Exam's title is the title of the knowledge point tapped.
		assertEquals("合同的订立", Exam.TITLE);
	}

	@Test
	public void aLapsedSignInKeepsTheListAndOpensNoQuestions() throws Exception {
		ActivityController<WrongExam> controller = Robolectric.buildActivity(WrongExam.class).setup();
		rows(controller.get(), "民法", "刑法");
		Moni moni = Robolectric.buildActivity(Moni.class).setup().get();
		ListView list = rows(moni, "2014年模拟卷一", "2014年模拟卷二");
		// With the token lapsed the paper fails to load, so the tap shows the no-questions toast
		// and starts nothing.
		belbelor.android.user.Login.TOKEN = "lapsed";
		list.performItemClick(list.getChildAt(0), 0, 0);
		TestSupport.waitForToast("此试卷没有试题");
		assertEquals(null, shadowOf(moni).getNextStartedActivity());
		// updateWrongData makes WrongExam load again on resume; with the lapsed token the list
		// keeps its two rows.
		Home.updateWrongData = true;
		controller.pause().resume();
		TestSupport.waitFor(() -> controller.get().findViewById(R.id.loading).getVisibility() == View.GONE);
		rows(controller.get(), "民法", "刑法");
	}

	/** Waits until the list shows exactly these row titles. */
	private static ListView rows(Activity a, String... titles) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Polls until the row count matches and every title is visible; other visible texts on the
		// screen are allowed.
		TestSupport.waitFor(() -> list.getChildCount() == titles.length
				&& TestSupport.visibleTexts(a).containsAll(Arrays.asList(titles)));
		return list;
	}

	/** Taps a row and returns the ids of the questions the Exam it opens shows. */
	private static List<String> tap(Activity a, ListView list, int position) throws Exception {
		// The position is also passed as the row id.
		list.performItemClick(list.getChildAt(position), position, position);
		return opened(a);
	}

	private static List<String> opened(Activity a) throws Exception {
		// TestSupport.opens checks that Exam was started; the ids come from the static
		// Exam.examArray, as strings.
		TestSupport.opens(Exam.class, a);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < Exam.examArray.length(); i++) {
			ids.add(Exam.examArray.getJSONObject(i).getString("id"));
		}
		return ids;
	}
}
