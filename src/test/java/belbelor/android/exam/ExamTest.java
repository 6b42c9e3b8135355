/*
 * Drives the exam screen, its answer sheet and its result screen under Robolectric, on a
 * five-question set fetched and loaded into Exam's static fields with shuffling on. The tests
 * share that static state (examArray, start, totalTime, is_check, is_notified,
 * Home.updateWrongData), so setUp ends any earlier exam before loading and tearDown ends it again.
 * Shuffling moves choices to new letters, so a page is found by its "n/5" label and a choice by
 * its text, and letters() turns choice texts back into the letters they have now. Work that a
 * click posts off the UI thread is awaited with TestSupport.waitFor rather than asserted at once.
 */
package belbelor.android.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import belbelor.android.jsondata.API;
import belbelor.android.wanguo.CollectExam;
import belbelor.android.wanguo.Home;
import belbelor.android.wanguo.R;
import belbelor.android.wanguo.TestSupport;

/** Exam, its answer sheet and its result, on 民法's five questions (单选 1 and 4, 多选 2, 不定项 3 and 13). */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

	@Before
	public void setUp() throws Exception {
		// The hand-in checks later read progress back through TestSupport.mix, so a known account
		// is signed in before any exam state is set.
		TestSupport.signIn("zhangsan", "123456");
		// Exam keeps its state in static fields, so whatever an earlier test left is cleared
		// before this test loads its set.
		TestSupport.endExam();
		Exam.TITLE = "民法";
		// The second argument turns shuffling on; shuffledChoicesKeepTheRightAnswer shows what
		// that does to choices, answers and totalTime.
		Exam.setExamArray(questions("epmenu_questions/1"), true);
	}

	@After
	public void tearDown() {
		TestSupport.endExam();
	}

	@Test
	public void answersASetPageByPage() throws Exception {
		Exam exam = open();
		ViewPager pager = (ViewPager) exam.findViewById(R.id.exampager);
		assertEquals("共5题", TestSupport.text(exam, R.id.exam_testid));
		assertEquals("1/5", TestSupport.text(page(exam, 0), R.id.exam_adapter_no));
		// Question 1 is single choice: a second click moves the check, so only the last pick is
		// kept in myAnswer, under whatever letter that text has after shuffling.
		choice(page(exam, 0), "承诺通知到达甲时").performClick();
		choice(page(exam, 0), "甲阅读承诺时").performClick();
		assertFalse(choice(page(exam, 0), "承诺通知到达甲时").isChecked());
		assertEquals(letters(0, "甲阅读承诺时"), Exam.examArray.getJSONObject(0).getString("myAnswer"));
		exam.next.performClick();
		assertEquals(1, pager.getCurrentItem());
		JSONArray choices = Exam.examArray.getJSONObject(1).getJSONArray("choices");
		// Every choice is clicked from last to first, then choice index 1 is clicked again to
		// untick it. The expected "ACD" shows that myAnswer keeps letter order whatever order the
		// clicks came in.
		for (int j = choices.length() - 1; j >= 0; j--) {
			choice(page(exam, 1), choices.getString(j)).performClick();
		}
		choice(page(exam, 1), choices.getString(1)).performClick();
		assertEquals("ACD", Exam.examArray.getJSONObject(1).getString("myAnswer"));
		exam.back.performClick();
		assertEquals(0, pager.getCurrentItem());
		// Four nexts from page 0 reach the last page. One more next past it opens the answer card
		// instead of moving the pager.
		for (int i = 0; i < 4; i++) {
			exam.next.performClick();
		}
		assertEquals("5/5", TestSupport.text(page(exam, 4), R.id.exam_adapter_no));
		exam.next.performClick();
		TestSupport.opens(AnswerCard.class, exam);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void shuffledChoicesKeepTheRightAnswer() throws Exception {
		// A fresh, unshuffled copy of the same set, to compare against.
		JSONArray before = questions("epmenu_questions/1");
		// Zeroed so the assertion sees only this load: two single-choice questions at 60 s and
		// three others at 120 s give 120 + 360 = 480.
		Exam.totalTime = 0;
		Exam.setExamArray(questions("epmenu_questions/1"), true);
		assertEquals(2 * 60 + 3 * 120, Exam.totalTime);
		boolean moved = false;
		for (int i = 0; i < before.length(); i++) {
			JSONObject a = before.getJSONObject(i), b = Exam.examArray.getJSONObject(i);
			// hash[j] is the original index of the choice now at position j.
			List<Integer> hash = (List<Integer>) b.get("hash");
			String right = "";
			for (int j = 0; j < hash.size(); j++) {
				int from = hash.get(j);
				// Records whether any choice moved; the final assertTrue fails if the shuffle left
				// every question in its original order.
				moved |= from != j;
				assertEquals(a.getJSONArray("choices").get(from), b.getJSONArray("choices").get(j));
				// choices_description is compared only when it holds a JSON array, which is when
				// its text starts with "[".
				if (a.getString("choices_description").startsWith("[")) {
					assertEquals(a.getJSONArray("choices_description").get(from), b.getJSONArray("choices_description").get(j));
				}
				// Rebuilds the expected answer. With original answer "B" and hash [1,0,2,3]: at
				// j=0, from=1 and 'B' is in the answer, so 'A' is appended, giving "A".
				right += a.getString("answer").indexOf('A' + from) >= 0 ? (char) ('A' + j) : "";
			}
			assertEquals(right, b.getString("answer"));
			// originalAnswer keeps the letters from before the shuffle.
			assertEquals(a.getString("answer"), b.getString("originalAnswer"));
			for (String key : new String[] {"description", "description3"}) {
				// Literal "null" is dropped from the old text. Each letter A to D is then mapped
				// to its new letter, hash.indexOf(old index): with hash [2,0,1,3], old 'A' (index
				// 0) becomes 'B', and every other character stays as it was.
				String was = a.getString(key).replace("null", ""), now = b.getString(key);
				assertEquals(was.length(), now.length());
				for (int k = 0; k < was.length(); k++) {
					char c = was.charAt(k);
					assertEquals(c >= 'A' && c <= 'D' ? (char) ('A' + hash.indexOf(c - 'A')) : c, now.charAt(k));
				}
			}
		}
		assertTrue(moved);
	}

	@Test
	public void collectsAQuestionAndUncollectsIt() throws Exception {
		Exam exam = open();
		View collect = page(exam, 0).findViewById(R.id.exam_adapter_collect);
		// Drawables are compared by constant state, which tells which resource the background came
		// from.
		assertEquals(exam.getResources().getDrawable(R.drawable.exam_uncollect).getConstantState(), collect.getBackground().getConstantState());
		collect.performClick();
		// The click posts off the UI thread, so nothing changes until the answer comes back.
		assertEquals("false", Exam.examArray.getJSONObject(0).getString("is_collected"));
		TestSupport.waitFor(() -> Exam.examArray.getJSONObject(0).getString("is_collected").equals("true"));
		assertEquals(exam.getResources().getDrawable(R.drawable.exam_collect).getConstantState(), collect.getBackground().getConstantState());
		// The collected-questions screen lists the question under its subject title once the
		// server has it.
		ActivityController<CollectExam> book = Robolectric.buildActivity(CollectExam.class).setup();
		TestSupport.waitFor(() -> TestSupport.visibleTexts(book.get()).contains("民法"));
		collect.performClick();
		TestSupport.waitFor(() -> Exam.examArray.getJSONObject(0).getString("is_collected").equals("false"));
		assertEquals(exam.getResources().getDrawable(R.drawable.exam_uncollect).getConstantState(), collect.getBackground().getConstantState());
		// Pausing and resuming makes the list reload, so the uncollected question drops out.
		book.pause().resume();
		TestSupport.waitFor(() -> !TestSupport.visibleTexts(book.get()).contains("民法"));
	}

	@Test
	public void answerSheetShowsAnsweredQuestionsAndHandsInOnce() throws Exception {
		Exam exam = open();
		// Questions 1, 2 and 3 are answered; pages 4 and 5 are left blank.
		choice(page(exam, 0), "承诺通知到达甲时").performClick();
		exam.next.performClick();
		for (String c : new String[] {"招标公告", "拍卖公告", "寄送的价目表"}) {
			choice(page(exam, 1), c).performClick();
		}
		exam.next.performClick();
		choice(page(exam, 2), "合同生效时物权即转移").performClick();
		exam.findViewById(R.id.exam_answersheet).performClick();
		AnswerCard card = TestSupport.launch(shadowOf(exam).getNextStartedActivity());
		assertEquals("民法", TestSupport.text(card, R.id.answersheet_title));
		GridView grid = (GridView) card.findViewById(R.id.gridview);
		// Cells are built asynchronously, so the grid is awaited until all five exist.
		TestSupport.waitFor(() -> grid.getChildCount() == 5);
		for (int i = 0; i < 5; i++) {
			assertEquals("" + (i + 1), ((TextView) grid.getChildAt(i)).getText().toString());
			// The three answered cells get one colour and the two blank ones another.
			assertEquals(Color.parseColor(i < 3 ? "#3a8ee6" : "#d9d9d9"), ((ColorDrawable) grid.getChildAt(i).getBackground()).getColor());
		}
		// Tapping cell index 3 reopens Exam on that page.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Exam again = TestSupport.launch(shadowOf(card).getNextStartedActivity());
		assertEquals(3, ((ViewPager) again.findViewById(R.id.exampager)).getCurrentItem());
		again.findViewById(R.id.exam_answersheet).performClick();
		card = TestSupport.launch(shadowOf(again).getNextStartedActivity());
		// Home is opened before the hand-in so its score can be seen changing from 0.0.
		ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
		TestSupport.waitFor(() -> TestSupport.text(home.get(), R.id.progress_xueba).equals("学霸指数：0.0分"));
		// Reset so the wait below sees only the flag this hand-in sets.
		Home.updateWrongData = false;
		card.findViewById(R.id.answersheet_check).performClick();
		TestSupport.opens(AnswerResult.class, card);
		TestSupport.waitFor(() -> Home.updateWrongData);
		home.pause().resume();
		// Two of the three answered questions are right: 2 / 3 × 100 = 66.67, shown as 66.7.
		TestSupport.waitFor(() -> TestSupport.text(home.get(), R.id.progress_xueba).equals("学霸指数：66.7分"));
		assertEquals("综合实力：1/2", TestSupport.text(home.get(), R.id.progress_rank));
		// 1 and 2 right, 3 wrong, 4 and 13 left out: two of three right
		JSONObject mix = TestSupport.mix();
		assertEquals(2, mix.getJSONObject("mastered_status").getInt("mastered"));
		assertEquals(1, mix.getJSONObject("mastered_status").getInt("unmastered"));
		assertEquals(200.0 / 3, mix.getDouble("istudy_xueba"), 0.01);
		Home.updateWrongData = false;
		// A new answer card that is only opened, with no hand-in, must not set the flag within
		// 1500 ms, so the exam is submitted once.
		Robolectric.buildActivity(AnswerCard.class).setup();
		assertFalse(TestSupport.waitFor(() -> Home.updateWrongData, 1500));
	}

	@Test
	public void resultCountsRightAnswersAndReviewShowsThem() throws Exception {
		// Question 1 gets its right answer. Question 2 gets only the one choice that is not in its
		// three-choice answer, so exactly 1 of 5 counts as right.
		JSONObject q1 = Exam.examArray.getJSONObject(0), q2 = Exam.examArray.getJSONObject(1);
		q1.put("myAnswer", q1.getString("answer"));
		q2.put("myAnswer", letters(1, "内容具体确定的商业广告"));
		// is_check puts Exam into review mode. start is set 75 s before end, which shows as
		// 00:01:15.
		Exam.is_check = true;
		Exam.end = new Date();
		Exam.start = new Date(Exam.end.getTime() - 75000);
		AnswerResult result = Robolectric.buildActivity(AnswerResult.class).setup().get();
		assertEquals("民法", TestSupport.text(result, R.id.result_name));
		assertEquals("答对 1/5 题", TestSupport.text(result, R.id.result_score));
		assertEquals("用时 00:01:15", TestSupport.text(result, R.id.exam_answertime));
		result.findViewById(R.id.answersheet_look).performClick();
		Exam exam = TestSupport.launch(shadowOf(result).getNextStartedActivity());
		// The countdown is hidden in review.
		assertEquals(View.GONE, exam.findViewById(R.id.exam_timer).getVisibility());
		View page = page(exam, 1);
		assertEquals(View.VISIBLE, page.findViewById(R.id.exam_show).getVisibility());
		assertEquals(q2.getString("description"), TestSupport.text(page, R.id.exam_tag));
		for (String c : new String[] {"寄送的价目表", "拍卖公告", "招标公告", "内容具体确定的商业广告"}) {
			// In review the right choices are green and the picked wrong one is red, and none of
			// them can be clicked.
			assertEquals(Color.parseColor(c.startsWith("内容") ? "#e60c0c" : "#429d10"), choice(page, c).getCurrentTextColor());
			assertFalse(choice(page, c).isClickable());
		}
		// In review the answer-sheet button leads back to the result, not to the card.
		exam.findViewById(R.id.exam_answersheet).performClick();
		TestSupport.opens(AnswerResult.class, exam);
		// Leaving the result clears review mode and the start time.
		result.onBackPressed();
		assertFalse(Exam.is_check);
		assertNull(Exam.start);
	}

	@Test
	public void timeUpOffersToGoOnOrHandIn() throws Exception {
		// start is set totalTime + 1 s in the past, so time is already up when the screen opens.
		Exam.start = new Date(new Date().getTime() - 1000L * (Exam.totalTime + 1));
		Exam exam = open();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("叮铃铃铃！答题时间到。可以交卷吗？", shadowOf(dialog).getTitle());
		assertEquals("00:00:00", TestSupport.text(exam, R.id.exam_timer));
		// The positive button means carry on: the screen stays open.
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(exam.isFinishing());
		// The notice is shown once per exam: reopening and running the timer 5 s brings up no
		// dialog, until is_notified is cleared below.
		ShadowAlertDialog.reset();
		open();
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Exam.is_notified = false;
		JSONObject q1 = Exam.examArray.getJSONObject(0);
		// One right answer, so the hand-in below records exactly one mastered question.
		q1.put("myAnswer", q1.getString("answer"));
		exam = open();
		Home.updateWrongData = false;
		// The negative button hands in: review mode is set and the result screen is started.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(Exam.is_check);
		TestSupport.launch(shadowOf(exam).getNextStartedActivity());
		TestSupport.waitFor(() -> Home.updateWrongData);
		JSONObject mix = TestSupport.mix();
		assertEquals(1, mix.getJSONObject("mastered_status").getInt("mastered"));
	}

	@Test
	public void aClosedScreensCountdownStops() {
		Exam.totalTime = 480;
		// The screen is destroyed before time runs out; moving start into the past afterwards and
		// idling 2 s must not bring up the time-up dialog from its countdown.
		Robolectric.buildActivity(Exam.class).setup().pause().stop().destroy();
		Exam.start = new Date(new Date().getTime() - 1000L * (Exam.totalTime + 1));
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backAsksBeforeLeaving() {
		Exam.totalTime = 480;
		Exam exam = open();
		// Back asks first; the negative button stays on the exam with totalTime unchanged.
		pressBack(exam);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出本次答题吗？", shadowOf(dialog).getTitle());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(exam.isFinishing());
		assertEquals(480, Exam.totalTime);
		pressBack(exam);
		// The positive button leaves, and start and totalTime are cleared.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(exam.isFinishing());
		assertNull(Exam.start);
		assertEquals(0, Exam.totalTime);
	}

	private static JSONArray questions(String path) {
		// Fetches through API's post helper and parses the reply into a JSONArray.
		return API.stringToJSONArray(API.sendPost("http://app.school.example/api/" + path));
	}

	private static Exam open() {
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(Exam.class).setup().get();
	}

	private static void pressBack(Exam exam) {
		// Sends a full back press, down then up, then runs queued main-looper work so any dialog
		// it raises exists before the caller reads it.
		exam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		exam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idles the main looper so work posted by the button's handler has run before the caller
		// asserts.
		ShadowLooper.idleMainLooper();
	}

	/** The shown page of question i. */
	private static View page(Exam exam, int i) {
		// The pager holds only some pages as children, and their child order need not match their
		// position, so pages are matched by their "n/" label. It throws when question i's page is
		// not built.
		ViewPager pager = (ViewPager) exam.findViewById(R.id.exampager);
		for (int c = 0; c < pager.getChildCount(); c++) {
			if (TestSupport.text(pager.getChildAt(c), R.id.exam_adapter_no).startsWith((i + 1) + "/")) {
				return pager.getChildAt(c);
			}
		}
		throw new AssertionError("no page " + i);
	}

	/** The shown choice button whose text is this choice. */
	private static CompoundButton choice(View v, String text) {
		// Depth-first search that matches a visible CompoundButton whose text ends with ". " plus
		// the choice text, because buttons show a letter prefix before it. It returns null when no
		// button matches.
		if (v instanceof CompoundButton && v.getVisibility() == View.VISIBLE && ((CompoundButton) v).getText().toString().endsWith(". " + text)) {
			return (CompoundButton) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			CompoundButton b = choice(((ViewGroup) v).getChildAt(i), text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** The letters these choices of question i have now, in letter order. */
	private static String letters(int i, String... texts) throws Exception {
		// For example, with current choices [W, X, Y, Z] and texts {X, Z}, the result is "BD".
		JSONArray choices = Exam.examArray.getJSONObject(i).getJSONArray("choices");
		String out = "";
		for (int j = 0; j < choices.length(); j++) {
			out += java.util.Arrays.asList(texts).contains(choices.getString(j)) ? (char) ('A' + j) : "";
		}
		return out;
	}
}
