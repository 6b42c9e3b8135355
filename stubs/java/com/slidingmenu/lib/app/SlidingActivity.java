/*
 * Stand-in for the SlidingMenu library's SlidingActivity (an outside library that is not bundled):
 * an Activity whose content view sits in a SlidingMenu, with the menu view given by
 * setBehindContentView behind it. setContentView may be called again: the new content replaces
 * the old one inside the menu.
 */
package com.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends Activity {

	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// the window drops the menu with the old content; put the new content back inside it
		super.setContentView(layoutResID);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
	}

	public void setBehindContentView(View v) {
		mSlidingMenu.setMenu(v);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
