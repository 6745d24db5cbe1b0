/*
 * Builds the query string for an upload, for example ak=K&c=C&t=T&tag=X&sign=S, where T comes from
 * the server clock.
 */
package com.taobao.statistic.module.upload;

import com.taobao.statistic.core.SdkContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.garnevio.android.utils.Md5Utils;

/**
 * 上传请求的参数：app key、渠道、时间、上传方式(tag)与签名 md5(appKey + t + appSecret)
 */
public class PostDataBuilder {

	private SdkContext runtime;

	public PostDataBuilder(SdkContext runtime) {
		this.runtime = runtime;
	}

	public String build(String tag) {
		String appKey = runtime.getAppConfig().getAppKey();
		String t = String.valueOf(runtime.getTimeProvider().getCurrentTime());
		// Null values are sent as "-"; the signature uses the unencoded key and secret and the
		// same T as the t field.
		return "ak=" + encode(appKey) + "&c=" + encode(runtime.getAppConfig().getChannel()) + "&t=" + t + "&tag=" + encode(tag) + "&sign="
				+ Md5Utils.md5(appKey + t + runtime.getAppConfig().getAppSecret());
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "-" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "-";
		}
	}
}
