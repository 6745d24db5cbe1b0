/*
 * Asks LocateManager for location fixes and keeps the latest GPS fix and the latest cell/Wi-Fi
 * fix, so the manager can tell when a running request has gone stale. start registers a receiver
 * on the application context for ACTION_LOCATE. Each successful result goes into LocationHistory
 * and the same intent is sent again through LocalBroadcastManager to receivers added with
 * registerReceiver. startLocate starts requests and clears both records; shouldAutoStop holds only
 * while auto-stop is on, a request is running and the history is stale.
 */
package com.taobao.etaocommon.locate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.locate.LocateManager;
import android.taobao.locate.LocateManagerImpl;
import android.taobao.locate.LocationInfo;

import android.taobao.util.TaoLog;

import java.util.Date;

public class LocateTask implements GlobalTask {

	private int serviceId;
	private boolean locating;
	/**
	 * The newer of the two fixes must be older than this many milliseconds (10 s) before isStale
	 * reports true.
	 */
	private final int timeoutMs = 10000;
	private final int cacheAgeMs = 60 * 60 * 1000;
	private LocateManager locateManager =null;
	private boolean autoStop = false;
	private LocationHistory history = new LocationHistory();
	private Context appContext = null;
	private LocalBroadcastManager broadcastManager;
	
	
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (LocateManager.ACTION_LOCATE.equals(action)) {
				//定位成功
				LocationInfo locInfo = intent.getParcelableExtra("location_info");
				if (locInfo != null) {
					history.updateInfo(locInfo);
					TaoLog.info("Taobao", 
							String.format("LocateTask: RootBroadcastReceiver success city = %s, module=%s", locInfo.getCity(),locInfo.getModule()));
					// Passes the same intent on to local receivers; it reaches them only after the
					// history is updated.
					broadcastManager.sendBroadcast(intent);
				} else {
					//定位失败
					TaoLog.error("Taobao", String.format("LocateTask: RootBroadcastReceiver error occurs"));
				}
			}
			
		}
		
	};
	

	@Override
	public void start(int serviceID,Context context,boolean autoStop) {
		if (context != null) {
			TaoLog.info("Taobao", String.format("LocateTask:create() autostop=%b",autoStop));
			this.serviceId = serviceID;

			locateManager = LocateManagerImpl.getInstance(context);
			broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(LocateManager.ACTION_LOCATE);
			appContext = context.getApplicationContext();
			appContext.registerReceiver(locationReceiver, intentFilter);
			this.autoStop =autoStop;
		}
	}

	@Override
	public int getId() {
		return 1;
	}
	
	@Override
	public boolean shouldAutoStop() {
		return this.autoStop && this.locating &&this.history.isStale();
	}
	
	private boolean hasCity(LocationInfo locateInfo) {
		return locateInfo.getCity()!=null;
	}
	
	public boolean registerReceiver(Context context,BroadcastReceiver myReceiver) {
		boolean bRet =false;
		
		if (context != null && myReceiver != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(LocateManager.ACTION_LOCATE);
			

			// Created here on demand, so receivers can be registered before start has run.
			if (broadcastManager == null) {
				broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
				if (broadcastManager == null) {
					return bRet;
				}
			}

			broadcastManager.registerReceiver(myReceiver,intentFilter);

			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * 开启定位请求
	 */
	public void startLocate() {
		if (locateManager != null) {
			TaoLog.info("Taobao", "LocateTask: start locate request[LBS]");
			locateManager.start();
			this.locating = true;
			// Resetting both records drops earlier fixes and times, so staleness is measured only
			// against this request's results.
			this.history.clearNetwork();
			this.history.clearGps();
		}
	}

	@Override
	public void stop() {
		TaoLog.info("Taobao", "LocateTask: stop locate request[LBS]");
		if (locateManager != null) {
			locateManager.stop();
			locating =false;
			
		}
	}
	@Override
	public void setAutoStop(boolean autoStop) {
		this.autoStop = autoStop;
	}
	@Override
	public boolean isAutoStop() {
		return this.autoStop;
	}
	
	/**
	 * Last fix from one source and the time it last changed; valid starts true and reset sets it
	 * true again.
	 */
	public class LocationRecord {
		public LocationInfo info;
		public Date time;
		public boolean valid;
		
		public LocationRecord() {
			valid = true;
		}
		
		public void reset() {
			info = null;
			time = null;
			valid =true;
		}
	}
	
	public class LocationHistory {
		protected LocationRecord gpsRecord;
		protected LocationRecord networkRecord;
		
		LocationHistory() {
			gpsRecord = new LocationRecord();
			networkRecord = new LocationRecord();
		}
		/**
		 * 最近一次定位超时才认为定位是过时的
		 * @return 定位是否过时
		 */
		public boolean isStale() {
			boolean bRet = false;
			boolean bAvailable = false;
			long timeoffGPS =Long.MAX_VALUE,timeoffNetwork=Long.MAX_VALUE;
			
			if (this.gpsRecord.valid && this.networkRecord.valid) {
				//只有两种定位同时可用时，才可能认为有效
				if (LocateTask.this.history.gpsRecord.time !=null) {
					timeoffGPS = (new Date()).getTime() - LocateTask.this.history.gpsRecord.time.getTime();
					bAvailable = hasCity(LocateTask.this.history.gpsRecord.info);
				}
				if (LocateTask.this.history.networkRecord.time !=null) {
					timeoffNetwork = (new Date()).getTime() - LocateTask.this.history.networkRecord.time.getTime();
					bAvailable = bAvailable || hasCity(LocateTask.this.history.networkRecord.info);
				}
				if (bAvailable) {
					//较新的一种定位也超时，才认为过时
					if ((timeoffGPS < timeoffNetwork? timeoffGPS:timeoffNetwork) > timeoutMs) {
						bRet =true;
					}
				}
			}
			
			return bRet;
		}
		
		public void clearGps() {
			this.gpsRecord.reset();
		}
		
		public void clearNetwork() {
			this.networkRecord.reset();
		}
		
		protected void updateInfo(LocationInfo locInfo) {
			String module = locInfo.getModule();
			//重来没有成功过
			if (module != null) {
				Date date = new Date();
				// Results from any module other than these two are logged but not stored.
				if (module.equals("CellIdAndWifi")) {
					//如果location变了，更新时间
					if (this.networkRecord.info != locInfo) {
						this.networkRecord.time = date;
					}
					this.networkRecord.info = locInfo;
				} else if (module.equals("GPS")) {
					if (this.gpsRecord.info != locInfo) {
						this.gpsRecord.time = date;
					}
					this.gpsRecord.info = locInfo;
				}
				if (locInfo != null) {
					TaoLog.info("Taobao", 
							String.format("LocateTask:Context setInfo at time=%d,"+" city=%s, module=%s",date.getTime(),locInfo.getCity(),locInfo.getModule())
							);
				}
					
			} 
		}
	}
}
