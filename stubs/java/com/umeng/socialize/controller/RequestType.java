/*
 * Stand-in for the social SDK's RequestType (an outside service that is not rebuilt).
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
