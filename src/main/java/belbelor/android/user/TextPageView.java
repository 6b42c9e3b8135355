/*
 * Shows whatever title and text a caller put in the static fields before starting this screen.
 */
package belbelor.android.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import belbelor.android.wanguo.R;

/**
 * 文字页面：显示调用者设置的标题和内容
 */
public class TextPageView extends Activity {

	/**
	 * Static fields must be set before the screen opens, and they keep their values for the next
	 * opening.
	 */
	public static String title;
	public static String description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_view);
		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.text)).setText(description);
	}

	// 返回
	public void back(View view) {
		finish();
	}
}
