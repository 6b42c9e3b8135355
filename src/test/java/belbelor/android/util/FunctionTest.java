package belbelor.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.tordevia.oplayer.util.SettingUtils;

import belbelor.android.net.DownloadException;
import belbelor.android.net.Wifi;

/** Function's preference helpers and checks, MySharedPreferences, Wifi, DownloadException and SettingUtils. */
@RunWith(RobolectricTestRunner.class)
public class FunctionTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void preferencesKeepWhatIsSetAndStartWithTheirDefaults() {
		assertEquals("请点此设置您的学习宣言", Function.getOath(context));
		assertFalse(Function.getShowGuide(context, 2));
		assertEquals(0, Function.GetGuide(context));
		assertEquals("试卷列表", MySharedPreferences.getCurExamName(context));
		assertTrue(MySharedPreferences.getStatus(context));

		Function.setOath(context, "天天向上");
		Function.setShowGuide(context, 2);
		Function.SetGuide(context);
		Function.setUserInfo(context, "lisi", "654321");
		Function.setExamNum(context, "e1", 12);
		Function.setHistoryExamNum(context, "e1", 3);
		MySharedPreferences.setValue(context, "k", "v");
		MySharedPreferences.setCurExamName(context, "卷一");
		MySharedPreferences.setStatus(context, false);

		assertEquals("天天向上", Function.getOath(context));
		assertTrue(Function.getShowGuide(context, 2) && !Function.getShowGuide(context, 3));
		assertEquals(1, Function.GetGuide(context));
		assertEquals("lisi 654321 12 3", Function.getName(context) + " " + Function.getPass(context) + " "
				+ Function.getExamNum(context, "e1") + " " + Function.getHistoryExamNum(context, "e1"));
		assertEquals("v 卷一 false", MySharedPreferences.getValue(context, "k") + " "
				+ MySharedPreferences.getCurExamName(context) + " " + MySharedPreferences.getStatus(context));
		MySharedPreferences.setUserInfo(context, "zhangsan", "123456");
		assertEquals("zhangsan 123456", MySharedPreferences.getUserName(context) + " " + MySharedPreferences.getUserPwd(context));
	}

	private static NetworkInfo wifi(NetworkInfo.State state) {
		return ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
	}

	@Test
	public void checksAndText() {
		assertTrue(Function.checkEmail("lisi@school.example"));
		assertTrue(Function.checkEmail("li.si-1@mail.school.cn"));
		assertFalse(Function.checkEmail("lisi.school.example"));
		assertFalse(Function.checkEmail("lisi@school"));
		assertFalse(Function.checkEmail("li si@school.example"));
		assertEquals("adc394", Function.MD5("123456"));
		assertEquals("学习宣言abc", Function.replaceBlank(" 学习 宣言\ta\r\nb c "));
		assertEquals("", Function.replaceBlank(null));
		assertEquals("Download failure ! Caused by timeout", new DownloadException("timeout").getMessage());
		assertEquals("Download failure ! Caused by refused", new DownloadException(new Exception("refused")).toString());
	}

	@Test
	public void networkChecks() {
		Function function = Robolectric.buildActivity(Function.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(NetworkInfo.State.DISCONNECTED));
		assertFalse(function.checkWifi());
		assertTrue(function.CheckNetWork());
		assertTrue(Function.isConn(context));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(NetworkInfo.State.CONNECTED));
		assertTrue(function.checkWifi());

		Wifi.changeWifi(context, false);
		assertFalse(Wifi.isWifiActivate(context));
		Wifi.changeWifi(context, true);
		assertTrue(Wifi.isWifiActivate(context));
	}

	@Test
	public void brightnessSettings() {
		SettingUtils settings = Robolectric.buildActivity(SettingUtils.class).setup().get();
		settings.setScreenMode(1);
		settings.saveScreenBrightness(100);
		assertEquals(1, settings.getScreenMode());
		assertEquals(100, settings.getScreenBrightness());
		settings.setScreenBrightness(51);
		assertEquals(0.2f, settings.getWindow().getAttributes().screenBrightness, 0.001f);
	}
}
