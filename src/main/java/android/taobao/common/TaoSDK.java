/*
 * Declares the TaoSDK class with an empty nested static class, SDKGlobal.
 */
package android.taobao.common;

public class TaoSDK {

	public static class SDKGlobal {
	}
}
