/*
 * Stand-in for the feedback SDK's FeedbackAgent (an outside service that is not rebuilt):
 * startFeedbackActivity opens nothing; it logs that the feedback screen was asked for.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

	private Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "feedback screen asked for by " + context.getClass().getName());
	}
}
