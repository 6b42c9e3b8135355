package belbelor.android.widget;

import android.app.Activity;
import android.os.Bundle;

import belbelor.android.util.AppManager;

/**
 * Base of the screens that AppManager tracks (Exam, Fill and, through AbstructCommonActivity, the
 * others); keeps each in AppManager's stack while it is open.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy. After finishAllActivity has popped this screen, the
		// removal finds nothing.
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
