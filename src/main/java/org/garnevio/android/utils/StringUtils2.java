package org.garnevio.android.utils;

public class StringUtils2 {
	public static boolean isEmpty(String str) {
		return (str == null || str.length() <= 0);
	}

	public static boolean isBlank(String str) {
		return (str == null || str.trim().length() <= 0);
	}
	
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
}
