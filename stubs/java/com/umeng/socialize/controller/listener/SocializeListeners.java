/*
 * Stand-in for the social SDK's SocializeListeners (an outside service that is not rebuilt): the
 * listeners of sign-in (UMAuthListener) and of the signed-in user's details (UMDataListener).
 */
package com.umeng.socialize.controller.listener;

import java.util.Map;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

public class SocializeListeners {

	public interface UMAuthListener {
		public void onStart(SHARE_MEDIA platform);

		public void onError(SocializeException e, SHARE_MEDIA platform);

		public void onComplete(Bundle value, SHARE_MEDIA platform);

		public void onCancel(SHARE_MEDIA platform);
	}

	public interface UMDataListener {
		public void onStart();

		public void onComplete(int status, Map<String, Object> info);
	}
}
