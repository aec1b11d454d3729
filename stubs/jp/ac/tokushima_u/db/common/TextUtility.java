// Stand-in for the database client library: text helpers.
package jp.ac.tokushima_u.db.common;

public class TextUtility {

	// 0 when the text is not a whole number
	public static int textToInteger(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean textIsValid(String text) {
		return text != null && !text.isBlank();
	}

	public static String textToOneLine(String text) {
		return text.replaceAll("\\R", " ").trim();
	}
}
