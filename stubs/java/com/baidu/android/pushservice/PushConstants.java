/*
 * Stand-in for the push service's PushConstants (an outside service that is not rebuilt): the
 * login type PushManager.startWork takes, and the broadcast a push message arrives as (its extra
 * EXTRA_PUSH_MESSAGE_STRING is a JSON string with "title" and "description").
 */
package com.baidu.android.pushservice;

public class PushConstants {

	public static final int LOGIN_TYPE_API_KEY = 0;

	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

	public static final String EXTRA_PUSH_MESSAGE_STRING = "message_string";
}
