/*
 * Collects URL parameters in insertion order and turns them into a signature or a full request
 * URL. Callers add pairs through any of the put aliases. generateSign then hands the map to
 * TaoApiSign, and a(baseUrl) appends each pair URL-encoded.
 */
package android.taobao.connector;

import android.taobao.tutil.TaoApiSign;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求地址：URL 参数、签名与拼接。调用方用到的别名：a 即 urlParams；a(k,v)、setParam、addSystemParam、
 * addCommonParam、addApiParam 即 addParam；b(url) 即 generateSign；buildUrl、generateUrl 即 a(url)
 */
public class ApiRequest {

	/**
	 * LinkedHashMap keeps parameters in the order they were first added. A re-added key keeps its
	 * old position with the new value.
	 */
	protected HashMap<String, String> urlParams = new LinkedHashMap<String, String>();
	/**
	 * a is the same map object as urlParams, so a change through either name shows in both.
	 */
	public HashMap<String, String> a = urlParams;

	/** 加一个 URL 参数，值为 null 时不加 */
	public void addParam(String key, String value) { put(key, value); }
	public void a(String key, String value) { put(key, value); }
	public void setParam(String key, String value) { put(key, value); }
	public void addSystemParam(String key, String value) { put(key, value); }
	public void addCommonParam(String key, String value) { put(key, value); }
	public void addApiParam(String key, String value) { put(key, value); }

	private void put(String key, String value) {
		// A null key or value is dropped without error.
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/** 对当前 URL 参数签名 */
	public String generateSign(String baseUrl) {
		// baseUrl plays no part in the signature; only the current parameters do.
		return TaoApiSign.getSign(urlParams);
	}

	public String b(String baseUrl) {
		return generateSign(baseUrl);
	}

	public String buildUrl(String baseUrl) {
		return a(baseUrl);
	}

	public String generateUrl(String baseUrl) {
		return a(baseUrl);
	}

	/** baseUrl 后接 URL 编码的参数 */
	public String a(String baseUrl) {
		StringBuilder url = new StringBuilder(baseUrl);
		for (Map.Entry<String, String> param : urlParams.entrySet()) {
			char last = url.charAt(url.length() - 1);
			if (last != '?' && last != '&') {
				url.append(url.indexOf("?") < 0 ? '?' : '&');
			}
			url.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
		}
		return url.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this branch returns the raw string only in theory.
			return s;
		}
	}
}
