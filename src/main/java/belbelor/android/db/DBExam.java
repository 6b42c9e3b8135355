/*
 * Stores exam answers and saved items in a local SQLite database with two tables. The exam table
 * holds one answer row per question. Its extend2 mode string separates sets of rows, such as a
 * wrong-question book from a mock test. The history table holds rows grouped by a mode string in
 * flag. insertExam, updateExam and replaceExam turn an ExamModel into an exam row, while
 * insertHistory builds a history row from separate strings. Most lookups key on num (question) or
 * name (exam) plus a mode or result flag. Methods returning a Cursor leave the database open, so
 * callers must close the cursor.
 */
package belbelor.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import belbelor.android.exam.ExamModel;

public class DBExam extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "exam";
	private static final int DATABASE_VERSION = 1;
	private static final String EXAM = "exam";
	private static final String HISTORY = "history";
	/**
	 * Column names of the exam table are public so callers can read cursor columns by name.
	 * EXAM_ID and HISTORY_ID both hold id, and EXAM_FLAG and HISTORY_FLAG both hold flag, so each
	 * pair names the same column text.
	 */
	public static final String TEST_TYPE = "type";		//题目模式
	public static final String EXAM_ID = "id";			//考试标识id
	public static final String EXAM_NAME = "name";		//考试名称或ID
	public static final String EXAM_NUM = "num";		//题目编号或ID
	public static final String EXAM_ANSWER = "answer";	//题目标准答案
	public static final String EXAM_CHIOCE = "chioce";	//用户答案
	public static final String EXAM_FLAG = "flag";		//保存用户答题的对错
	public static final String EXAM_EXTEND1 = "extend1";		//保存题目索引
	public static final String EXAM_EXTEND2 = "extend2";		//用于区分我的错题 模拟测试 该考试存储模式
	
	public static final String HISTORY_ID = "id";			//考试标识id
	public static final String HISTORY_NAME = "name";		//考试名称或ID
	public static final String HISTORY_TITLE = "title";		//考试名称
	public static final String HISTORY_FLAG = "flag";		//保存模式
	public static final String HISTORY_EXTEND1 = "extend1";	//保存题目ID
	public static final String HISTORY_EXTEND2 = "extend2";	//保存题目内容
	public static final String HISTORY_EXTEND3 = "extend3";	//保存用户答案
	public static final String HISTORY_EXTEND4 = "extend4";
	 

	public DBExam(Context context) {
		// The file name comes from EXAM, which holds the same text as DATABASE_NAME. Raising
		// DATABASE_VERSION makes onUpgrade run on the next open.
		super(context, EXAM, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Exam ids come from autoincrement, so deleteExamByTestID and updateExamByName need an id
		// read back from a cursor. The other columns have text affinity, so numeric values are
		// stored as text.
		String sqlExam = "Create table exam(id integer primary key autoincrement,name text "
				+ ",num text ,answer text ,chioce text ,flag text ,extend1 text ,extend2 text );";
		db.execSQL(sqlExam);
		// history.id is the primary key but insertHistory never sets it, so history rows are
		// looked up by name, flag and extend1 instead.
		String sqlHistory = "Create table history(id text primary key " 
				+ ",name text ,title text ,flag text ,extend1 text ,extend2 text ,extend3 text ,extend4 text );";
		db.execSQL(sqlHistory);
	}


	/**
	 * 根据exam表中主键id进行删除
	 * @param id 主键
	 */
	public void deleteExamByTestID(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "id=?";
		String[] whereValue = { Integer.toString(id) };
		db.delete(EXAM, where, whereValue);
		db.close();
	}
	
	/**
	 * 根据exam表考试名称及用户标记模式进行删除
	 * @param examId 考试名
	 * @param examMode 用户标记名（例如:MyTest）
	 */
	public void deleteExam(String examId, String examMode) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Both name and mode must match, so deleting one exam's rows under "MyTest" leaves that
		// exam's rows under other modes in place.
		String where = "name = ? AND " + EXAM_EXTEND2 + " = ? ";
		String[] whereValue = { examId, examMode };
		db.delete(EXAM, where, whereValue);
		db.close();
	}
	
	/**
	 * 根据exam表题目ID和用户标记模式进行删除
	 * @param testId 题目ID
	 * @param examMode 用户标记名（例如:MyTest）
	 */
	public void deleteExamByTestId(String testId, String examMode) {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null testId widens the delete to every row of the mode. For example,
		// deleteExamByTestId(null, "MyTest") clears the whole MyTest set.
		if(testId == null) {
			String where = EXAM_EXTEND2 + " = ? ";
			String[] whereValue = { examMode };
			db.delete(EXAM, where, whereValue);
		}else {
			String where = "num = ? AND " + EXAM_EXTEND2 + " = ? ";
			String[] whereValue = { testId, examMode };
			db.delete(EXAM, where, whereValue);
		}
		db.close();
	}
	
	/**
	 * 删除exam表所有数据
	 */
	public void deleteAllExam() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Passing a null where clause removes every exam row, whatever its mode; this method
		// leaves the handle open.
		db.delete(EXAM, null, null);
	}
	
	/**
	 * 修改exam表中错题本数据的更新
	 * @param testId 题目ID号
	 * @param examMode 用户标记名（例如:MyTest）
	 * @param exam 数据各条对象
	 * @return 返回大于0表示操作成功
	 */
	public int updateExam(String testId, String examMode,ExamModel exam) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(EXAM_NAME, exam.getTitle());
		cv.put(EXAM_NUM, exam.getNum());
		cv.put(EXAM_ANSWER, exam.getAnswer());
		cv.put(EXAM_CHIOCE, exam.getChioce());
		cv.put(EXAM_FLAG, exam.getFlag());
		cv.put(EXAM_EXTEND1, exam.getIndex());
		cv.put(EXAM_EXTEND2, exam.getMode());
		// Rows are matched on the old num and mode, but cv also rewrites num and extend2 from
		// exam, so a matched row can move to another question or mode. The result is the count of
		// changed rows, 0 when nothing matched.
		String[] whereArgs = {testId, examMode};
		int result = db.update(EXAM, cv, "num = ? AND " + EXAM_EXTEND2 + " = ?", whereArgs);
		return result;
	}
	
	/**
	 * exam表:插入错题本数据
	 * @param exam 数据对象
	 * @return row是否操作成功（-1表示失败）
	 */
	public long insertExam(ExamModel exam) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(EXAM_NAME, exam.getTitle());
		cv.put(EXAM_NUM, exam.getNum());
		cv.put(EXAM_ANSWER, exam.getAnswer());
		cv.put(EXAM_CHIOCE, exam.getChioce());
		cv.put(EXAM_FLAG, exam.getFlag());
		cv.put(EXAM_EXTEND1, exam.getIndex());
		cv.put(EXAM_EXTEND2, exam.getMode());
		// insert returns the new autoincrement id, or -1 if the row could not be written.
		long row = db.insert(EXAM, null, cv);
		return row;
	}

	public void replaceExam(ExamModel exam) {
		SQLiteDatabase db = this.getWritableDatabase();
		// id is not supplied and is the only unique column, so no existing row conflicts and each
		// call adds a new row.
		db.execSQL(
				"REPLACE INTO exam (name,num,answer,chioce,flag,extend1,extend2) VALUES (?,?,?,?,?,?,?)",
				new Object[] { exam.getTitle(), exam.getNum(), exam.getAnswer(), exam.getChioce(), exam.getFlag(), exam.getIndex(), exam.getMode() });
		db.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops both tables before recreating them, so every stored answer and history
		// row is lost on a version change.
		String sql = " DROP TABLE IF EXISTS exam";
		db.execSQL(sql);
		db.execSQL(" DROP TABLE IF EXISTS history");
		onCreate(db);
	}

	/**
	 * 查询exam表所有数据
	 * @return
	 */
	public Cursor selectExam() {
		SQLiteDatabase db = this.getReadableDatabase();
		// The cursor reads from the open handle, so the database is not closed here; the caller
		// closes the cursor.
		Cursor cursor = db.query(EXAM, null, null, null, null, null, null);
		return cursor;
	}
	
	/**
	 * 取得exam表中所有记录数的查询
	 * @return 
	 */
	public int selectExamCount() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT count(*) FROM exam",
				null);
		int size = 0;
		if (cursor != null) {
			// count(*) yields exactly one row, so the loop runs once. For example, 5 exam rows
			// give size 5, and an empty table gives 0.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				size = cursor.getInt(0);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return size;
	}
	
	/******************************************* 为错题*********************************************/
	/**
	 * 查询exam表所有记录
	 * @return 返回最后一条记录第一列的值
	 */
	public int selectExamMode() {
		SQLiteDatabase db = getReadableDatabase();
		String sql = "SELECT * FROM " + EXAM;
		Cursor cursor = db.rawQuery(sql, null);
		int size = 0;
		// Column 0 is id, and each pass overwrites size, so the result is the last row's id. Rows
		// with ids 3, 7 and 12 return 12. An empty table leaves the cursor after last at once and
		// returns 0.
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				size = cursor.getInt(0);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return size;
	}
	
	/**
	 * 根据题ID以获取该考试错误的所有题目及正确答案
	 * @param testID 题目ID
	 * @param examMode 用户设置的标识模式（用于区分MyTest或其他考试模拟名称
	 * @return 返回一个数据相同的游标结果集
	 */
	public Cursor SelectExamByTestID(String testID, String examMode) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] whereValue = {testID, examMode};
		Cursor cursor = db.rawQuery(
				"SELECT * FROM " + EXAM + " WHERE num = ? AND " + EXAM_EXTEND2 + " = ?",whereValue);
		return cursor;
	}
	
	/**
	 * 根据题ID以及模式类型来获取用户单前的答案
	 * @param testID 题目ID
	 * @param examMode 用户设置的标识模式（用于区分MyTest或其他考试模拟名称
	 * @return 返回一个数据相同的游标结果集
	 */
	public Cursor getUserChioceByTestId(String testID, String examMode) {
		// Runs the same query as SelectExamByTestID; the user's answer is read from the chioce
		// column of the returned rows.
		SQLiteDatabase db = this.getReadableDatabase();
		String[] whereValue = {testID, examMode};
		Cursor cursor = db.rawQuery(
				"SELECT * FROM " + EXAM + " WHERE num = ? AND " + EXAM_EXTEND2 + " = ?",whereValue);
		return cursor;
	}
	/**
	 * 根据考试名字以获取该考试错误的所有记录
	 * @param examID 考试名字
	 * @param examMode 题目模式
	 * @return 返回一个数据相同的游标结果集
	 */
	public Cursor SelectExamModeByExamID(String examID, String examMode) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] whereValue = {examID, examMode};
		Cursor cursor = db.rawQuery(
				"SELECT * FROM " + EXAM + " WHERE name = ? AND " + EXAM_EXTEND2 + " = ?",whereValue);
		return cursor;
	}
	

	/**
	 * 根据考试名来判断数据是否存在
	 * @param examID 考试名称或ID
	 * @return true为存在
	 */
	public boolean checkExamStatus(String examID) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] whereValue = {examID};
		Cursor cursor = db.rawQuery(
				"SELECT * FROM " + EXAM + " WHERE " + EXAM_NAME + " = ? ",whereValue);
		// Any row with this name counts, whatever its mode or flag.
		int size = cursor.getCount();
		cursor.close();
		return (size == 0) ? false : true;
	}
	
	/**
	 * 查询题目考试考秘的结果
	 * @param examID 考试ID
	 * @param result 考试结果对错
	 * @return
	 */
	public Cursor SelectExamResultByExamID(String examID, String result) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] whereValue = { examID, result };
		// result is compared as text with the flag value stored by insertExam or updateExam.
		Cursor cursor = db.rawQuery(
				"SELECT * FROM " + EXAM + " WHERE name = ? AND " + EXAM_FLAG + " = ?", whereValue);
		return cursor;
	}

	/**
	 * 查询题目考试考秘的结果
	 * @param testID 题目ID
	 * @param result 考试结果对错
	 * @return
	 */
	public Cursor SelectExamResultByTestID(String testID, String result) {
		SQLiteDatabase db = this.getReadableDatabase();
		// As SelectExamResultByExamID, here matched against num instead of name.
		String[] whereValue = { testID, result };
		Cursor cursor = db.rawQuery(
				"SELECT * FROM " + EXAM + " WHERE num = ? AND " + EXAM_FLAG + " = ?", whereValue);
		return cursor;
	}
	
	/**
	 * 查询某个考试的错题总数
	 * @param examId 考试名
	 * @param examFlag 用户作答结果
	 * @return 返回查询到的错题总数
	 */
	public int getExamFlagCount(String examId, String examFlag) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] whereValue = { examId, examFlag };
		Cursor cursor = db.rawQuery(
				"SELECT * FROM " + EXAM + " WHERE name = ? AND " + EXAM_FLAG + " = ?", whereValue);
		// Counts rows rather than using count(*). For example, 3 rows named examId whose flag
		// equals examFlag give 3.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * 查询该考试名称是否存在
	 * @param examName 考试名称
	 * @return 返回查询到的游标结果集
	 */
	public Cursor SelectExamByName(String examName) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] whereValue = { examName };
		Cursor cursor = db.rawQuery(
				"SELECT * FROM " + EXAM + " WHERE name = ?", whereValue);
		return cursor;
	}

	/**
	 * 根据exam表中主键id更新exam表中name值
	 * @param id 主键id
	 * @param Title 考试标题或名称
	 */
	public void updateExamByName(int id, String Title) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		// id is the autoincrement key; only the name column changes, and the handle stays open.
		String where = "id=?";
		String[] whereValue = { Integer.toString(id) };
		ContentValues values = new ContentValues();
		values.put(EXAM_NAME, Title);
		db.update(EXAM, values, where, whereValue);
	}
	
	/**
	 * 通过ID检查考试是否存在
	 * @param testId 题目ID
	 * @param examMode 题目模式
	 * @return true or false
	 */
	public boolean isTestExists(String testId, String examMode) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] whereValue = { testId, examMode };
		Cursor cursor = db.rawQuery(
				"SELECT * FROM " + EXAM + " WHERE num = ? AND " + EXAM_EXTEND2 + " = ?", whereValue);
		// The rows themselves are not needed, only whether at least one matched num and mode.
		int cursorSize = cursor.getCount();
		cursor.close();
		boolean isExists = false;
		if (cursorSize > 0) {
			isExists = true;
		}
		return isExists;
	}
	
	/**
	 * 插入错题本数据history表
	 * @param examId 考试标识名
	 * @param examTitle 考试名称
	 * @param mode 模式
	 * @param testId 题目ID
	 * @param testContent 题目内容
	 * @param userChioce 用户的答案
	 */
	public long insertHistory(String examId, String examTitle, String mode, String testId, String testContent, String userChioce) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(HISTORY_NAME, examId);
		cv.put(HISTORY_TITLE, examTitle);
		cv.put(HISTORY_FLAG, mode);
		cv.put(HISTORY_EXTEND1, testId);	
		cv.put(HISTORY_EXTEND2, testContent);
		cv.put(HISTORY_EXTEND3, userChioce);
		// extend4 is always written as an empty string.
		cv.put(HISTORY_EXTEND4, "");
		long row = db.insert(HISTORY, null, cv);
		return row;
	}
	
	/**
	 * 查询history表中模式为history的所有记录
	 * @return 返回查询到的游标结果集
	 */
	public Cursor selectHistory() {
		SQLiteDatabase db = this.getReadableDatabase();
		// HISTORY serves both as the table name and as the flag value, so only rows inserted with
		// mode "history" are returned.
		String[] whereValue = { HISTORY };
		Cursor cursor = db.rawQuery("SELECT * FROM " + HISTORY + " where " + HISTORY_FLAG + " = ?", whereValue);
		return cursor;
	}
	
	/**
	 * 通过考试名及模式检查记录是否存在
	 * @param examId 考试标识名
	 * @param mode 模式
	 * @return true or false
	 */
	public boolean isHistory(String examId, String mode) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] whereValue = {examId,mode};
		Cursor cursor = db.rawQuery(
				"SELECT * FROM " + HISTORY + " WHERE name = ? AND " + EXAM_FLAG + " = ?", whereValue);	//查询数据名为该考试的所有数据
		int cursorSize = cursor.getCount();
		cursor.close();
		boolean isExists = false;
		if (cursorSize > 0) {
			isExists = true;
		}
		return isExists;
	}
	
	/**
	 * 通过categoryId查询数据（考秘或数据工具），categoryId为空时按name分组查询该模式的数据
	 * @param categoryId 分类ID
	 * @param mode 模式
	 * @return 返回查询到的游标结果集
	 */
	public Cursor selectOther(String categoryId, String mode) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor;
		
		// With no category, GROUP BY name returns one row per distinct name in the mode. The other
		// columns come from one row of each group that SQLite picks.
		if(categoryId == null) {
			String[] whereValue = {mode};
			cursor = db.rawQuery(
					"SELECT * FROM " + HISTORY + " WHERE " + HISTORY_FLAG + " = ? GROUP BY name",whereValue);
		}else{
			String[] whereValue = { categoryId, mode};
			cursor = db.rawQuery("SELECT * FROM " + HISTORY + " WHERE name = ? AND  flag = ?", whereValue);
		}
		return cursor;
	}
	
	/**
	 * 通过题目ID检查数据是否存在（考秘或数据工具）
	 * @param testId 题目ID
	 * @param mode 模式
	 * @return true or false
	 */
	public boolean isOther(String testId, String mode) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] whereValue = {testId, mode};
		Cursor cursor = db.rawQuery(
				"SELECT * FROM " + HISTORY + " WHERE extend1 = ? AND flag = ?", whereValue);
		int cursorSize = cursor.getCount();
		cursor.close();
		boolean isExists = false;
		if (cursorSize > 0) {
			isExists = true;
		}
		return isExists;
	}
	
	/**
	 * 删除单条或多条history记录
	 * @param testId 题目ID
	 * @param examMode 文件类型
	 */
	public void deleteHistoryByTestId(String testId, String examMode) {
		SQLiteDatabase db = this.getWritableDatabase();
		// As in deleteExamByTestId, a null testId deletes every history row of the mode.
		if(testId == null) {
			String where = HISTORY_FLAG + " = ? ";
			String[] whereValue = { examMode };
			db.delete(HISTORY, where, whereValue);
		}else {
			String where = HISTORY_EXTEND1+ " = ? AND " + HISTORY_FLAG + " = ? ";
			String[] whereValue = { testId, examMode };
			db.delete(HISTORY, where, whereValue);
		}
		db.close();
	}
}
