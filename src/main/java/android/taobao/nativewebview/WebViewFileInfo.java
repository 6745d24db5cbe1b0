/*
 * Per-file metadata for the web resource cache: expiry, last-modified time, an access ticker, a
 * valid flag, the file name and an offset set by the file cache. toBytes writes the text form that
 * WebViewFICreator.parseInfo reads back, and compareTo orders entries by ticker, then by expiry.
 */
package android.taobao.nativewebview;

import android.taobao.filecache.FileInfo;
import android.taobao.util.TaoLog;

import java.io.UnsupportedEncodingException;

public class WebViewFileInfo implements FileInfo, Comparable {
	private long lastModified;
	private long expireTime;
	private long ticker;
	private long position;
	private boolean valid = true;
	private String fileName;
	@Override
	public int compareTo(Object object) {
		WebViewFileInfo targetInfo = (WebViewFileInfo) object;
		return compareWith(targetInfo);
	}
	
	public void setTicker(long ticker) {
		this.ticker = ticker;
	}
	
	public void setExpireTime(long expiretime) {
		this.expireTime = expiretime;
	}
	
	public long getExpireTime() {
		return this.expireTime;
	}
	
	public void setLastModified(long modifyTime) {
		this.lastModified = modifyTime;
	}
	
	public long getLastModified() {
		return lastModified;
	}
	@Override
	public String getPath() {
		return this.fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public long getOffset() {
		return this.position;
	}

	@Override
	public void setOffset(long position) {
		this.position = position;
	}

	@Override
	public byte[] toBytes() {
		StringBuffer barr = new StringBuffer();
		// Each time is written as decimal milliseconds, and a zero is written as 13 zeros so the
		// fields line up with parseInfo's 13-character slices; nonzero values must also have 13
		// digits for that to hold. Position 39 holds '-' when valid and '_' when invalidated.
		if(expireTime != 0) {
			barr.append(expireTime);
		} else {
			barr.append("0000000000000");
		}
		if(lastModified != 0) {
			barr.append(lastModified);
		} else {
			barr.append("0000000000000");
		}
		if(ticker != 0) {
			barr.append(ticker);
		} else {
			barr.append("0000000000000");
		}
		if(valid) {
			barr.append('-');
		} else {
			barr.append('_');
		}
		barr.append(fileName);
		TaoLog.debug("WebViewFileInfo", "toByteArray:" + barr);
		byte[] resArray = null;
		try {
			resArray = barr.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return resArray;
	}

	public void invalidate() {
		valid = false;
	}

	@Override
	public long getAccessTime(long curTime) {
		return ticker;
	}
	
	public int compareWith(WebViewFileInfo another) {
		if (this == another) {
			return 0;
		} else if (this.ticker > another.ticker) {// 正序
			return 1;
		} else if (this.ticker == another.ticker) {
			// Equal tickers fall back to expire time, so two infos compare as 0 only when both
			// values match.
			return this.expireTime > another.expireTime ? 1 : (this.expireTime == another.expireTime ? 0 : -1);
		}
		return -1;
	}

}
