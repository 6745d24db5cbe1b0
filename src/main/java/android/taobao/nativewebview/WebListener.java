/*
 * Callback for a finished download, given the body bytes, a header map and an id.
 */
package android.taobao.nativewebview;

import java.util.Map;

interface WebListener {
	public void callback(byte[] responseBytes, Map<String,String> headers, int id);
}
