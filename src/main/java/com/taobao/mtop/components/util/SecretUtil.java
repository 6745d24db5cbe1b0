package com.taobao.mtop.components.util;

import org.garnevio.android.utils.Md5Utils;
import android.taobao.util.TaoLog;

import java.io.ByteArrayInputStream;

public class SecretUtil {

	private static final String SPLIT_STR = "&";

	/**
	 * 生成签名
	 * 
	 * @param appKey
	 * @param appSecret
	 * @param api
	 * @param v
	 * @param imei
	 * @param imsi
	 * @param dataParam
	 * @param time
	 * @return 签名，失败时为null
	 */
	public static final String getSign(String appKey, String appSecret,
			String api, String v, String imei, String imsi, String dataParam,
			String time) {
		// 无ECODE时,直接调用
		return getSign(appKey, appSecret, api, v, imei, imsi, dataParam, time,
				null);
	}

	/**
	 * 生成签名
	 * 
	 * @param appKey
	 * @param appSecret
	 * @param api
	 * @param v
	 * @param imei
	 * @param imsi
	 * @param dataParam
	 * @param time
	 * @param ecode
	 * @return 签名，失败时为null
	 */
	public static final String getSign(String appKey, String appSecret,
			String api, String v, String imei, String imsi, String dataParam,
			String time, String ecode) {
		// 拼接顺序：sign = digest (ECODE & Secret & digest(AppKey) & API &
		// V & IMEI & IMSI & digest(DATA) & time)，无ECODE时省略ECODE部分
		String sign = null;
		try {
			// A null appKey throws here; the catch below then returns null, so the whole signature
			// is null.
			String packageNameDigest = Md5Utils.computeMd5(new ByteArrayInputStream(
					appKey.getBytes("UTF-8")));
			StringBuffer sb = new StringBuffer();
			// Field order and the "&" separators define the signed string. Changing either changes
			// every signature. ecode is prefixed only when non-null.
			if (ecode != null) {
				sb.append(ecode).append(SPLIT_STR);
			}
			// Null data is hashed as the empty string, so "no data" and "empty data" give the same
			// signature.
			dataParam = dataParam == null ? "" : dataParam;
			// StringBuffer appends a null String as the text "null", so a null api, v, imei, imsi
			// or time is still signed.
			sb.append(appSecret).append(SPLIT_STR).append(packageNameDigest)
					.append(SPLIT_STR).append(api).append(SPLIT_STR).append(v)
					.append(SPLIT_STR).append(imei).append(SPLIT_STR)
					.append(imsi).append(SPLIT_STR)
					.append(Md5Utils.computeMd5(new ByteArrayInputStream(dataParam
							.getBytes("UTF-8")))).append(SPLIT_STR)
					.append(time);
			sign = Md5Utils.computeMd5(new ByteArrayInputStream(sb.toString()
					.getBytes("UTF-8")));
		} catch (Exception e) {
			TaoLog.b("SecretUtil", "generate sign fail."+e);
		}
		return sign;
	}

}
