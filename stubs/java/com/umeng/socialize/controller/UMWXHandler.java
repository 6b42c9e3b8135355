/*
 * Stand-in for the social SDK's UMWXHandler (an outside service that is not rebuilt): the
 * WeChat-moments share target; keeps its app id, link and the title set for the post.
 */
package com.umeng.socialize.controller;

public class UMWXHandler {

	public final String appId;
	public final String url;
	private String circleTitle;

	public UMWXHandler(String appId, String url) {
		this.appId = appId;
		this.url = url;
	}

	public void setCircleTitle(String title) {
		circleTitle = title;
	}

	public String getCircleTitle() {
		return circleTitle;
	}
}
