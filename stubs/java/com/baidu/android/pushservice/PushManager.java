/*
 * Stand-in for the push service's PushManager (an outside service that is not rebuilt):
 * startWork only logs; nothing connects. Messages reach the app as the PushConstants.ACTION_MESSAGE
 * broadcast.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	public static void startWork(Context context, int loginType, String key) {
		Log.i("PushManager", "startWork for " + context.getPackageName() + ", login type " + loginType + ", key \"" + key + "\"");
	}
}
