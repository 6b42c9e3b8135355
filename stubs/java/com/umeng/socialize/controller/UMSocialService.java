/*
 * Stand-in for the social SDK's UMSocialService (an outside service that is not rebuilt).
 * Sharing opens nothing: openShare logs the content it was given and keeps it and the image in
 * sharedContent/sharedImage. Sign-in answers "not signed in" through onCancel unless an account
 * was set with UMServiceFactory.setSignedInAccount; then it answers with that account, or, for an
 * empty uid, with onError.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	private static final String TAG = "UMSocialService";

	/** The content and image of the last openShare. */
	public static String sharedContent = null;
	public static UMImage sharedImage = null;

	private String descriptor;
	private SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMImage shareImage;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage image) {
		shareImage = image;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	public void openShare(Activity activity, boolean showBoard) {
		sharedContent = shareContent;
		sharedImage = shareImage;
		Log.i(TAG, descriptor + " share from " + activity.getClass().getSimpleName() + ": \"" + shareContent + "\"");
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		if (UMServiceFactory.signedInUid == null) {
			Log.i(TAG, platform + " sign-in: not signed in");
			listener.onCancel(platform);
			return;
		}
		listener.onStart(platform);
		if (UMServiceFactory.signedInUid.length() == 0) {
			listener.onError(new SocializeException(), platform);
			return;
		}
		Bundle value = new Bundle();
		value.putString("uid", UMServiceFactory.signedInUid);
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		if (UMServiceFactory.signedInUid == null) {
			Log.i(TAG, platform + " user info: not signed in");
			listener.onComplete(401, null);
			return;
		}
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", UMServiceFactory.signedInUid);
		info.put("screen_name", UMServiceFactory.signedInScreenName);
		listener.onComplete(200, info);
	}
}
