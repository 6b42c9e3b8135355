/*
 * Keeps a list of added lessons in a separate SQLite database, learning, with a single hasadd
 * table. insertHasAdd copies each LessonData field except resourceId into one row. selectHistory
 * and selectHasAddByMode return cursors over the rows, which the caller must close. isInHasAdd
 * reports whether a section id is already present.
 */
package belbelor.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHome extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "learning";
	private static final int DATABASE_VERSION = 1;
	private static final String HASADD = "hasadd";
	public static final String SECTION_ID = "section_id";
	public static final String SECTION_NAME = "section_name";
	public static final String LESSON_NAME = "lesson_name";
	public static final String LESSON_URL = "lesson_url";
	public static final String LESSON_IMG = "lesson_img";
	public static final String LESSON_TIME = "lesson_time";
	public static final String MODE = "mode";
	public static final String FLAG = "flag";
	

	public DBHome(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The table has no primary key or unique column, so nothing stops duplicate rows;
		// isInHasAdd is the only check the class offers before inserting.
		String sqlHasAdd = "Create table hasadd(section_id text "
				+ ",section_name text ,lesson_name text ,lesson_url text ,lesson_time text ,lesson_img text ,mode text ,flag text );";
		db.execSQL(sqlHasAdd);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table, so every added lesson is lost on a version change.
		String sqlHasAdd = " DROP TABLE IF EXISTS hasadd";
		db.execSQL(sqlHasAdd);
		onCreate(db);
	}

	/**
	 * hasadd表:插入已添加视频数据
	 * @param lesson 单个数据对象
	 * @return row是否操作成功（-1表示失败）
	 */
	public long insertHasAdd(LessonData lesson) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(SECTION_ID, lesson.getsectionId());
		cv.put(SECTION_NAME, lesson.getsectionName());
		cv.put(LESSON_NAME, lesson.getlessonName());
		cv.put(LESSON_URL, lesson.getlessonUrl());
		cv.put(LESSON_TIME, lesson.getlessonTime());
		cv.put(LESSON_IMG, lesson.getlessonImg());
		cv.put(MODE, lesson.getMode());
		cv.put(FLAG, lesson.getFlag());
		// insert returns the new row id, or -1 if the row could not be written.
		long row = db.insert(HASADD, null, cv);
		return row;
	}
	
	/**
	 * 获取已添加视频表所有数据
	 * @return 返回已添加视频表所有数据的游标结果集
	 */
	public Cursor selectHistory() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns every row regardless of mode; the handle stays open for the cursor.
		Cursor cursor = db.rawQuery("SELECT * FROM " + HASADD, null);
		return cursor;
	}
	
	/**
	 * 查询已添加视频被收藏的所有记录
	 * @param mode 收藏类型
	 * @return 返回已添加视频被收藏的所有记录游标记录对象集
	 */
	public Cursor selectHasAddByMode(String mode) {
		SQLiteDatabase db = this.getReadableDatabase();	//创建数据库对象
		String[] whereValue = { mode }; //mode列的查询条件
		Cursor cursor = db.rawQuery("SELECT * FROM " + HASADD + " where " + MODE + " = ?", whereValue);
		return cursor;
	}
	
	/**
	 * 查询已添加视频表中是否已存在该记录数据
	 * @param sectionId 数据记录ID号
	 * @return true or false（true为表中已存在该记录数据）
	 */
	public boolean isInHasAdd(String sectionId) {
		SQLiteDatabase db = this.getReadableDatabase();
		String[] whereValue = { sectionId };
		// A match on section_id alone counts, whatever the row's mode or flag.
		Cursor cursor = db.rawQuery("SELECT * FROM " + HASADD + " WHERE " + SECTION_ID + " = ?", whereValue);
		int cursorSize = cursor.getCount();
		cursor.close();
		boolean isExists = false;
		if (cursorSize > 0) {
			isExists = true;
		}
		return isExists;
	}
}
