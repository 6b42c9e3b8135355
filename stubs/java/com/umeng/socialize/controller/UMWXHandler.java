/*
 * Stand-in for the social SDK's UMWXHandler (an outside service that is not rebuilt): the
 * WeChat-moments share target; keeps the title set for the post.
 */
package com.umeng.socialize.controller;

public class UMWXHandler {

	private String circleTitle;

	public void setCircleTitle(String title) {
		circleTitle = title;
	}
}
