/*
 * An Android Service that drains locked cached records to the upload endpoint on a background
 * thread. handleIntent checks the start Intent and applies optional log, debug and URL settings.
 * It then takes a per-resourceIdentifier lock in a static table and starts one daemon
 * UploadThread. The thread repeatedly packs records through UploadCache, sends them with
 * BackgroundUploader, and on success deletes their keys from the package and service-lock stores,
 * collecting one JSON report per package. When it ends it writes ISYRunning=0 and the reports to
 * the common store, calls onUploadComplete to drop the lock, and stops the service.
 */
package com.taobao.statistic.module.data;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.taobao.statistic.UploadUrlConfig;
import com.taobao.statistic.core.PersistentConfigHolder;
import com.taobao.statistic.core.TBSLogger;
import com.taobao.statistic.core.storage.KeyValueStore;
import com.taobao.statistic.module.upload.UploadCache;
import com.taobao.statistic.module.upload.UploadCache.UploadPackage;
import com.taobao.statistic.module.upload2.UploadReporter;
import com.taobao.statistic.transport.ResultParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.garnevio.android.utils.StringUtils2;

public class Yolanda extends Service implements UploadCompleteListener {

	/**
	 * Static, so it is shared by every instance of this service in the process; keys are "Lock_"
	 * plus the resource identifier, and the stored timestamp drives the three-minute refusal
	 * window in handleIntent.
	 */
	private static Hashtable<String, UploadLock> uploadLocks = new Hashtable<String, UploadLock>();
	private final int maxThreads = 1;
	private UploadThread uploadThread = null;
	private boolean logEnabled = false;
	private String logTag = "TBSEngine:";
	/**
	 * Set only when a thread is started, so onUploadComplete releases the same lock this instance
	 * took.
	 */
	private String currentLockKey = null;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void stopService() {
		if (logEnabled) {
			Log.i("BackgroundUpload", logTag + "StopSelf");
		}
		stopSelf();
	}

	/**
	 * Owns its own PersistentConfigHolder and UploadCache for one resource identifier; run must
	 * execute only once because it clears and nulls hardConfig at the end.
	 */
	private class UploadThread extends Thread {

		/**
		 * Back-off between retries, doubled after each wait and never reset, even after a
		 * successful package.
		 */
		private int retryDelay = 1000;
		private String uploadFields = "";
		private UploadCache uploadCache = null;
		private PersistentConfigHolder hardConfig = null;
		private UploadCompleteListener listener = null;

		public UploadThread(String fileds, String resourceIdentifier) {
			uploadFields = fileds;
			String persistentDir = ".UTSystemConfig" + File.separator
					+ getPackageName();
			hardConfig = new PersistentConfigHolder(Yolanda.this,
					resourceIdentifier, persistentDir);
			uploadCache = new UploadCache(hardConfig);
		}

		public void setListener(UploadCompleteListener l) {
			listener = l;
		}

		@Override
		public void run() {
			JSONArray results = new JSONArray();
			long uploadTimeConsumeFromLast = System.currentTimeMillis();
			long start = System.currentTimeMillis();
			// -1 means nothing tried yet, 1 means the last attempt succeeded, 0 means it failed; a
			// failure report is added only on the change from -1 or 1 to 0, so repeated failures
			// log once.
			int status = -1;
			// Service-lock store: its keys are the filter for packing, and the keys of each
			// uploaded package are removed from it after success.
			KeyValueStore store = hardConfig.getPackageServiceLockConfig();
			UploadPackage pack = null;
			// The 60-second budget is checked only at the top of the loop, so an upload already in
			// progress can run past it.
			while (System.currentTimeMillis() - start <= 60 * 1000) {
				if (uploadCache == null) {
					break;
				}
				// A package is kept across failed attempts so the same records are retried; it is
				// rebuilt only after a success sets it to null.
				if (pack == null) {
					pack = uploadCache.packForBackgroundUpload(Yolanda
							.listRecordKeys(hardConfig));
				}

				// Also reached when listRecordKeys returns an empty list, because
				// packForBackgroundUpload then skips every record.
				if (pack == null) {
					// all records had uploaded.
					break;
				}

				long cost = System.currentTimeMillis();
				byte[] data = pack.getEncodedPayload();
				if (data != null && data.length > 0) {

					if (logEnabled) {
						Log.i("BackgroundUpload", logTag + "UploadSize-->"
								+ data.length);
						if (pack.getHandlers() != null) {
							for (String item : pack.getHandlers()) {
								TBSLogger.info(2,
										"BackgroundUpload", "Upload:" + item);
							}
						}
					}
					// A null or empty reply changes no status and adds no report; control falls
					// through to the back-off sleep.
					byte[] result = BackgroundUploader.upload(uploadFields, data);
					if (result != null && result.length > 0) {
						String strResult = null;
						try {
							strResult = new String(result, 0, result.length,
									"UTF-8");
							if (logEnabled) {
								Log.i("BackgroundUpload", logTag + strResult);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						long now = System.currentTimeMillis();
						if (ResultParser.isSuccess(strResult)) {
							// Read before releaseRecords, which sets the package's handlers to
							// null.
							List<String> handlers = pack.getHandlers();
							uploadCache.releaseRecords(pack);
							if (logEnabled) {
								Log.i("BackgroundUpload", logTag
										+ "ReleaseRecordPackage");
							}
							if (store != null && handlers != null
									&& handlers.size() > 0) {
								store.begin();
								for (String handlerKey : handlers) {
									store.remove(handlerKey);
								}
								store.commit();
							}
							// Arguments are payload size, time spent on this upload (now minus
							// cost), and time since the last back-off ended or the run began.
							JSONObject uResult = UploadReporter
									.buildPackageInfo(data.length, now
											- cost, now
											- uploadTimeConsumeFromLast, true,
											false);
							if (logEnabled) {
								try {
									uResult.put("from", "BackgroundUpload");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if (uResult != null) {
								results.put(uResult);
							}
							pack = null;
							status = 1;
							// Skips the sleep so the next package is sent at once while budget
							// remains.
							continue;
						} else {
							if (status == 1 || status == -1) {
								JSONObject uResult = UploadReporter
										.buildPackageInfo(data.length, now
												- cost, now
												- uploadTimeConsumeFromLast,
												false, false);
								if (logEnabled) {
									try {
										uResult.put("from", "BackgroundUpload");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								if (uResult != null) {
									results.put(uResult);
								}
								status = 0;
							}

						}
					}
				}

				// Restarts the interval reported as the third buildPackageInfo argument.
				uploadTimeConsumeFromLast = System.currentTimeMillis();
				try {
					sleep(retryDelay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Checked after sleeping: delays run 1000, 2000, then 4000 ms, after which 4000 >
				// 2000 ends the loop, so at most three waits (7 s) happen in one run.
				if(retryDelay>2000){
					break;
				}
				retryDelay*=2;
			}

			KeyValueStore commonStore = hardConfig.getCommonConfig();
			if (commonStore != null) {
				commonStore.put("ISYRunning", 0l);
				UploadReporter.cacheRecords(commonStore, results);
				commonStore.commit();
				TBSLogger.info(2, "BackgroundUpload",
						"set ISYRunning=0l");
			}
			// Nulled after use, so this thread object cannot be run again.
			hardConfig.clear();
			hardConfig = null;
			// The listener is the service itself, so the lock is dropped before stopSelf.
			if (listener != null) {
				listener.onUploadComplete();
			}
			stopService();
		}
	};

	/**
	 * Returns the non-empty keys of the service-lock store, which packForBackgroundUpload then
	 * packs exclusively; the list is empty, never null, when the holder or store is missing.
	 */
	public static ArrayList<String> listRecordKeys(PersistentConfigHolder hardConfig) {
		ArrayList<String> results = new ArrayList<String>();
		if (hardConfig != null) {
			KeyValueStore store = hardConfig.getPackageServiceLockConfig();
			if (store != null) {
				store.begin();
				@SuppressWarnings("unchecked")
				HashMap<String, ?> handlers = (HashMap<String, ?>) store
						.getAll();
				if (handlers != null) {
					Iterator<?> itorator = handlers.entrySet().iterator();
					while (itorator.hasNext()) {
						@SuppressWarnings("unchecked")
						Map.Entry<String, ?> e = (Map.Entry<String, ?>) itorator.next();
						String key = e.getKey();
						if (!StringUtils2.isEmpty(key)) {
							results.add(key);
						}
					}
				}
			}
		}
		return results;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		handleIntent(intent);
	}

	/**
	 * Every path that does not start a thread calls stopService: a null Intent, a missing "fileds"
	 * or "resourceIdentifier" extra, an empty fileds value, or a lock still held.
	 */
	void handleIntent(Intent intent) {
		boolean bCanStart = true;
		if (intent == null) {
			stopService();
			return;
		}
		if (!intent.hasExtra("fileds")
				|| !intent.hasExtra("resourceIdentifier")) {
			stopService();
			return;
		}
		if (intent.hasExtra("logSwitch")) {
			logEnabled = intent.getBooleanExtra("logSwitch", false);
		}
		if (intent.hasExtra("isDev")) {
			if (intent.getBooleanExtra("isDev", false)) {
				// Only switches debug output on; a false or absent isDev leaves the static flag
				// unchanged.
				TBSLogger.debugEnabled = true;
			}
		}
		if (intent.hasExtra("timestampUrl")) {
			String url = intent.getStringExtra("timestampUrl");
			if (!StringUtils2.isEmpty(url)) {
				UploadUrlConfig.setTimestampUrl(url);
			}
		}
		if (intent.hasExtra("uploadUrl")) {
			String url = intent.getStringExtra("uploadUrl");
			if (!StringUtils2.isEmpty(url)) {
				UploadUrlConfig.setUploadUrl(url);
			}
		}
		String fileds = intent.getStringExtra("fileds");
		String resourceIdentifier = intent.getStringExtra("resourceIdentifier");
		if (!StringUtils2.isEmpty(resourceIdentifier)) {
			// Only the tag changes here; an empty identifier still builds the lock key, as "Lock_"
			// plus that value.
			logTag = String.format("TBSEngine(%s):", resourceIdentifier);
		}
		if (logEnabled) {
			Log.i("BackgroundUpload", logTag + "ResourceIdentifier-->"
					+ resourceIdentifier);
		}
		if (!StringUtils2.isEmpty(fileds)) {
			String key = "Lock_" + resourceIdentifier;
			synchronized (uploadLocks) {
				if (uploadLocks.containsKey(key)) {
					UploadLock lock = uploadLocks.get(key);
					if (lock != null) {
						long now = System.currentTimeMillis();
						// The window is 3*60*1000 = 180000 ms: a lock taken 100 s ago refuses the
						// start, while one taken 200 s ago is removed and a new thread starts.
						if (((now - lock.getTimestamp()) < (3 * 60 * 1000))) {
							bCanStart = false;
						} else if ((now - lock.getTimestamp()) >= (3 * 60 * 1000)) {
							uploadLocks.remove(key);
						}
					}
				}
				if (bCanStart) {
					if (logEnabled) {
						Log.i("BackgroundUpload", logTag + "StartUploadThread");
					}
					// The check, the lock insertion and the thread start happen inside the
					// synchronized block, so two concurrent Intents cannot both start a thread for
					// one key.
					currentLockKey = key;
					UploadLock uploadLock = new UploadLock("",
							System.currentTimeMillis());
					uploadLocks.put(key, uploadLock);
					uploadThread = new UploadThread(fileds, resourceIdentifier);
					uploadThread.setListener(this);
					// Daemon, so the thread does not keep the process alive on its own.
					uploadThread.setDaemon(true);
					uploadThread.start();
				} else {
					if (logEnabled) {
						Log.i(
								"BackgroundUpload",
								logTag
										+ "Within three minutes,you can not start the background service multiple times for the same resource identification upload.");
					}
					stopService();
				}
			}
		} else {
			stopService();
		}
	}

	@Override
	public void onUploadComplete() {
		// Runs on the upload thread; Hashtable's containsKey and remove are each synchronized, but
		// they are not guarded by the uploadLocks monitor used in handleIntent.
		if (!StringUtils2.isEmpty(currentLockKey)) {
			if (uploadLocks.containsKey(currentLockKey)) {
				uploadLocks.remove(currentLockKey);
				if (logEnabled) {
					Log.i("BackgroundUpload", logTag
							+ "Remove Background Upload Lock:"
							+ currentLockKey);
				}
			}
		}
	}

}
