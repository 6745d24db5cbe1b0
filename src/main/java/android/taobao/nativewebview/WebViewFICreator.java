/*
 * Builds and parses the per-file info that the file cache stores for web resources. putResHeader
 * records expiry and last-modified times under a file name, and createInfo copies them into the
 * WebViewFileInfo when a file is added. parseInfo reads back the fixed 40-character header written
 * by WebViewFileInfo.toBytes, followed by the file name.
 */
package android.taobao.nativewebview;

import android.taobao.filecache.FileInfo;
import android.taobao.filecache.FileInfoCreator;
import android.taobao.nativewebview.CacheMgr.WebResHeader;
import android.taobao.util.TaoLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class WebViewFICreator implements FileInfoCreator {
	private Map<String, WebResHeader> resHeaders;
	private String baseUrl;
	public WebViewFICreator(String baseUrl) {
		TaoLog.debug("WebViewFICreator", "baseUrl:" + baseUrl);
		this.baseUrl = baseUrl;
		resHeaders = new HashMap<String, WebResHeader>();
	}

	@Override
	public FileInfo parseInfo(byte[] fileInfoBytes, int start, int length) {
		String fileName = null;
		WebViewFileInfo fInfo = null;
		try {
			// header: expire time, last modified, ticker (13 digits each), then the '-' valid flag and the file name
			fileName = new String(fileInfoBytes, start, length, "UTF-8");
			// An entry whose flag character is not '-', such as an invalidated one written with
			// '_', yields null. A number field that fails to parse also gives null.
			if(fileName.length() > 39 && fileName.charAt(39)!='-') {
				return fInfo;
			}
			fInfo = new WebViewFileInfo();
			try {
				fInfo.setExpireTime(Long.parseLong(fileName.substring(0, 13)));
				fInfo.setLastModified(Long.parseLong(fileName.substring(13, 26)));
				fInfo.setTicker(Long.parseLong(fileName.substring(26, 39)));				
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			fInfo.setFileName(new String(fileName.substring(40)));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return fInfo;
	}

	@Override
	public FileInfo createInfo(String fName, FileInfo infoVal, int operation,
			long ticker) {
		TaoLog.debug("WebViewFICreator", "onUpdateFileInfo start:" + fName + "operation:" + operation);
		WebViewFileInfo fInfo = (WebViewFileInfo) infoVal;
		switch(operation) {
		case 1:
			// existing file: only refresh the ticker
			fInfo.setTicker(ticker);
			break;
		// Operation 4 starts from a fresh info and falls through into case 2's filling.
		case 4:
			fInfo = new WebViewFileInfo();
			// no break
		case 2:
			fInfo.setFileName(fName);
			fInfo.setTicker(ticker);
			synchronized(this) {
				// The lookup key drops the first baseUrl.length() + 1 characters of fName, which
				// are the constructor's directory and one separator, to match the name given to
				// putResHeader. With no header recorded, the times stay 0.
				WebResHeader tmpHeader = resHeaders.get(fName.substring(baseUrl.length() + 1));
				if(tmpHeader != null) {
					TaoLog.debug("WebViewFICreator", "ExpireTime:" + tmpHeader.expires + 
							"ModifySince:" + tmpHeader.lastModified);
					fInfo.setExpireTime(tmpHeader.expires);
					fInfo.setLastModified(tmpHeader.lastModified);
				}
			}
			break;
		case 3:
			fInfo.invalidate();
			break;
		default:
			break;
		}
		
		return fInfo;
	}

	@Override
	public int getHeaderSize() {
		return 40;
	}

	public synchronized void putResHeader(String fName, WebResHeader infoVal) {
		resHeaders.put(fName, infoVal);
	}
	
}
