/*
 * Fetches one url on a worker thread, caches a successful non-HTML response through CacheMgr and
 * reports the result to a listener. run sends If-Modified-Since when a cached entry exists.
 * saveResponse then turns the response headers into an expiry and a last-modified time, rewrites
 * relative url() references in .css and .js bodies to absolute ones, and stores the bytes. The
 * listener gets the body, the header map plus a "url" key, and id 0, whether or not anything was
 * saved.
 */
package android.taobao.nativewebview;

import android.app.Application;
import android.taobao.connector.ApiConnector;
import android.taobao.nativewebview.CacheMgr.WebResHeader;
import android.taobao.util.TaoLog;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResDownloader implements Runnable {
	private String url;
	private Application context;
	private WebListener listener;
	private ApiConnector connector;
	/**
	 * Passed as the retry count to ApiConnector.request on every download.
	 */
	private static int retryCount = 3;
	
	public ResDownloader(Application context, String url, String userAgent, WebListener listener) {
		this.listener = listener;
		this.url = url;
		this.context = context;
		connector = new ApiConnector(context, userAgent, 
				new WebViewHelper(url), null);
	}

	@Override
	public void run() {
		TaoLog.debug("ResDownloader", url);
		// The same map carries the outgoing If-Modified-Since and is later read for response-code
		// and the cache headers, so it also holds whatever the connector puts into it.
		HashMap<String, String> repHeaders = new HashMap<String, String>();
		// check file cache, if file exist, put "if-modified-since" request header
		WebResHeader infoVal = CacheMgr.getResHeader(url);
		if(infoVal != null) {
			// Uses the HTTP date pattern with English names and the GMT zone, so the header text
			// does not depend on the device locale or time zone.
			SimpleDateFormat gmtFormat = new SimpleDateFormat(
					"EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
			gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			repHeaders.put("if-modified-since", gmtFormat.format(new Date(infoVal.lastModified)));
		}
		
		long start = System.currentTimeMillis();
		byte[] resp = (byte[]) connector.request(null, repHeaders, retryCount);
		long end = System.currentTimeMillis();
		TaoLog.info("ResDownloader", "res download cost:" + (end - start));
		
		saveResponse(repHeaders, resp);
		
		// The added "url" key is how ResDownloaderMgr's dispatcher finds the listeners waiting on
		// this download.
		synchronized(this) {
			if(listener != null) {
				repHeaders.put("url", url);
				listener.callback(resp, repHeaders, 0);
			}
		}
	}

	private void saveResponse(Map<String, String> repHeaders, byte[] resBytes) {
		// A missing response-code leaves -1, so nothing is cached. A 304 is also outside 2xx and
		// leaves the existing entry as it was.
		int repCode = -1;
		if(repHeaders.containsKey("response-code")) {
			repCode = Integer.parseInt(repHeaders.get("response-code"));
		}
		
		if(repCode >=200 && repCode < 300 && resBytes != null) {
			// do not cache a response that is an html page
			String header = new String(resBytes);
			// The body is decoded in the default charset only for this check; any text containing
			// "<html" is not cached.
			if(header.contains("<html")) {
				return;
			}
			
			WebResHeader infoVal = new WebResHeader();
			String expireTime = repHeaders.get("expires");
			String maxAge = repHeaders.get("cache-control");
			int maxAgeIndex = -1;
			if(maxAge != null) {
				maxAgeIndex = maxAge.indexOf("max-age");
			}
			// max-age wins over Expires, which wins over a 10-minute default. For "public,
			// max-age=3600, must-revalidate" the text after '=' is cut at the comma to "3600",
			// non-digits are stripped, and expires becomes now plus 3,600,000 ms. A value with no
			// digits falls back to 600 seconds.
			if(maxAgeIndex != -1) {
				int equalCharIndex = maxAge.indexOf("=", maxAgeIndex);
				maxAge = maxAge.substring(equalCharIndex + 1);
				int commaIndex = maxAge.indexOf(",");
				if(commaIndex != -1) {
					maxAge = maxAge.substring(0, commaIndex);
				}
				Pattern p = Pattern.compile("[^0-9]");
				Matcher m = p.matcher(maxAge);
				long maxAgeInt = 0;
				maxAge = m.replaceAll("").trim();
				TaoLog.debug("ResDownloader", "maxage:" + maxAge);
				try {
					maxAgeInt = Long.parseLong(maxAge)*1000;
				} catch(Exception e) {
					maxAgeInt = 600*1000;
					e.printStackTrace();
				}
				infoVal.expires = System.currentTimeMillis() + maxAgeInt;
			} else if(expireTime != null) {
				SimpleDateFormat gmtFormat = new SimpleDateFormat(
						"EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
				gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				// If parsing fails, expires stays 0, which getLocalRes treats as already expired.
				try {
					infoVal.expires = gmtFormat.parse(expireTime.trim()).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				TaoLog.debug("ResDownloader", "expireTime:" + infoVal.expires);
			} else {
				TaoLog.debug("ResDownloader", "no expireTime");
				infoVal.expires = System.currentTimeMillis() + 600*1000;
			}
			
			String modifiedSince = repHeaders.get("last-modified");
			// A missing Last-Modified uses the current time. One that fails to parse leaves 0,
			// which the next run then sends as If-Modified-Since.
			if(modifiedSince != null) {
				SimpleDateFormat gmtFormat = new SimpleDateFormat(
						"EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
				gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				try {
					infoVal.lastModified = gmtFormat.parse(modifiedSince.trim()).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				infoVal.lastModified = System.currentTimeMillis();
			}
			
			if(url.endsWith(".css") || url.endsWith(".js")) {
				TaoLog.debug("ResDownloader", "css localize");
				int rightPart = url.lastIndexOf("/");
				if(rightPart != -1) {
					String contentType = repHeaders.get("content-type");
					TaoLog.debug("ResDownloader", "http charset:" + contentType);
					String charset = ResUtil.parseCharset(contentType);
					if(charset == null) {
						TaoLog.debug("ResDownloader", "default charset:" + charset);
						charset = "utf-8";
					}
					String baseUrl = url.substring(0, rightPart + 1);
					try {
						resBytes = ResUtil.resolveCssUrls(new String(resBytes, charset), baseUrl).
								getBytes(charset);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			
			// download is ok, put res into local
			CacheMgr.init(context);
			CacheMgr.putCache(this.url, resBytes, infoVal);
		}
	}
}
