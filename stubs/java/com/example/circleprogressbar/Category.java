/*
 * Stand-in for the circle-progress library's Category screen (an outside library that is not
 * bundled): a plain screen that shows its name.
 */
package com.example.circleprogressbar;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class Category extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("Category");
		setContentView(text);
	}
}
