/*
 * Posts a status, with the picture file for upload, as a multipart form to Weibo.serverUrl() and
 * answers the listener on a new thread: onComplete with the answer body, onError with a
 * WeiboException carrying the JSON error, or one made with error_code -1 when reading the picture
 * or connecting fails.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Weibo SDK's statuses api: posts a status (with a picture for upload) to the Weibo stand-in,
 * which stores it, and answers the listener on a background thread.
 */
public class StatusesAPI {

	private static final String BOUNDARY = "weibo_BOUNDARY";
	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	/**
	 * Here lat and lon are ignored, while the SDK's update and upload send them with the status.
	 */
	public void update(String status, String lat, String lon, RequestListener listener) {
		request("2/statuses/update.json", status, null, listener);
	}

	public void upload(String status, String imgPath, String lat, String lon, RequestListener listener) {
		request("2/statuses/upload.json", status, imgPath, listener);
	}

	/** the names the app calls update and upload by */
	public void a(String status, String lat, String lon, RequestListener listener) {
		update(status, lat, lon, listener);
	}

	public void a(String status, String imgPath, String lat, String lon, RequestListener listener) {
		upload(status, imgPath, lat, lon, listener);
	}

	private void request(final String path, final String status, final String imgPath, final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] pic = imgPath != null ? read(new FileInputStream(new File(imgPath))) : null;
					listener.onComplete(postMultipart(path, token.getToken(), status, pic));
				} catch (WeiboException e) {
					listener.onError(e);
				} catch (IOException e) {
					listener.onError(new WeiboException("{\"error_code\":\"-1\",\"error\":\"" + e.getMessage() + "\"}"));
				}
			}
		}).start();
	}

	private static String postMultipart(String path, String accessToken, String status, byte[] pic)
			throws IOException, WeiboException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		part(body, "access_token", null, accessToken.getBytes("UTF-8"));
		part(body, "status", null, status.getBytes("UTF-8"));
		if (pic != null) {
			part(body, "pic", "pic.jpg", pic);
		}
		body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return send(path, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
	}

	private static void part(ByteArrayOutputStream body, String name, String file, byte[] value) throws IOException {
		body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
				+ (file != null ? "; filename=\"" + file + "\"" : "") + "\r\n\r\n").getBytes("UTF-8"));
		body.write(value);
		body.write("\r\n".getBytes("UTF-8"));
	}

	/** posts a form to the Weibo stand-in; its answer on success, WeiboException with its JSON error otherwise */
	public static String post(String path, String... fields) throws IOException, WeiboException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			form.append(form.length() > 0 ? "&" : "").append(fields[i]).append('=')
					.append(java.net.URLEncoder.encode(fields[i + 1] != null ? fields[i + 1] : "", "UTF-8"));
		}
		return send(path, "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8"));
	}

	private static String send(String path, String type, byte[] body) throws IOException, WeiboException {
		HttpURLConnection conn = (HttpURLConnection) new URL(Weibo.serverUrl() + path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", type);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		int code = conn.getResponseCode();
		String answer = new String(read(code < 400 ? conn.getInputStream() : conn.getErrorStream()), "UTF-8");
		if (code >= 400) {
			throw new WeiboException(answer);
		}
		return answer;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
