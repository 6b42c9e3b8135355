/*
 * Stand-in for the social SDK's SocializeConfig (an outside service that is not rebuilt): the
 * settings of a UMSocialService: its sign-on handlers by request code; it hands out the
 * WeChat-moments handler. No share board is shown, so the platforms it would offer are not kept.
 */
package com.umeng.socialize.bean;

import android.content.Context;
import android.util.SparseArray;

import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;

public class SocializeConfig {

	private SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<UMSsoHandler>();

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String url) {
		return new UMWXHandler();
	}

	public void setPlatforms(SHARE_MEDIA... medias) {
	}

	public void removePlatform(SHARE_MEDIA... medias) {
	}
}
