/*
 * Static helpers for request signing and URL rewriting. Three MD5 variants hash a string as UTF-8,
 * a string as GBK, or a sorted parameter map wrapped in an app secret, and all of them format the
 * digest through byte2hex. getHardnessInfo builds a query fragment from device values and the
 * session's ttid, and picUrlProcess rewrites image URLs.
 */
package com.taobao.mtop.components.system.util;

import android.taobao.util.PhoneInfo;
import android.taobao.util.TaoLog;

import com.taobao.mtop.components.security.TBSessionData;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * TaoHelper 帮助类。
 *
 */
public class TaoHelper {
	public static int listImageDownLoadId = 0;
	public static int listImageDownLoadOldId = 0;

	/**
	 * 二进制转换为16进制字符串。
	 * 
	 * @param b 需要转换的byte数组。
	 */
	private static String byte2hex(byte[] b) { 
		StringBuffer sb = new StringBuffer();
		String tmp = null;
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF maps a negative byte into 0..255, so -1 becomes "ff"; a single
			// digit is zero-padded, so 10 becomes "0a", which the final uppercase turns into "0A".
			tmp = Integer.toHexString(b[i] & 0xFF);
			if (tmp.length() == 1) {
				sb.append("0").append(tmp);
			} else {
				sb.append(tmp);
			}
		}
		return sb.toString().toUpperCase();
	}
	/**
	 * 获取硬件信息
	 * 
	 * @param sessiondata sessiondata实例
	 */
	public static String getHardnessInfo(TBSessionData sessiondata) {
		// Returns null for a null session; otherwise the values from PhoneInfo.a and PhoneInfo.b
		// go under the imei and imsi keys.
		if (sessiondata == null)
			return null;
		else
			return "imei=" + PhoneInfo.a(sessiondata.getApplicationContext())
				+ "&imsi=" + PhoneInfo.b(sessiondata.getApplicationContext()) + "&ttid="
					+ sessiondata.getTtid();
	}
	/**
	 * 处理图片的url。
	 * 
	 * @param pic 图片url。
	 * @param oldStr 需要被替换的字符串
	 * @param newStr 替换成这个字符串
	 */
	public static String picUrlProcess(String pic, String oldStr, String newStr) {
		// Cases are tried in order. A null pic gives "". A URL that contains http but not the
		// checked host word past index 0, or any URL containing ".gif", is returned unchanged. A
		// null oldStr appends newStr. Otherwise every oldStr is replaced, or newStr is appended if
		// oldStr is absent; for example "a_100.jpg" with "_100" and "_200" becomes "a_200.jpg".
		String pictemp = null;
		if (pic == null) {
			pictemp = "";
		} else if (pic.indexOf("taobao") <= 0 && pic.indexOf("http") >= 0
				|| pic.indexOf(".gif") >= 0) {
			pictemp = pic;
			TaoLog.b("TaoHelper", "TaoHelper getPic1:" + pic);
		} else if (pic != null && oldStr == null) {
			pictemp = pic + newStr;
			TaoLog.b("TaoHelper", "TaoHelper getPic2:" + pic + newStr);
		} else {
			if (pic.indexOf(oldStr) != -1) {
				pictemp = pic.replace(oldStr, newStr);
			} else
				pictemp = pic + newStr;
			TaoLog.b("TaoHelper", "TaoHelper getPic3:" + pictemp);
		}
		return pictemp;
	}

	/**
	 * MD5 Hash算法
	 * 
	 * @param str utf8的字符串
	 * @return 字符串的mds摘要
	 */
	public static String sign(String str) {
		if (str != null) {
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] output = md.digest(str.getBytes("UTF-8"));
				String outputStr = byte2hex(output);
				// Returns lowercase hex, unlike the map-based sign, which returns uppercase.
				return outputStr.toLowerCase();
			} catch (Exception e) {
				// Any exception while hashing is rethrown as a RuntimeException, so a non-null
				// input never yields null.
				throw new RuntimeException("sign error !");
			}
		}
		return null;
	}
	
	/**
	 * MD5 Hash算法
	 * 
	 * @param params HASH参数
	 * @param appSecret SECRET
	 * @return 字符串的mds摘要
	 */
	public static String sign(TreeMap<String, String> params, String appSecret) {
		if (params != null) {
			Set<String> keys  = params.keySet();
			Iterator<String> iterator = keys.iterator();
			
			// Keys come out in TreeMap ascending order, so the digest input is the secret, then
			// each key followed by its value, then the secret again; params {b=2, a=1} with secret
			// S hash "Sa1b2S".
			StringBuffer query = new StringBuffer(appSecret);//注意顺序，先appsecret
			while(iterator.hasNext()){
				String key = iterator.next();
				query.append(key).append(params.get(key));
			}
			query.append(appSecret);
			
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] output = md.digest(query.toString().getBytes("UTF-8"));
				String outputStr = byte2hex(output);
				return outputStr;
			} catch (Exception e) {
				throw new RuntimeException("sign error !");
			}
		}
		return null;
	}
	
	/**
	 * MD5 Hash算法
	 * 
	 * @param str GBK的字符串
	 * @return 字符串的mds摘要
	 */
	public static String signgbk(String str) {
		if (str != null) {
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				// Same steps as sign(String) except that the bytes are GBK-encoded, so non-ASCII
				// text gives a different digest.
				byte[] output = md.digest(str.getBytes("GBK"));
				String outputStr = byte2hex(output);
				return outputStr.toLowerCase();
			} catch (Exception e) {
				throw new RuntimeException("sign error !");
			}
		}
		return null;
	}
}
