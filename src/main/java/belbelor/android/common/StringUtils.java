package belbelor.android.common;

public class StringUtils {

	/**
	 * True for null or text of only blanks.
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/**
	 * True when input has exactly length characters, e.g. 11 for a mobile number.
	 */
	public static boolean checkLength(String input, int length) {
		// Blanks count toward the length here, unlike isEmpty, and a null input always gives
		// false.
		return input != null && input.length() == length;
	}
}
