/*
 * Stand-in for the social SDK's UMSsoHandler (an outside service that is not rebuilt): a
 * platform's single-sign-on handler, known by the request code of its sign-in screen. No sign-in
 * screen is opened here, so a result handed to authorizeCallBack is only logged.
 */
package com.umeng.socialize.controller;

import android.content.Intent;
import android.util.Log;

public abstract class UMSsoHandler {

	private int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		Log.i("UMSsoHandler", getClass().getSimpleName() + " got result " + resultCode + " for request " + requestCode);
	}
}
