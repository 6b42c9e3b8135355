/*
 * Stand-in for the social SDK's QZoneSsoHandler (an outside service that is not rebuilt): the QQ
 * single-sign-on handler.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.controller.UMSsoHandler;

public class QZoneSsoHandler extends UMSsoHandler {

	public static final int REQUEST_CODE = 1;

	public QZoneSsoHandler(Activity activity) {
		super(REQUEST_CODE);
	}
}
