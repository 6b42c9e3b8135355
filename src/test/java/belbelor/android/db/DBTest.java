/*
 * Runs DBExam and DBHome on Robolectric's SQLite and asserts what each query returns after a
 * scripted series of inserts, updates and deletes. The helper rows turns a cursor into
 * "count:first value" text so that one assertEquals checks both, and it closes the cursor. Each
 * test builds on the rows left by its earlier steps, so the order of statements matters.
 */
package belbelor.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belbelor.android.exam.ExamModel;

/** The exam, history and added-lessons tables on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DBTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a row whose key is always "A", with the index equal to the question number, so only
	 * the choice, flag and mode differ between rows.
	 */
	private static ExamModel answer(String name, String num, String chioce, String flag, String mode) {
		ExamModel m = new ExamModel();
		m.setTitle(name);
		m.setNum(num);
		m.setAnswer("A");
		m.setChioce(chioce);
		m.setFlag(flag);
		m.setIndex(num);
		m.setMode(mode);
		return m;
	}

	/** The number of rows of a cursor and the given column of its first row; closes it. */
	private static String rows(Cursor c, String column) {
		// An empty cursor gives first as null, so an empty result reads "0:null".
		String first = c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
		String out = c.getCount() + ":" + first;
		c.close();
		return out;
	}

	@Test
	public void examTableKeepsAnswersPerQuestionAndMode() {
		DBExam db = new DBExam(context);
		// The first insert is expected to return 1. The same question number is stored twice when
		// the modes differ, which gives 3 rows.
		assertEquals(1, db.insertExam(answer("卷一", "1", "B", ExamModel.RESULT_WORNG, ExamModel.WRONG_MODE)));
		db.insertExam(answer("卷一", "2", "A", ExamModel.RESULT_RIHGT, ExamModel.WRONG_MODE));
		db.insertExam(answer("卷一", "1", "C", ExamModel.RESULT_WORNG, ExamModel.COLLECT_MODE));

		assertEquals(3, db.selectExamCount());
		assertTrue(db.isTestExists("1", "wrong"));
		assertFalse(db.isTestExists("2", "collect"));
		assertTrue(db.checkExamStatus("卷一"));
		assertFalse(db.checkExamStatus("卷二"));
		assertEquals("1:B", rows(db.SelectExamByTestID("1", "wrong"), "chioce"));
		// Both rows for question 1 are flagged wrong, so the count for this paper is expected to
		// be 2.
		assertEquals(2, db.getExamFlagCount("卷一", "worng"));
		assertEquals("2:1", rows(db.SelectExamResultByExamID("卷一", ExamModel.RESULT_WORNG), "num"));

		// Updating question 1 in wrong mode to choice A leaves the collect-mode row for question 1
		// as the only wrong row for that question, and the next check reads its mode from extend2.
		assertEquals(1, db.updateExam("1", "wrong", answer("卷一", "1", "A", ExamModel.RESULT_RIHGT, "wrong")));
		assertEquals("1:A", rows(db.getUserChioceByTestId("1", "wrong"), "chioce"));
		assertEquals("1:collect", rows(db.SelectExamResultByTestID("1", ExamModel.RESULT_WORNG), "extend2"));
		// The test expects only the question-2 row to take the new name 卷二.
		db.updateExamByName(2, "卷二");
		assertEquals("1:2", rows(db.SelectExamByName("卷二"), "num"));

		db.deleteExamByTestId("1", "collect");
		assertEquals(2, db.selectExamCount());
		// Deleting 卷一's wrong rows leaves only the renamed question-2 row, since the collect row
		// is already gone.
		db.deleteExam("卷一", "wrong");
		assertEquals("1:卷二", rows(db.selectExam(), "name"));
		db.deleteExamByTestID(2);
		assertEquals(0, db.selectExamCount());
		db.insertExam(answer("卷一", "3", "D", ExamModel.RESULT_WORNG, "wrong"));
		db.insertExam(answer("卷二", "4", "D", ExamModel.RESULT_WORNG, "wrong"));
		// A null question id is expected to delete the wrong-mode rows of every paper.
		db.deleteExamByTestId(null, "wrong");
		assertEquals(0, db.selectExamCount());

		// With no matching row, replaceExam is expected to insert one.
		db.replaceExam(answer("卷三", "5", "B", ExamModel.RESULT_WORNG, "wrong"));
		assertEquals("1:B", rows(db.SelectExamModeByExamID("卷三", "wrong"), "chioce"));
		db.insertHistory("e1", "卷一", "history", "1", "题一", "A");
		// The upgrade is expected to empty both the exam and history tables.
		db.onUpgrade(db.getWritableDatabase(), 1, 2);
		assertEquals(0, db.selectExamCount());
		assertEquals("0:null", rows(db.selectHistory(), "name"));
	}

	@Test
	public void historyTableKeepsItemsPerNameAndMode() {
		DBExam db = new DBExam(context);
		db.insertHistory("e1", "卷一", "history", "1", "题一", "A");
		db.insertHistory("e1", "卷一", "history", "2", "题二", "B");
		db.insertHistory("e2", "卷二", "collect", "3", "题三", "C");

		// Of the three inserts, selectHistory is expected to return the two history-mode rows,
		// with the paper name stored under "title".
		assertEquals("2:卷一", rows(db.selectHistory(), "title"));
		assertTrue(db.isHistory("e1", "history"));
		assertFalse(db.isHistory("e2", "history"));
		// With a null id, selectOther is expected to give one row for the history mode; with id e1
		// it gives both items, whose question numbers are stored in extend1.
		assertEquals(1, db.selectOther(null, "history").getCount());
		assertEquals("2:1", rows(db.selectOther("e1", "history"), "extend1"));
		assertTrue(db.isOther("3", "collect"));

		db.deleteHistoryByTestId("1", "history");
		// Deleting item 1 leaves item 2, whose answer B is stored in extend3.
		assertEquals("1:B", rows(db.selectHistory(), "extend3"));
		db.deleteHistoryByTestId(null, "history");
		assertEquals(0, db.selectHistory().getCount());
		// Deleting with a null id clears only the history mode, so the collect-mode item stays.
		assertTrue(db.isOther("3", "collect"));
	}

	@Test
	public void hasAddTableKeepsAddedLessons() {
		DBHome db = new DBHome(context);
		for (String id : new String[] { "s1", "s2" }) {
			LessonData lesson = new LessonData();
			lesson.setsectionId(id);
			lesson.setsectionName("第" + id + "节");
			lesson.setlessonName("课" + id);
			lesson.setlessonUrl("http://video.example/" + id);
			lesson.setMode(id.equals("s1") ? "collect" : "video");
			// A positive return is taken as a successful insert.
			assertTrue(db.insertHasAdd(lesson) > 0);
		}
		assertEquals(2, db.selectHistory().getCount());
		// Filtering by mode returns only the lesson s1, which was inserted as collect; isInHasAdd
		// then looks lessons up by section id.
		assertEquals("1:课s1", rows(db.selectHasAddByMode("collect"), "lesson_name"));
		assertTrue(db.isInHasAdd("s2"));
		assertFalse(db.isInHasAdd("s3"));
	}
}
