/*
 * Converts loosely typed values: each number or boolean conversion accepts only its exact boxed
 * type and gives 0 or false otherwise, so toInt of a Long gives 0.
 */
package org.garnevio.android.utils;

public class ValueConverter {

	public static int toInt(Object v) {
		if (v instanceof Integer) 
			return (Integer)v;
		else 
			return 0;
	}
	
	public static String toText(Object value) {

		// Null gives "". Boxed numbers use Java's own string form, so a Double 1 gives "1.0".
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
        
    public static long toLong(Object v) {
        if(v instanceof Long)
            return (Long)v;
        else
            return 0;
    }
    /**
     * An Integer 5 gives 0.0, not 5.0, because only Double is accepted.
     */
    public static double toDouble(Object v) {
        if(v instanceof Double)
            return (Double)v;
        else
            return 0;
    }
    public static boolean toBoolean(Object v) {
    	if(v instanceof Boolean)
    		return (Boolean) v;
    	return false;
    }
}
