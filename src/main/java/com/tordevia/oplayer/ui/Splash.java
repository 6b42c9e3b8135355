package com.tordevia.oplayer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import belbelor.android.user.Login;
import belbelor.android.wanguo.R;

/**
 * The start screen. Records the screen width, shows the splash for a moment and opens Login.
 * Also holds the app-wide mode flags read by the law screens.
 */
public class Splash extends Activity {

	public static int screenWidth;
	public static boolean freelaw = false;
	public static boolean collectedlaw = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Width in pixels of the default display at start-up, kept for the screens opened later.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(Splash.this, Login.class));
				// Finishing the splash means back from Login does not return to it.
				finish();
			}
		}, 1500);
	}
}
