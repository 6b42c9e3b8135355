/*
 * Checks Function's preference-backed flags and numbers and its text helpers, its network checks,
 * Wifi's on/off toggle and SettingUtils' brightness mapping. Network state is set through
 * Robolectric's ConnectivityManager shadow.
 */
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

import belbelor.android.net.Wifi;

/** Function's guide flags, exam numbers and checks, Wifi, and SettingUtils' brightness. */
@RunWith(RobolectricTestRunner.class)
public class FunctionTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void guideFlagsAndExamNumbersKeepTheirOwnKeys() {
		assertFalse(Function.getShowGuide(context, 2));
		Function.setShowGuide(context, 2);
		// Each guide flag has its own key: setting 2 leaves 3 unset.
		assertTrue(Function.getShowGuide(context, 2) && !Function.getShowGuide(context, 3));
		Function.setExamNum(context, "e1", 12);
		Function.setHistoryExamNum(context, "e1", 3);
		// The exam number and the history number for the same id are kept apart.
		assertEquals("12 3", Function.getExamNum(context, "e1") + " " + Function.getHistoryExamNum(context, "e1"));
	}

	private static NetworkInfo wifi(NetworkInfo.State state) {
		// A Wi-Fi NetworkInfo marked available, in the given state.
		return ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
	}

	@Test
	public void checksAndText() {
		assertTrue(Function.checkEmail("li.si-1@mail.school.cn"));
		assertFalse(Function.checkEmail("lisi@school"));
		assertEquals("adc394", Function.MD5("123456"));
		// Every space, tab and line break is removed, and null gives "".
		assertEquals("学习宣言abc", Function.replaceBlank(" 学习 宣言\ta\r\nb c "));
		assertEquals("", Function.replaceBlank(null));
	}

	@Test
	public void networkChecks() {
		Function function = Robolectric.buildActivity(Function.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With Wi-Fi disconnected, checkWifi is false while CheckNetWork and isConn are still
		// true, so those two look at more than the Wi-Fi entry.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(NetworkInfo.State.DISCONNECTED));
		assertFalse(function.checkWifi());
		assertTrue(function.CheckNetWork());
		assertTrue(Function.isConn(context));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(NetworkInfo.State.CONNECTED));
		assertTrue(function.checkWifi());

		// Each toggle is read back through isWifiActivate.
		Wifi.changeWifi(context, false);
		assertFalse(Wifi.isWifiActivate(context));
		Wifi.changeWifi(context, true);
		assertTrue(Wifi.isWifiActivate(context));
	}

	@Test
	public void brightnessMapsOntoTheWindowScale() {
		SettingUtils settings = Robolectric.buildActivity(SettingUtils.class).setup().get();
		settings.setScreenBrightness(51); // 0-255 onto the window's 0-1
		// 51 / 255 = 0.2.
		assertEquals(0.2f, settings.getWindow().getAttributes().screenBrightness, 0.001f);
	}
}
