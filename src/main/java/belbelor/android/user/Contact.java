/*
 * A contact page whose button places a phone call to a fixed number.
 */
package belbelor.android.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import belbelor.android.wanguo.R;

/**
 * 联系方式
 */
public class Contact extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
	}

	// 拨打电话
	public void callButtonClicked(View v) {
		// ACTION_CALL dials at once without showing the dialer, so it needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "010-55501234"));
		startActivity(intent);
	}

	// 返回
	public void back(View view) {
		finish();
	}
}
