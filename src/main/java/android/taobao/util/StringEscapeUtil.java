/*
 * Decodes HTML entities in one left-to-right pass. At each '&', the text up to the next ';' is
 * looked up by entity, and any '&' that cannot be resolved is copied through unchanged.
 */
package android.taobao.util;

/**
 * 还原服务器转义过的字符串：HTML 实体(&amp;amp; &amp;lt; &amp;#39; &amp;#x4e2d; ...)
 */
public class StringEscapeUtil {

	private static final String[][] ENTITIES = { { "amp", "&" }, { "lt", "<" }, { "gt", ">" },
			{ "quot", "\"" }, { "apos", "'" }, { "nbsp", " " } };

	public static String unescapeHtml(String text) {
		// Text with no '&' is returned as the same object without being copied.
		if (text == null || text.indexOf('&') < 0) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char ch = text.charAt(i);
			int end = ch == '&' ? text.indexOf(';', i) : -1;
			// end must be at least i+2 so that the name is not empty. "&;" and an '&' with no
			// later ';' stay literal. "&amp;" yields "&", and the scan resumes after the ';'.
			String value = end > i + 1 ? entity(text.substring(i + 1, end)) : null;
			if (value == null) {
				sb.append(ch);
				i++;
			} else {
				sb.append(value);
				i = end + 1;
			}
		}
		return sb.toString();
	}

	public static String unescape(String text) { return unescapeHtml(text); }
	public static String a(String text) { return unescapeHtml(text); }

	private static String entity(String name) {
		try {
			// A bad number or an invalid code point throws IllegalArgumentException, which
			// includes NumberFormatException, and the entity is then kept literally. Named
			// entities are matched case-sensitively, so "&AMP;" stays as written.
			if (name.startsWith("#x") || name.startsWith("#X")) {
				return new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
			} else if (name.startsWith("#")) {
				return new String(Character.toChars(Integer.parseInt(name.substring(1))));
			}
		} catch (IllegalArgumentException e) {
			return null;
		}
		for (String[] entity : ENTITIES) {
			if (entity[0].equals(name)) {
				return entity[1];
			}
		}
		return null;
	}
}
