/*
 * Uploads one bitmap as a multipart POST on a background task and reports the path of the stored
 * picture. upload stores the bitmap and starts a SingleTask. run sends the body from buildBody
 * through an ApiConnector that takes this class as its helper, which supplies getApiUrl and
 * syncPaser, and it casts the reply to UploadResult. A key of "0" means success. Progress counts
 * are forwarded to the progress listener, and an exception while sending becomes the same failure
 * result that an empty reply gives.
 */
package com.taobao.etaoshopping.business.upload;

import android.graphics.Bitmap;
import android.taobao.connector.ApiConnector;
import android.taobao.connector.ApiConnectorProgressListener;
import android.taobao.connector.ApiResponse;
import android.taobao.connector.ConnectorHelper;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.threadpool2.SingleTask;

import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.api.SignedApiRequest;
import com.taobao.etaoshopping.util.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上传一张图片(mtop.etao.ew.picture.upload, multipart POST)，结果为图片路径
 */
public class UploadImageBusiness extends BusinessProvider implements Runnable,
		ConnectorHelper, ApiConnectorProgressListener {

	private Bitmap image;

	public void upload(Bitmap image) {
		this.image = image;
		new SingleTask(this, 1).start();
	}

	@Override
	public void run() {
		ApiConnector conn = new ApiConnector(TaoApplication.context, null, this, null);
		conn.setProgressListener(this);
		HashMap<String, String> property = new HashMap<String, String>();
		// This boundary must match the android_BOUNDARY markers written in buildBody.
		property.put("Content-Type", "multipart/form-data; boundary=android_BOUNDARY");
		UploadResult res;
		try {
			res = (UploadResult) conn.request(buildBody(), property);
		} catch (Exception e) {
			e.printStackTrace();
			// Parsing an empty array yields key -1, so a send failure reaches listeners as an
			// ordinary failure.
			res = (UploadResult) syncPaser(new byte[0]);
		}

		if (stateListener != null) {
			// Only key "0" is success; after an API error the key holds errInfo.
			if ("0".equals(res.key)) {
				stateListener.onBusinessSuccess(UploadImageBusiness.class, res, caller);
			} else {
				stateListener.onBusinessFail(UploadImageBusiness.class, res, caller);
			}
		}
	}

	// the signed text parts, then the picture and the closing boundary
	private byte[] buildBody() throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(new SignedApiRequest().buildUploadBody().getBytes("UTF-8"));
		body.write(("--android_BOUNDARY\r\nContent-Disposition: form-data; name=\"image\"; filename=\"image.jpg\"\r\n"
				+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		// The bitmap bytes go between the part's blank header line and the closing boundary, which
		// ends with two dashes to close the body.
		body.write(BitmapUtil.toByteArray(image, false));
		body.write("\r\n--android_BOUNDARY--\r\n".getBytes("UTF-8"));
		return body.toByteArray();
	}

	@Override
	public String getApiUrl() {
		// Returns the v2 base URL unchanged; every request field travels in the body.
		return TaoApplication.apiBaseUrlv2;
	}

	@Override
	public Object syncPaser(byte[] data) {
		UploadResult result = new UploadResult();
		try {
			String s = new String(data, "UTF-8").replace("\\\\", "");
			if (s.length() != 0) {
				ApiResponse ar = new ApiResponse().parseResult(s);
				if (ar.success) {
					JSONObject resultObj = ar.data.getJSONObject("result");
					// The outer call can succeed while the inner result reports failure. The inner
					// boolean picks key "0" or "-1", and a missing success field throws into the
					// catch.
					result.key = resultObj.getBoolean("success") ? "0" : "-1";
					// The inner result string, or empty if it is absent.
					result.imageUrl = resultObj.optString("result");
				} else {
					// After an API error, key takes errInfo and value takes errCode.
					result.key = ar.errInfo;
					result.value = ar.errCode;
				}
			} else {
				result.key = "-1";
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.key = "-1";
		}
		return result;
	}

	@Override
	public void onProgress(int count) {
		// Progress is dropped when no progress listener is set.
		if (progressListener != null) {
			progressListener.onBusinessProgress(UploadImageBusiness.class, count);
		}
	}
}
