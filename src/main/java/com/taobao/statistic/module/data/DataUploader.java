/*
 * Entry points for foreground upload. The level and page calls forward to the session reporter,
 * and upload(fields) drains the upload cache one package at a time.
 */
package com.taobao.statistic.module.data;

import com.taobao.statistic.core.SdkContext;
import com.taobao.statistic.module.upload.UploadCache;
import com.taobao.statistic.transport.ResultParser;

import java.io.UnsupportedEncodingException;

/**
 * 前台上传：upload(level) 按级别把缓冲的记录存成包并上传，uploadPage 报告页面的流量，
 * upload(fields) 把缓存的记录包逐个 POST 给服务器，成功的包删除，失败时留到下次
 */
public class DataUploader {

	private SdkContext runtime;

	public DataUploader(SdkContext runtime) {
		this.runtime = runtime;
	}

	public void upload(int level) {
		runtime.getRecordBuilder().updateLogLevel(level);
	}

	public void uploadPage(String pageName) {
		runtime.getRecordBuilder().reportTraffic(pageName);
	}

	public void upload(String fields) {
		UploadCache cache = runtime.getPackageStore();
		UploadCache.UploadPackage pack;
		long last = System.currentTimeMillis();
		// Loops until the cache has no package left. Each successful package is released, while
		// the first failed one stops the loop and stays in the cache.
		while ((pack = cache.packForUpload(Yolanda.listRecordKeys(runtime.getConfigHolder()))) != null) {
			byte[] data = pack.getEncodedPayload();
			long start = System.currentTimeMillis();
			byte[] answer = BackgroundUploader.upload(fields, data);
			boolean success = answer != null && ResultParser.isSuccess(text(answer));
			long now = System.currentTimeMillis();
			// Reports the size, the request time and the gap since the previous package; for the
			// first package the gap runs from the start of the loop.
			runtime.getBootReporter().reportPackageInfo(data.length, now - start, now - last, success, false);
			last = now;
			if (!success) {
				return;
			}
			cache.releaseRecords(pack);
		}
	}

	private static String text(byte[] answer) {
		try {
			return new String(answer, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
