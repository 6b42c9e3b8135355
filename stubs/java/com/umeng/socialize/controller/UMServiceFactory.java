/*
 * Stand-in for the social SDK's UMServiceFactory (an outside service that is not rebuilt): hands
 * out the UMSocialService for a descriptor. No platform is reached, so nobody is signed in unless
 * a test sets an account with setSignedInAccount.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	static String signedInUid = null;
	static String signedInScreenName = null;

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService(descriptor);
	}

	/** For tests: the account sign-in answers with (uid and screen name); a null uid signs out, an empty one makes sign-in fail. */
	public static void setSignedInAccount(String uid, String screenName) {
		signedInUid = uid;
		signedInScreenName = uid == null ? null : screenName;
	}
}
