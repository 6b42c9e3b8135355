/*
 * Stand-in for the push service's PushManager (an outside service that is not rebuilt):
 * startWork only logs and keeps the key it was given; nothing connects. Messages reach the app as
 * the PushConstants.ACTION_MESSAGE broadcast.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	/** The API key of the last startWork call. */
	public static String apiKey;

	public static void startWork(Context context, int loginType, String key) {
		apiKey = key;
		Log.i("PushManager", "startWork for " + context.getPackageName() + ", login type " + loginType + ", key \"" + key + "\"");
	}
}
