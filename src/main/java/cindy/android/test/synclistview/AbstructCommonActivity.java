package cindy.android.test.synclistview;

import android.os.Handler;
import android.os.Message;

import belbelor.android.widget.BaseActivity;

/**
 * Base of the list screens. Worker threads call sendMessage, and the message id reaches
 * handleOtherMessage on the main thread. BaseActivity keeps the screen in AppManager's stack.
 */
public class AbstructCommonActivity extends BaseActivity {

	/**
	 * Built with the activity on the main thread, so messages are handled there whichever thread
	 * sends them.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleOtherMessage(msg.what);
		}
	};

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
