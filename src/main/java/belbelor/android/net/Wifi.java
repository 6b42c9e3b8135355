/*
 * Static helpers that read or switch whether Wi-Fi is enabled, using the WifiManager obtained from
 * the given Context.
 */
package belbelor.android.net;

import android.content.Context;
import android.net.wifi.WifiManager;

public final class Wifi {
	public static boolean isWifiActivate(Context c) {
		return ((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
	}
	
	public static void changeWifi(Context c, boolean status) {
		((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(status);
	}
}
