/*
 * Sends one record package as a raw POST body to the configured upload URL, with the fields as its
 * query string, and returns the raw response body. It returns null when no URL is set or on any
 * I/O error, including an HTTP error status, which HttpURLConnection raises as an IOException.
 */
package com.taobao.statistic.module.data;

import com.taobao.statistic.UploadUrlConfig;
import com.taobao.statistic.core.TBSLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把一包记录 POST 到统计服务器：地址为 uploadUrl?fields，返回应答，失败时为 null
 */
public class BackgroundUploader {

	public static byte[] upload(String fields, byte[] body) {
		String url = UploadUrlConfig.getUploadUrl();
		if (url == null) {
			return null;
		}
		try {
			// Joins with "&" when the URL already has a query; for example, "u?x=1" becomes
			// "u?x=1&ak=…".
			HttpURLConnection conn = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + fields)
					.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toByteArray();
		} catch (IOException e) {
			TBSLogger.error(2, "Upload", e.getMessage());
			return null;
		}
	}
}
