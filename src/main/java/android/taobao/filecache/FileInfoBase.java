/*
 * Record for one cache entry, holding its name, access time and offset. It is serialised as a
 * header line and ordered by timestamp.
 */
package android.taobao.filecache;

import java.io.UnsupportedEncodingException;

/**
 * 基础文件信息，信息头为 13 位时间戳 + '-' + 文件路径；已删除的以 '#' 代替 '-'，下次加载时丢弃
 */
public class FileInfoBase implements FileInfo, Comparable<FileInfoBase> {

	private String fileName;
	private long timeStamp;
	private long offset;
	private boolean deleted = false;

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void markDeleted() {
		deleted = true;
	}

	@Override
	public String getPath() {
		return fileName;
	}

	@Override
	public long getAccessTime(long nowTime) {
		// Returns the stored timestamp whatever nowTime is.
		return timeStamp;
	}

	@Override
	public void setOffset(long offset) {
		this.offset = offset;
	}

	@Override
	public long getOffset() {
		return offset;
	}

	@Override
	public byte[] toBytes() {
		try {
			// Example: timestamp 42 and name "a/b" give "0000000000042-a/b", or
			// "0000000000042#a/b" after markDeleted.
			return (String.format("%013d", timeStamp) + (deleted ? '#' : '-') + fileName).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** 最久未访问的排在前面，最先被淘汰 */
	@Override
	public int compareTo(FileInfoBase another) {
		// Explicit comparisons avoid the overflow that casting a long difference to int could
		// give.
		return timeStamp < another.timeStamp ? -1 : (timeStamp == another.timeStamp ? 0 : 1);
	}
}
