/*
 * Collects the request settings, extra query parameters and API data parameters, then builds a
 * signed request URL from them. The data map is serialized to JSON once. That same string is
 * passed to SecretUtil.getSign and sent as the "data" parameter, so the signature always covers
 * exactly what is sent.
 */
package com.taobao.mtop.components.util;

import android.net.Uri;
import android.taobao.util.MyUrlEncoder;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaoApiRequest {

	/**
	 * 默认是UTF-8字符集
	 */
	private String charset = "UTF-8";
	private String appKey = null;
	private String appSecret = null;
	private String ttid = null;
	/**
	 * 该参数可选项
	 */
	private String sid = null;
	/**
	 * 该参数可选项
	 */
	private String ecode = null;
	private String imei = null;
	private String imsi = null;
	private String time = null;
	private String v = null;
	/**
	 * Public and not set by either constructor. It must be assigned before generalRequestUrl, or
	 * the "api" parameter is left out.
	 */
	public String api = null;
	/**
	 * 该参数是针对API的，类似于对ttid,sid的扩充
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * 该参数是针对API的，API需要的参数都可以设置在该dataMap中
	 */
	private HashMap<String, String> dataParams = new HashMap<String, String>();

	/**
	 * 设定请求的数据
	 * 
	 * @param key
	 * @param value
	 */
	public void addDataParam(String key, String value) {
		// Pairs with a null key or value are ignored. A repeated key replaces the earlier value.
		if (key != null && value != null) {
			dataParams.put(key, value);
		}
	}

	/**
	 * 设定多个请求数据
	 * 
	 * @param templeMap
	 */
	public void addDataParam(Map<String, String> templeMap) {
		if (templeMap != null) {
			Object[] keySet = templeMap.entrySet().toArray();
			for (int i = 0; i < keySet.length; i++) {
				// Each entry goes through the single-pair method, so null keys and values are
				// filtered the same way.
				addDataParam(((Map.Entry<String, String>) keySet[i]).getKey(),
						((Map.Entry<String, String>) keySet[i]).getValue());
			}
		}
	}

	/**
	 * 设定其它请求参数
	 * 
	 * @param key
	 * @param value
	 */
	public void addParams(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	/**
	 * 设定多个其它请求参数
	 * 
	 * @param templeMap
	 */
	public void addParams(Map<String, String> templeMap) {
		if (templeMap != null) {
			Object[] keySet = templeMap.entrySet().toArray();
			for (int i = 0; i < keySet.length; i++) {
				addParams(((Map.Entry<String, String>) keySet[i]).getKey(),
						((Map.Entry<String, String>) keySet[i]).getValue());
			}
		}
	}

	/**
	 * 
	 * @param appKey
	 *            不能为null，否则签名为null
	 * @param appSecret
	 * @param ttid
	 * @param sid
	 * @param ecode
	 * @param v
	 * @param imei
	 * @param imsi
	 */
	public TaoApiRequest(String appKey, String appSecret, String ttid,
			String sid, String ecode, String v, String imei, String imsi) {
		// Uses whole seconds since the epoch as the default time, e.g. 5999 ms becomes "5".
		this(appKey, appSecret, ttid, sid, ecode, v, imei, imsi, String
				.valueOf(new Date().getTime() / 1000L));
	}

	public TaoApiRequest(String appKey, String appSecret, String ttid,
			String sid, String ecode, String v, String imei, String imsi,
			String time) {
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.ttid = ttid;
		this.sid = sid;
		this.ecode = ecode;
		this.v = v;
		this.imei = imei;
		this.imsi = imsi;
		this.time = time;
	}

	/**
	 * 构建访问的地址
	 * 
	 * @param hostUrl
	 * @return 构建后的地址，hostUrl为空时返回空串
	 */
	public String generalRequestUrl(String hostUrl) {
		String genUrl = "";
		if (hostUrl != null && hostUrl.length() != 0) {
			Uri uri = Uri.parse(hostUrl);

			Uri.Builder urlBuilder = uri.buildUpon();

			String path = uri.getPath();
			// Gives a host-only URL an explicit empty path segment before the query parameters are
			// appended.
			if (path == null || path.length() == 0) {
				urlBuilder.appendPath("");
			}
			String dataStr = null;
			// With no data parameters, dataStr stays null. SecretUtil then digests an empty
			// string, and no "data" parameter is sent.
			if (dataParams.size() > 0) {
				JSONObject json = new JSONObject(dataParams);
				dataStr = json.toString();
			}

			// sign is null when SecretUtil catches a failure, for example a null appKey.
			String sign = SecretUtil.getSign(appKey, appSecret, api, v, imei,
					imsi, dataStr, time, ecode);

			// Parameter order: api, v, t, ttid, imei, imsi, extra params, data, appKey, sid, sign.
			// Only api, t, sid and data are skipped when absent.
			if (api != null)
				urlBuilder.appendQueryParameter("api", MyUrlEncoder.a(api,
						charset));
			urlBuilder.appendQueryParameter("v", MyUrlEncoder.a(v, charset));
			if (time != null)
				urlBuilder.appendQueryParameter("t", MyUrlEncoder.a(time,
						charset));
			urlBuilder.appendQueryParameter("ttid", MyUrlEncoder.a(ttid,
					charset));
			urlBuilder.appendQueryParameter("imei", MyUrlEncoder.a(imei,
					charset));
			urlBuilder.appendQueryParameter("imsi", MyUrlEncoder.a(imsi,
					charset));

			if (params.size() > 0) {
				Object[] keyObj = params.entrySet().toArray();
				for (int i = 0; i < keyObj.length; i++) {
					urlBuilder.appendQueryParameter(MyUrlEncoder.a(
							((Map.Entry<String, String>) keyObj[i]).getKey(),
							charset), MyUrlEncoder.a(
							((Map.Entry<String, String>) keyObj[i]).getValue(),
							charset));
				}
			}
			if (dataParams.size() > 0) {
				urlBuilder.appendQueryParameter("data", MyUrlEncoder.a(dataStr,
						charset));
			}
			urlBuilder.appendQueryParameter("appKey", MyUrlEncoder.a(appKey,
					charset));
			if (sid != null)
				urlBuilder.appendQueryParameter("sid", MyUrlEncoder.a(sid,
						charset));
			urlBuilder.appendQueryParameter("sign", MyUrlEncoder.a(sign,
					charset));

			// Uri.Builder percent-encodes each appended name and value. Decoding the finished
			// string removes that layer, so values appear as they were passed to
			// appendQueryParameter.
			genUrl = Uri.decode(urlBuilder.toString());
		}
		return genUrl;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

}
