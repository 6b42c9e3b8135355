/*
 * Stand-in for the social SDK's SHARE_MEDIA (an outside service that is not rebuilt): the
 * platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QZONE, SINA, TENCENT, WEIXIN_CIRCLE, SMS, EMAIL
}
