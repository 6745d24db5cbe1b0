/*
 * Text helpers for the local web cache: finding quoted .js and .css urls in HTML, making relative
 * url() references in CSS absolute, and reading the charset from a Content-Type value.
 */
package android.taobao.nativewebview;

import android.taobao.util.TaoLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResUtil {
	public static int filterJs = 0x0001;
	public static int filterCss = 0x0002;
	
	/**
	 * types is a bit mask of filterJs and filterCss. Each match is a double-quoted string ending
	 * in .js or .css with no whitespace, '>', '"', '|' or '^' inside; for src=" /a/b.js " the
	 * result is "/a/b.js". Js urls come before css urls, duplicates are kept, and no match gives
	 * null rather than an empty array.
	 */
	public static String[] extractResUrls(String htmlData, int types) {
		ArrayList<String> resList = new ArrayList<String>();
		if((filterJs & types) != 0) {
			// find jss
			String rule = "\"\\s*?(http|\\/|\\s*?)([^\\s|^\\>|^\"])*?(\\.js)\\s*?\"";
			Pattern p = Pattern.compile(rule);
			Matcher m = p.matcher(htmlData);
			while(m.find()) {
				String jsUrl = m.group();
				// delete "
				jsUrl = new String(jsUrl.substring(1, jsUrl.length() - 1).trim());
				resList.add(jsUrl);
				TaoLog.debug("ResUtil", "jss:" + jsUrl);
			}
		}
		
		if((filterCss & types) != 0) {
			// find csss
			String rule = "\"\\s*?(http|\\/|\\s*?)([^\\s|^\\>|^\"])*?(\\.css)\\s*?\"";
			Pattern p = Pattern.compile(rule);
			Matcher m = p.matcher(htmlData);
			while(m.find()) {
				String cssUrl = m.group();
				// delete "
				cssUrl = new String(cssUrl.substring(1, cssUrl.length() - 1).trim());
				resList.add(cssUrl);
				TaoLog.debug("ResUtil", "css:" + cssUrl);
			}
		}
		String[] resUrls;
		if(resList.size() == 0) {
			resUrls = null;
		} else {
			resUrls = new String[resList.size()];
			resUrls = resList.toArray(resUrls);
		}
		
		return resUrls;
	}
	
	public static String resolveCssUrls(String cssData, String baseUrl) {
		String newCss = null;
		try {
			// relative url(...) references, skipping data: and http urls
			String rules = "url\\(['\"]?+(?!data|http).";
			Pattern p = Pattern.compile(rules);
			Matcher m = p.matcher(cssData);
			StringBuffer strBf = new StringBuffer(cssData);
			int insertCount = 0;
			while(m.find()) {
				int insertPos = m.end() - 1 + insertCount;
				strBf.insert(insertPos, baseUrl);
				insertCount += baseUrl.length();
			}
			newCss = strBf.toString();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return newCss;
	}
	
	public static String parseCharset(String contentType) {
		String httpCharset = null;
		if(contentType != null) {
			int charsetIndex = contentType.indexOf("charset");
			if(charsetIndex != -1) {
				int idx = contentType.indexOf("=", charsetIndex);
				if(idx != -1) {
					// For "text/css; charset=GBK; x=y" this yields "GBK".
					idx = contentType.indexOf("=", charsetIndex) + 1;
					httpCharset = contentType.substring(idx);
					idx = httpCharset.indexOf(";");
					if(idx != -1) {
						httpCharset = httpCharset.substring(0, idx);
					}
					httpCharset = httpCharset.trim();
					httpCharset = new String(httpCharset);
				}
			}					
		}
		return httpCharset;
	}
}
