/*
 * Static helpers keep settings and flags in three private SharedPreferences files ("wanguo",
 * "kidpad", "ekaotong"). Each setter writes with a synchronous commit, and each getter returns a
 * fixed default when its key is absent. Other helpers hash text with MD5, strip whitespace,
 * validate email addresses, play a sound, show centred toasts, set view transparency and check
 * connectivity. Most methods are static and take the Context they should use. checkWifi and
 * CheckNetWork are instance methods that call this Activity's own getSystemService, so they need a
 * Function instance that has a context.
 */
package belbelor.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belbelor.android.wanguo.R;

/**
 * 通用工具方法
 * 
 */
public class Function extends Activity {
	/**
	 * Same file name as in MySharedPreferences, so both classes read and write one "wanguo" store,
	 * and keys such as "name" written by one class are visible to the other.
	 */
	private static String NAME = "wanguo";
	private static int MODE = MODE_PRIVATE;

	public static void setOath(Context mContext, String oath) {
		SharedPreferences sp = mContext
				.getSharedPreferences(NAME, MODE);
		Editor editor = sp.edit();
		editor.putString("oath", oath);
		editor.commit();
	}
	
	public static boolean getShowGuide(Context mContext,int guideTag) {
		SharedPreferences sp = mContext
				.getSharedPreferences(NAME, MODE);
		// Each tag gets its own key, for example guideTag 2 gives "guide2". The flag is stored as
		// the string "true", so a missing key or any other value reads as false.
		String guideStr = String.format("guide%d", guideTag);
		return sp.getString(guideStr, "false").equals("true");
	}
	
	public static void setShowGuide(Context mContext,int guideTag) {
		SharedPreferences sp = mContext
				.getSharedPreferences(NAME, MODE);
		Editor editor = sp.edit();
		String guideStr = String.format("guide%d", guideTag);
		editor.putString(guideStr, "true");
		editor.commit();
	}
	public static String getOath(Context mContext) {
		SharedPreferences sp = mContext
				.getSharedPreferences(NAME, MODE);
		// Until setOath has run, callers get the prompt text asking the user to set a study motto
		// rather than null.
		String oath = sp.getString("oath", "请点此设置您的学习宣言");
		return oath;
	}

	// 得到本地版本
	public static String getVersion(Context mContext, String package_name) {
		String versionName;
		try {
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageInfo(package_name, 0);

			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Falls back to "1.0" when no package with that name is installed.
			versionName = "1.0";
		}
		return versionName;
	}

	// 判断app是否下载过
	public static boolean IsDownloadApp(Context mContext, String app_name) {
		// Download flags are kept in the separate "kidpad" file, keyed by app name, and default to
		// false; SetDownloadApp writes them.
		SharedPreferences sp = mContext.getSharedPreferences("kidpad",
				Activity.MODE_PRIVATE);

		return sp.getBoolean(app_name, false);
	}

	// MD5加密
	public static String MD5(String plainText) {
		// Stays null if the MD5 algorithm is unavailable, so the method then returns null.
		String str16 = null;

		// 产生加密
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[] = md.digest();

			// 转换16进制
			int i;

			StringBuffer buf = new StringBuffer("");
			int offset = 0;
			for (offset = 0; offset < b.length; offset++) {
				// Java bytes are signed, so negative values are shifted into 0–255; for example
				// byte -1 becomes 255 and prints as "ff".
				i = b[offset];
				if (i < 0)
					i += 256;
				// Pads single-digit values so every byte yields two hex digits (10 gives "0a"),
				// which makes 32 characters for the 16-byte digest.
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}

			// 取第4至第9位共6个字符
			str16 = buf.toString().substring(3, 9);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return str16;

	}

	// 提示音
	public static void Player(Context context, int resid) {
		final MediaPlayer mMediaPlayer = MediaPlayer.create(context, resid);
		// The player releases itself when playback completes, so callers keep no reference, and
		// each call creates a new player.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mMediaPlayer.start();
	}

	// 去除空格
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {

			// The first alternative, \s*, already covers tabs, carriage returns and newlines, so
			// every run of whitespace is removed; for example " a b\n" becomes "ab". Null input
			// yields an empty string.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	// 保存android系统版本号
	public static void SetAndroidVersion(Context context) {

		// 自动判断手机是用的什么系统
		String android_version = Build.VERSION.SDK;
		try {

			// Build.VERSION.SDK holds the API level as a string. If parsing fails, the exception
			// is printed and nothing is stored.
			int version = Integer.parseInt(android_version);
			SharedPreferences sp = context.getSharedPreferences("kidpad",
					Activity.MODE_PRIVATE);
			Editor e = sp.edit();
			// Levels below ICE_CREAM_SANDWICH_MR1 (API 15) store "AllType", and API 15 and above
			// store "NoFlash". Both values go under "android_version" in the "kidpad" file.
			if (version < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

				e.putString("android_version", "AllType");

			} else {
				e.putString("android_version", "NoFlash");
			}

			e.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 设置当前运行的app
	public static void SetCurrentApp(Context context, String app_name) {
		SharedPreferences sp = context.getSharedPreferences("kidpad",
				Activity.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putString("run_app", app_name);
		e.commit();
	}

	// 设置系统当前信号值
	public static void setSignal(Context context, String signal) {
		SharedPreferences sp = context.getSharedPreferences("kidpad",
				Activity.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putString("signal", signal);
		e.commit();

	}

	// 取得系统信号值
	public static String getSignal(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("kidpad",
				Activity.MODE_PRIVATE);
		// Returns an empty string until setSignal has stored a value.
		String signal = sp.getString("signal", "");
		return signal;
	}
	
	/**
	 * Writes "name" and "password" into "wanguo". MySharedPreferences.setUserInfo writes the same
	 * "name" key but keeps the password under "pwd", so getPass does not see a password saved
	 * there.
	 */
	public static void setUserInfo(Context context, String name, String password) {
		SharedPreferences sp = context.getSharedPreferences(NAME,
				Activity.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putString("name", name);
		e.putString("password",password);
		e.commit();

	}
	
	public static String getName(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME,
				Activity.MODE_PRIVATE);
		String name = sp.getString("name", "");
		return name;
	}
	public static String getPass(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(NAME,
				Activity.MODE_PRIVATE);
		String password = sp.getString("password", "");
		return password;
	}

	// 设置app是否已下载
	public static void SetDownloadApp(Context mContext, String app_name,
			boolean flag) {

		SharedPreferences sp = mContext.getSharedPreferences("kidpad",
				Activity.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putBoolean(app_name, flag);
		e.commit();
	}

	// 保存版本信息
	public static void SetEdition(Context mContext, String edition_chinese,
			String edition_math, String edition_english) {
		SharedPreferences sp = mContext.getSharedPreferences("kidpad",
				Activity.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putString("edition_chinese", edition_chinese);
		e.putString("edition_math", edition_math);
		e.putString("edition_english", edition_english);

		// The toast reports whether the three edition keys were written, using the boolean that
		// commit returns.
		if (e.commit()) {
			ShowToast(mContext, "教材设置成功");
		} else
			ShowToast(mContext, "教材设置失败");

	}

	public static void SetEditionInfo(Context mContext, String edition_area,
			String edition_grade, String edition_term) {
		SharedPreferences sp = mContext.getSharedPreferences("kidpad",
				Activity.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putString("edition_area", edition_area);
		e.putString("edition_grade", edition_grade);
		e.putString("edition_term", edition_term);
		e.commit();
	}
	
	public static void setExamNum(Context mContext, String examId, int examNum) {
		// Exam counts are kept in a third file, "ekaotong", keyed directly by exam id; getExamNum
		// returns 0 for an id that was never set.
		SharedPreferences sp = mContext.getSharedPreferences("ekaotong",
				Activity.MODE_PRIVATE);
		Editor e = sp.edit();
		e.putInt(examId, examNum);
		e.commit();
	}
	
	public static int getExamNum(Context mContext, String examId) {
		SharedPreferences sp = mContext.getSharedPreferences("ekaotong",
				Activity.MODE_PRIVATE);
		int examNum = sp.getInt(examId, 0);
		return examNum;
	}
	
	public static void setHistoryExamNum(Context mContext, String examId, int examNum) {
		SharedPreferences sp = mContext.getSharedPreferences("ekaotong",
				Activity.MODE_PRIVATE);
		Editor e = sp.edit();
		// The prefix keeps history counts apart from the current count for the same exam; for
		// example examId "12" gives the key "history_12".
		String key = "history_"+examId;
		e.putInt(key, examNum);
		e.commit();
	}
	
	public static int getHistoryExamNum(Context mContext, String examId) {
		SharedPreferences sp = mContext.getSharedPreferences("ekaotong",
				Activity.MODE_PRIVATE);
		String key = "history_"+examId;
		int examNum = sp.getInt(key, 0);
		return examNum;
	}

	// 标记引导已显示
	public static void SetGuide(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("kidpad",
				Activity.MODE_PRIVATE);
		Editor e = sp.edit();
		// Stores the int 1 under "guide" in "kidpad", and GetGuide reads 0 until then. This flag
		// is separate from the per-tag "guideN" string flags kept in "wanguo".
		e.putInt("guide", 1);
		e.commit();
	}

	public static int GetGuide(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("kidpad",
				Activity.MODE_PRIVATE);
		int guide = sp.getInt("guide", 0);
		return guide;
	}

	// 注册成功首次启动
	public static void setRegisterStatus(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("kidpad",
				Activity.MODE_PRIVATE);
		Editor e = sp.edit();
		// getRegisterStatus defaults to true, so it reads true until this method has run once.
		e.putBoolean("is_first", false);
		e.commit();
	}

	public static boolean getRegisterStatus(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("kidpad",
				Activity.MODE_PRIVATE);
		boolean is_first = sp.getBoolean("is_first", true);
		return is_first;
	}

	// 自定义Toast
	public static void ShowToast(Context mcontext, String show_text) {
		Toast toast = Toast.makeText(mcontext, show_text, Toast.LENGTH_SHORT);
		// Centres the short toast on screen instead of leaving it in the default position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	// 邮箱验证
	public static boolean checkEmail(String email) {
		boolean tag = true;
		final String pattern1 = "^[a-z0-9A-Z](?:[-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		final Pattern pattern = Pattern.compile(pattern1);
		final Matcher mat = pattern.matcher(email);
		if (!mat.find()) {
			tag = false;
		}
		return tag;

	}

	// 检查网络
	public static boolean isConn(Context context) {
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if (network != null) {
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
		}
		return bisConnFlag;
	}

	public static void setNetworkMethod(final Context context) {
		// 提示对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// The dialog has only a title and two buttons. "设置" opens the system network settings with
		// the caller's context, and "取消" just dismisses the dialog.
		builder.setTitle("网络设置提示")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						// 先判断当前系统版本
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // 3.0以上
							intent = new Intent(
									Settings.ACTION_WIRELESS_SETTINGS);
						} else {
							intent = new Intent();
							ComponentName component = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}
						context.startActivity(intent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public boolean checkWifi() {
		// Uses this Activity's own system service rather than a passed-in Context, unlike the
		// static helpers.
		ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi;
		// A missing Wi-Fi NetworkInfo, or any other exception here, is treated as not connected.
		try {
			wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.isConnectedOrConnecting();
		} catch (Exception e) {
			e.printStackTrace();
			wifi = false;
		}
		return wifi;
	}

	public boolean CheckNetWork() {
		ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi;
		try {
			wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.isConnectedOrConnecting();
		} catch (Exception e) {
			e.printStackTrace();
			wifi = false;
		}

		boolean internet = false;
		try {
			internet = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.isConnectedOrConnecting();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True when either Wi-Fi or mobile data is connected or connecting. Each lookup falls back
		// to false on its own, so a failed mobile lookup does not hide a Wi-Fi connection.
		return wifi || internet;
	}
	@SuppressLint("NewApi")
	public static void setAlphaForView(View v, float alpha) {
		// Compares the API level parsed from the string SDK field with Honeycomb (API 11), where
		// View.setAlpha exists. Older versions get the alpha from a zero-length animation, which
		// setFillAfter keeps in place after it ends.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
			v.setAlpha(alpha);
		} else {
			AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
			animation.setDuration(0);
			animation.setFillAfter(true);
			v.startAnimation(animation);
		}
	}
	
	 public static RelativeLayout getLoadingLayout(Activity parent){
			RelativeLayout layout;
			try{
				// Looks up the loading overlay in the parent's current layout and makes its
				// placeholder button fully transparent. If either view is missing or of another
				// type, the exception is swallowed and null is returned, so callers must check for
				// null.
				layout = (RelativeLayout) parent.findViewById(R.id.loading);
				Button tempButton = (Button) layout.findViewById(R.id.loadingTempButton);
				Function.setAlphaForView(tempButton,0);
			}catch(Exception e){
				layout = null;
			}
			return layout;
		}

}
