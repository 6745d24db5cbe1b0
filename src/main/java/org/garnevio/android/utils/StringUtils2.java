package org.garnevio.android.utils;

public class StringUtils2 {
	/**
	 * True only for null or "". Whitespace counts as content here, unlike isBlank.
	 */
	public static boolean isEmpty(String str) {
		return (str == null || str.length() <= 0);
	}

	public static boolean isBlank(String str) {
		return (str == null || str.trim().length() <= 0);
	}
	
	/**
	 * Null gives ""; numbers use Java's string conversion, e.g. Double 1.0 gives "1.0".
	 */
	public static String toText(Object value) {
		return value != null ? value instanceof String ? ((String) value).toString()
				: value instanceof Integer ? ((int) (Integer) value) + ""
				: value instanceof Long ? ((long) (Long) value) + ""
				: value instanceof Double ? ((double) (Double) value) + ""
				: value instanceof Float ? ((float) (Float) value) + ""
				: value instanceof Short ? ((short) (Short) value) + ""
				: value instanceof Byte ? ((byte) (Byte) value) + ""
				: value instanceof Boolean ? ((Boolean) value).toString()
				: value instanceof Character ? ((Character) value).toString()
				: value.toString() : "";
	}

	/** the non-empty parts of str between separators; null when there are none */
	public static String[] split(String str, String separator) {
		if (isBlank(str)) {
			return null;
		}
		java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
		// The separator is quoted, so "." or "|" splits literally. Example: " a, ,b " on "," gives
		// ["a","b"].
		for (String part : str.split(java.util.regex.Pattern.quote(separator))) {
			if (!isBlank(part)) {
				parts.add(part.trim());
			}
		}
		return parts.isEmpty() ? null : parts.toArray(new String[parts.size()]);
	}

	/** the phone numbers in a shop's telephone field (separated by spaces, commas, semicolons or slashes) */
	public static String[] splitTel(String tel) {
		// Also splits on the full-width comma, the full-width semicolon and the ideographic comma.
		// Example: "123, 456/789" gives ["123","456","789"].
		return tel == null ? null : split(tel.replaceAll("[\\s,;/，；、]+", " "), " ");
	}

	/** done of total in whole percent, 0 while the total is unknown */
	public static int getPercent(long done, long total) {
		// Truncates and is not clamped: 3 of 8 gives 37, and done above total gives more than 100.
		return total > 0 ? (int) (done * 100 / total) : 0;
	}
}
