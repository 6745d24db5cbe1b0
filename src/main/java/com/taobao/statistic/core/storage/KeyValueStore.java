/*
 * Keeps string key-value pairs in memory and in one Properties file under root/dir/name. The
 * constructor loads the file at once. refresh and begin replace the whole in-memory table with the
 * file's contents, so puts not yet committed are lost. commit overwrites the file with the current
 * table. Numbers are stored as decimal strings and parsed back on read.
 */
package com.taobao.statistic.core.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 持久的键值表：一个文件(目录 dir 下名为 name)，值都以字符串保存。begin/refresh 从文件重新读入
 * (另一进程可能已写过)，commit 写回文件。shared 为 true 时放在外部存储，否则在应用的 files 目录
 */
public class KeyValueStore {

	private File file;
	private Properties values = new Properties();

	/** encrypted: 这里的存储都不加密 */
	public KeyValueStore(Context context, String dir, String name, boolean encrypted, boolean shared) {
		// External storage is used only when shared is set and the card is mounted; otherwise the
		// app's files directory is used.
		File root = shared && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getFilesDir();
		file = new File(new File(root, dir), name);
		refresh();
	}

	public synchronized void begin() {
		refresh();
	}

	public synchronized void refresh() {
		Properties read = new Properties();
		if (file.isFile()) {
			try {
				FileInputStream in = new FileInputStream(file);
				try {
					read.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// On a read error, the partly filled table still replaces the old one.
				e.printStackTrace();
			}
		}
		values = read;
	}

	public synchronized void commit() {
		// Creates the directory on the first write; write errors are printed, not thrown.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				values.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized void clear() {
		values.clear();
	}

	public synchronized void remove(String key) {
		values.remove(key);
	}

	public synchronized Map<String, ?> getAll() {
		// Returns a new map, so changing it does not change the store.
		HashMap<String, String> all = new HashMap<String, String>();
		for (String key : values.stringPropertyNames()) {
			all.put(key, values.getProperty(key));
		}
		return all;
	}

	/** 不存在时为 "" */
	public synchronized String getString(String key) {
		return values.getProperty(key, "");
	}

	/** 不存在或不是数字时为 0 */
	public synchronized long getLong(String key) {
		try {
			return Long.parseLong(values.getProperty(key, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public synchronized int getInt(String key) {
		// Truncates to int; for example, a stored "4294967297" reads back as 1.
		return (int) getLong(key);
	}

	public synchronized void putString(String key, String value) {
		values.setProperty(key, value);
	}

	public void put(String key, String value) {
		putString(key, value);
	}

	public void putLong(String key, long value) {
		putString(key, String.valueOf(value));
	}

	public void put(String key, long value) {
		putLong(key, value);
	}

	public void putInt(String key, int value) {
		putString(key, String.valueOf(value));
	}
}
