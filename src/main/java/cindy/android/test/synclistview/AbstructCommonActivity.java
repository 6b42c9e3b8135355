package cindy.android.test.synclistview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import belbelor.android.util.AppManager;

/**
 * Base of the list screens. Worker threads call sendMessage, and the message id reaches
 * handleOtherMessage on the main thread.
 */
public class AbstructCommonActivity extends Activity {

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleOtherMessage(msg.what);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * May be called from any thread.
	 */
	public void sendMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	/**
	 * Runs on the main thread for each sendMessage; subclasses override it.
	 */
	protected void handleOtherMessage(int what) {
	}
}
