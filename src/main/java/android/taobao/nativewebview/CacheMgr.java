/*
 * Keeps downloaded web resources in a file cache directory keyed by the Base64 of their url, along
 * with expiry and last-modified times. init must run first, since every other call returns null or
 * does nothing while fileDir is unset. putCache hands the headers to the shared WebViewFICreator
 * before writing the bytes. getLocalRes and getResHeader read those times back from the
 * WebViewFileInfo the directory keeps per file.
 */
package android.taobao.nativewebview;

import android.app.Application;
import android.taobao.filecache.FileCache;
import android.taobao.filecache.FileDir;
import android.taobao.util.Base64;
import android.taobao.util.TaoLog;

import java.nio.ByteBuffer;

public class CacheMgr {
	private static FileDir fileDir;
	private static WebViewFICreator fileInfoCreator;
	private static int capacity = 100;
	private static String cacheName = "webview";
	
	/**
	 * Only the first call that gets a directory sets things up. It asks FileCache with true first
	 * and falls back to false when that gives null; if both give null, a later call tries again.
	 */
	public synchronized static void init(Application app){
		TaoLog.debug("CacheMgr", "init");
		if(fileDir == null) {
			fileDir = FileCache.getInstance(app).getFileDir(cacheName, true);
			if(fileDir == null) {
				fileDir = FileCache.getInstance(app).getFileDir(cacheName, false);
			}
			if(fileInfoCreator == null && fileDir != null) {
				fileInfoCreator = new WebViewFICreator(fileDir.getDir());
			}
			if(fileDir != null) {
				fileDir.init(null, fileInfoCreator);			
				fileDir.setMaxCapacity(capacity);
			}
		}
	}
	
	public static String getLocalRes(String url) {
		TaoLog.debug("CacheMgr", "getLocRes" + url);
		if(fileDir == null) {
			return null;
		}
		String fName = encodeFileName(url);
		if(fName == null) {
			return null;
		}
		WebViewFileInfo infoVal = (WebViewFileInfo)fileDir.getFileInfo(fName);
		String resLoc = null;
		if(infoVal == null) {
			TaoLog.debug("CacheMgr", "not exist");
		} else {
			long now = System.currentTimeMillis();
			// An entry whose expire time is 0, such as one whose Expires header failed to parse,
			// counts as expired, so its path is not returned.
			if(now < infoVal.getExpireTime()) {
				resLoc = infoVal.getPath();
			} else {
				TaoLog.debug("CacheMgr", "expired");
			}
		}
		
		return resLoc;
	}
	
	public static WebResHeader getResHeader(String url) {
		TaoLog.debug("CacheMgr", "getCacheInfo" + url);
		if(fileDir == null) {
			return null;
		}
		String fName = encodeFileName(url);
		if(fName == null) {
			return null;
		}
		
		WebResHeader header = null;
		WebViewFileInfo infoVal = (WebViewFileInfo)fileDir.getFileInfo(fName);
		if(infoVal == null) {
			TaoLog.debug("CacheMgr", "not exist");
		} else {
			header = new WebResHeader();
			header.expires = infoVal.getExpireTime();
			header.lastModified = infoVal.getLastModified();
		}
		
		return header;
	}
	
	public static void putCache(String url, byte[] data, WebResHeader info) {
		TaoLog.debug("CacheMgr", "putCache" + url);
		if(fileDir == null) {
			return;
		}
		String fName = encodeFileName(url);
		if(fName == null) {
			return;
		}
		
		// The header is stored before writeFile so that WebViewFICreator.createInfo can copy its
		// times into the new entry's info.
		TaoLog.debug("CacheMgr", "putCache start");
		// add to resHeader map
		fileInfoCreator.putResHeader(fName, info);
		// write the resource into the cache directory
		ByteBuffer buf = ByteBuffer.wrap(data);
		fileDir.writeFile(fName, buf);
	}
	
	private static String encodeFileName(String url) {
		// Encodes the url's default-charset bytes as Base64. A null url gives null, which every
		// caller treats as nothing to do.
		return url == null? null: new String(Base64.encode(url.getBytes()));
	}

	public static class WebResHeader {
		public long lastModified;
		public long expires;
	}
}
