/*
 * Gives the connector the url to fetch and passes its response bytes back unchanged, or null for
 * an empty body.
 */
package android.taobao.nativewebview;

import android.taobao.connector.ConnectorHelper;

public class WebViewHelper implements ConnectorHelper {
	private String apiUrl;
	public WebViewHelper(String apiUrl) {
		this.apiUrl = apiUrl;
	}
	
	@Override
	public String getApiUrl() {
		return this.apiUrl;
	}

	@Override
	public Object syncPaser(byte[] allBytes) {
		if(allBytes.length <= 0) {
			return null;
		}
		return allBytes;
	}

}
