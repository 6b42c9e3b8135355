package com.tordevia.oplayer;

/**
 * App-wide values. LOCATION is the user's city; nothing finds it, so it stays empty.
 */
public class AppContext {
	/**
	 * Static and never saved, so it is empty again after the process restarts.
	 */
	public static String LOCATION = "";
}
