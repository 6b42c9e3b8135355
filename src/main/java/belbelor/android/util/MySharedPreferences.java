/*
 * Static accessors read and write typed values in the private "wanguo" preferences file, the same
 * file that Function uses, and each write is committed synchronously. Besides generic string and
 * boolean get/set pairs, the class holds the current exam id and name, a first-run flag, a
 * category and a user name and password. Each getter returns a fixed default when its key is
 * missing.
 */
package belbelor.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/***
 * 利用SharedPreferences保存和读取键/值对数据
 * 
 */
public class MySharedPreferences extends Activity {
	private static String NAME = "wanguo";
	private static int MODE = MODE_PRIVATE;

	public static void setValue(Context mContext, String key, String value) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME, MODE);
		Editor e = sp.edit();
		e.putString(key, value);
		e.commit();
	}

	public static String getValue(Context mContext, String key) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME, MODE);
		// A missing key reads as an empty string; getBooleanValue likewise defaults to false.
		return sp.getString(key, "");
	}
	
	public static void setBooleanValue(Context mContext, String key, boolean value) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME, MODE);
		Editor e = sp.edit();
		e.putBoolean(key, value);
		e.commit();
	}

	public static boolean getBooleanValue(Context mContext, String key) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME, MODE);
		return sp.getBoolean(key, false);
	}
	
	public static void setCurExamId(Context mContext, String examId) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME, MODE);
		Editor e = sp.edit();
		e.putString("curExamId", examId);
		e.commit();
	}

	public static String getCurExamId(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME, MODE);
		// Returns null until an exam id has been saved, so callers must handle null.
		return sp.getString("curExamId", null);
	}
	
	public static void setCurExamName(Context mContext, String examName) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME, MODE);
		Editor e = sp.edit();
		e.putString("curExamName", examName);
		e.commit();
	}

	public static String getCurExamName(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME, MODE);
		// Defaults to the exam-list title text when no exam name has been saved.
		return sp.getString("curExamName", "试卷列表");
	}
	
	
	public static void setStatus(Context mContext, boolean isFirst) {
		SharedPreferences sp = mContext
				.getSharedPreferences(NAME, MODE);
		Editor e = sp.edit();
		e.putBoolean("isFirst", isFirst);
		e.commit();
	}

	public static boolean getStatus(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME, MODE);
		// Reads true until setStatus stores false, so a fresh install reports true.
		return sp.getBoolean("isFirst", true);
	}
	public static void setCategory(Context mContext, String category) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME, MODE);
		Editor e = sp.edit();
		e.putString("category", category);
		e.commit();
	}

	public static String getCategory(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME, MODE);
		// Returns null until a category has been saved.
		return sp.getString("category", null);
	}
	/**
	 * Stores the password under "pwd", while Function.setUserInfo uses "password" in this same
	 * file. Both share the "name" key, so getUserName also returns names saved through Function.
	 */
	public static void setUserInfo(Context mContext, String name, String pwd) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME, MODE);
		Editor e = sp.edit();
		e.putString("name", name);
		e.putString("pwd", pwd);
		e.commit();
	}
	public static String getUserName(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME, MODE);
		String str = sp.getString("name", "");
		return str;
	}
	public static String getUserPwd(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME, MODE);
		String str = sp.getString("pwd", "");
		return str;
	}
}
