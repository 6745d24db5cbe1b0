/*
 * Calls a public static method by class and method name. Any exception, including one thrown by
 * the method itself and wrapped by invoke, gives null, the same as a method that returns null.
 */
package org.garnevio.android.utils;

public class ReflectionUtils {

	/** 调用静态方法，类或方法不存在、调用失败时返回 null */
	public static Object invokeStatic(String className, String methodName, Object[] args,
			Class<?>... parameterTypes) {
		try {
			return Class.forName(className).getMethod(methodName, parameterTypes).invoke(null, args);
		} catch (Exception e) {
			return null;
		}
	}
}
