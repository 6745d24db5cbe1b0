/*
 * Hands status text, with an optional image, to the Weibo SDK's StatusesAPI under an access token,
 * and passes the outcome to this provider's stateListener. Both share methods first check the
 * token with a() and require 1 to 140 characters of text. A Bitmap is written to a temporary JPEG
 * first, so both paths give a() a file path. The instance is its own RequestListener, so
 * onComplete and onError report success or failure to stateListener, tagged with caller.
 */
package com.taobao.etaoshopping.business.weibo;

import android.graphics.Bitmap;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.ResultDataObject;
import android.text.TextUtils;

import com.taobao.etaoshopping.common.TempFileUtil;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboPoster extends BusinessProvider implements RequestListener {

	/**
	 * Does nothing; work starts only through the share methods.
	 */
	@Override
	public void execute(Parameter parameter) {
	}

	public void shareWithImage(Oauth2AccessToken accessToken, String content,
			Bitmap image, String latitude, String longitude) {
		// If a() is false or the text is empty or over 140 characters, nothing is sent and no
		// listener is told; a 141-character text is dropped silently.
		if (accessToken.a() && !TextUtils.isEmpty(content)
				&& content.length() <= 140) {
			StatusesAPI mStatusesAPI = new StatusesAPI(accessToken);
			if (image != null) {
				try {
					File imageFile = new File(
							TempFileUtil.createTempFilePath(".jpg"));
					BufferedOutputStream os = new BufferedOutputStream(
							new FileOutputStream(imageFile));
					// The stream is flushed and closed before the path is handed on, so the file
					// is complete when a() reads it.
					image.compress(Bitmap.CompressFormat.JPEG, 100, os);
					os.flush();
					os.close();
					mStatusesAPI.a(content, imageFile.getAbsolutePath(),
							latitude, longitude, this);
				} catch (Exception e) {
					// A failure while writing the file only prints a stack trace; stateListener
					// hears nothing.
					e.printStackTrace();
				}
			} else {
				mStatusesAPI.a(content, latitude, longitude, this);
			}
		}
	}

	public void shareWithFilePath(Oauth2AccessToken accessToken,
			String content, String imagePath, String latitude, String longitude) {
		if (accessToken.a() && !TextUtils.isEmpty(content)
				&& content.length() <= 140) {
			StatusesAPI mStatusesAPI = new StatusesAPI(accessToken);
			// A null or empty path falls back to the text-only overload.
			if (TextUtils.isEmpty(imagePath)) {
				mStatusesAPI.a(content, latitude, longitude, this);
			} else {
				mStatusesAPI.a(content, imagePath, latitude, longitude, this);
			}
		}
	}

	@Override
	public void onError(WeiboException e) {
		if (stateListener != null) {
			ResultDataObject result = new ResultDataObject();
			try {
				// The exception message is parsed as JSON to get error_code; a message that is not
				// JSON leaves the key as -1.
				JSONObject json = new JSONObject(e.getMessage());
				result.key = json.optString("error_code");
			} catch (JSONException e1) {
				e1.printStackTrace();
				result.key = "-1";
			}
			stateListener.onBusinessFail(WeiboPoster.class, result, caller);
		}
	}

	@Override
	public void onComplete(String arg0) {
		if (stateListener != null) {
			// The response body is ignored, and success carries no result object.
			stateListener.onBusinessSuccess(WeiboPoster.class, null, caller);
		}
	}
}
