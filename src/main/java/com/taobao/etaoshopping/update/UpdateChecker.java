/*
 * Checks for an app update through a signed API call. getApiUrl builds the request with the client
 * id and the app version. syncPaser turns the JSON reply into a status string and keeps the
 * download URL, size and description in fields. The getters only read those fields, so they return
 * useful values only after a successful syncPaser.
 */
package com.taobao.etaoshopping.update;

import android.os.Build;
import android.taobao.connector.ApiResponse;
import android.taobao.connector.ConnectorHelper;
import android.taobao.util.StringEscapeUtil;

import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker implements ConnectorHelper {
	private long fileSize;
	/**
	 * Combines a fixed prefix with the Android release version.
	 */
	private String clientId = "etaoshopping_android_" + Build.VERSION.RELEASE;
	private String downloadUrl;
	private String description;
	private String updateStatus;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.taobao.connector.ConnectorHelper#getApiUrl()
	 */
	@Override
	public String getApiUrl() {
		SignedApiRequest request = new SignedApiRequest();
		request.addSystemParam("api", "com.taobao.client.sys.updatecheck");
		request.addParam("clientid", clientId);
		request.addParam("ver", TaoApplication.version);

		String apiUrl = request.buildUrl(TaoApplication.apiBaseUrl);
		return apiUrl;
	}

	// Returns "1" if an update is available, "2" if not, "-1" on failure.
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.taobao.connector.ConnectorHelper#syncPaser(byte[])
	 */
	@Override
	public Object syncPaser(byte[] bytes) {
		// The status starts at "-1", so an early return or any exception reports failure.
		updateStatus = "-1";
		try {
			ApiResponse response = new ApiResponse();
			String result = new String(bytes, "UTF-8");
			// An empty body returns failure without parsing.
			if (result.length() < 1)
				return "-1";
			// Only a successful response is read; otherwise the status stays "-1".
			if (response.parseResult(result).success) {
				JSONObject jsObj = response.parseResult(result).data;
				updateStatus = StringEscapeUtil.a(jsObj.getString("isupdate"));
				// An isupdate of "1" stays "1" and brings the URL and size, "0" becomes "2", and
				// any other value is returned as is.
				if (updateStatus.equals("1")) {
					downloadUrl = StringEscapeUtil
							.a(jsObj.getString("url"));
					fileSize = jsObj.getLong("size");
					updateStatus = "1";
				} else if (updateStatus.equals("0"))
					updateStatus = "2";
				// desc is read for every successful reply. If it is missing, the JSONException
				// handler resets the status to "-1", even when the URL and size were already
				// stored.
				description = StringEscapeUtil.a(jsObj
						.getString("desc"));
			}
		} catch (UnsupportedEncodingException e) {
			updateStatus = "-1";
			e.printStackTrace();
		} catch (JSONException e) {
			updateStatus = "-1";
			e.printStackTrace();
		} catch(Exception e){
			updateStatus = "-1";
			e.printStackTrace();
		}
		return updateStatus;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getDescription() {
		return description;
	}

	public long getFileSize() {
		return fileSize;
	}
}
