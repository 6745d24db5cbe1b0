/*
 * Keeps a long-lived HTTP connection open in a blocking loop on the caller's thread, reads pushed
 * data and hands each message to registered observers through notifyPersistConnDone. A
 * connectivity receiver is registered for the loop's lifetime and keeps the availability and
 * Wi-Fi/mobile flags current. Those flags decide how long to wait before reconnecting after a
 * failure. The loop ends when disconnPersistence clears isPersistentConn, on a bad gateway, or
 * when the retry count passes MAX_RETRY_TIME. Connection counts, bytes read and empty pushes are
 * collected in PersistStat and committed as one statistics event on exit.
 */
package android.taobao.persistconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.taobao.apirequest.ApiConnector;
import android.taobao.apirequest.ApiProperty;
import android.taobao.util.TaoLog;

import com.taobao.statistic.TBS;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public class PersistentConnection extends ApiConnector implements PersistentConnectionNotifier
{
	private Context m_context;
	/**
	 * The retry count is reset only by received pushes, so the loop gives up on the 11th counted
	 * failure with no push in between.
	 */
	public static final int MAX_RETRY_TIME = 10;
	/**
	 * Loop flag cleared by disconnPersistence; it is checked at the top of each pass and after
	 * each read.
	 */
	public boolean isPersistentConn = true;
	public final static int PERSISTENT_ERROR = 0;
	public final static int PERSISTENT_OK = 1;
	public final static int PERSISTENT_RETRYFAIL = 2;
	public final static int PERSISTENT_BADGATEWAY = 3;
	private boolean isWifi = false;
	private boolean isGprs = false;
	private boolean isNetworkAvailable = true;
	/**
	 * Mobile backoff delay, doubled before each sleep and reset to 2000 whenever a response is
	 * accepted.
	 */
	private long reConnectInterval = 2000; // gprs
	private long maxGprsConnInterval = 80000;
	private int wifiConnInterval = 2000;
	private int networkAvailableConnInterval = 2000;

	public static final int DEFAULT_2G_CONNECT_TIMEOUT = 2000;
	 private Vector m_obsList;
	 PersistStat m_stat = new PersistStat();
	
	private int m_retryTime = 0;
	public PersistentConnection(String serverHost, ApiProperty apiproperty) {
		super(serverHost, apiproperty);
	}
	
	
	public void startPersistentConn(String url, Context context) {
		TaoLog.Logd("push", "startPersistentConn :" + url);
		// Statistics and the retry count are reset on every start, so each call reports only its
		// own session.
		m_stat.init();
		m_stat.startTime = System.currentTimeMillis();
		m_retryTime = 0;
		m_context = context;
		confirmNetworkType(context);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// The receiver is the only code that sets isNetworkAvailable back to true after the catch
		// block clears it; without it the loop would stay in its wait branch.
		context.registerReceiver(networkStateReceiver, filter);
		isPersistentConn = true;
		InputStream is = null;
		GZIPInputStream zis = null;
		DataInputStream dis = null;
		long persistTimes = 0l;
		ByteArrayOutputStream baos = null;
		HttpURLConnection urlConnection = null;
		while(isPersistentConn) {
			if (m_retryTime > MAX_RETRY_TIME) {
				TaoLog.Logd("push", "persistent conn:retry failed");
				notifyPersistConnDone(PERSISTENT_RETRYFAIL, "fail", null);
				break;
			}
			try {
				// While the network is down the loop sleeps and tries again without counting a
				// retry.
				if (!this.isNetworkAvailable) {
					TaoLog.Logd("push", "sleep wait for network!");
					Thread.sleep(networkAvailableConnInterval);
					continue;
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			try {
				URL myFileUrl = new URL(url);
				TaoLog.Logd("push", "persistent url:" + myFileUrl);
				persistTimes = System.currentTimeMillis();
				urlConnection = (HttpURLConnection) myFileUrl.openConnection();
				urlConnection.setRequestProperty("Connection", "Keep-Alive"); 
				m_stat.connTimes++;
				urlConnection.connect();
				
				int code = urlConnection.getResponseCode();
				long cost = (System.currentTimeMillis() - persistTimes);
				TaoLog.Logd("push", "persist response time:" + cost);
				TaoLog.Logd("push", "persistent HttpURLConnection.responseCode :"+ code);
				// Both 200 and 203 count as success; any other code is reported to observers.
				if (HttpURLConnection.HTTP_OK != code && 203 != code) {
					if (HttpURLConnection.HTTP_BAD_GATEWAY == code) {
						TaoLog.Logd("push", "persistent PERSISTENT_BADGATEWAY");
						// Observers get PERSISTENT_BADGATEWAY, and the finally block still closes
						// the connection before the loop exits.
						notifyPersistConnDone(PERSISTENT_BADGATEWAY, "fail", null);
						// a bad gateway ends the persistent loop
						break;
					} else {
						TaoLog.Logd("push", "persistent HttpURLConnection.responseCode fail:" + code);
						notifyPersistConnDone(PERSISTENT_ERROR, "fail", null);
					}
					// Other error codes retry at once, with no sleep.
					m_retryTime++;
					continue;
				}
				
				m_stat.connSuccessTimes++;
				
				// An accepted response resets the mobile backoff but not the retry count.
				reConnectInterval = 2000;
				baos = new ByteArrayOutputStream ();
				byte[] buf = new byte[2048];
			
				is = (InputStream) urlConnection.getInputStream(); // 一个新的连接
		        // Only an exact "gzip" content encoding is decompressed; any other encoding is
		        // read raw.
		        if (urlConnection.getContentEncoding() != null && "gzip".compareTo(urlConnection.getContentEncoding()) == 0 ) {
		        	zis = new GZIPInputStream(is);
					dis = new DataInputStream(zis);
		        } else {
		        	dis = new DataInputStream(is);
		        }
		          
				while(true) {
					int len = dis.read(buf, 0, 2048);
					if (len == -1) {
						// End of stream closes this connection, and the outer loop reconnects
						// without counting a retry.
						break;
					} else {
						if (isPersistentConn) {
							TaoLog.Logd("push", "read:" + len);
							m_stat.dataSize += len;
							baos.write(buf, 0, len);
							// temp holds everything buffered since the last reset, so a message
							// split over full 2048-byte reads arrives as one array.
							byte[] temp = baos.toByteArray();
							String re = new String(temp);
							TaoLog.Logd("push", "persistent result:" + re);
							// A single space byte is a keep-alive: it is counted, discarded and
							// resets the retry count.
							if (1 == len && buf[0] == 32) {
								m_stat.emptyPackageTimes++;
								TaoLog.Logd("push", "receive a empty push");
								baos.reset();
								m_retryTime = 0;
							} else if (len < 2048) {
								notifyPersistConnDone(PERSISTENT_OK, "success", temp);
								baos.reset();
								m_retryTime = 0;
							}
						} else {
							// After disconnPersistence, the loop is left only once a read returns;
							// a blocked read keeps it waiting.
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				TaoLog.Logd("push", "persistentException:" + e.getMessage());
				// With no network, the flag is set that sends later passes into the wait branch.
				// Wi-Fi waits a fixed 2000 ms, and mobile backs off.
				if (!isNetworkAvailable(context)) {
					this.isNetworkAvailable = false;
					TaoLog.Logd("push", "network error into sleep loop!");
				} else if (isWifi) {
					try {
						TaoLog.Logd("push", "sleep :" + wifiConnInterval);
						Thread.sleep(wifiConnInterval);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				} else if (isGprs) {
					// The delay doubles before the sleep, so mobile waits run 4000, 8000, 16000,
					// 32000 and 64000 ms, then stay at the 80000 cap.
					reConnectInterval *= (long) (2);
					if (reConnectInterval >= maxGprsConnInterval) {
						reConnectInterval = maxGprsConnInterval;
					}
					try {
						TaoLog.Logd("push", "sleep :" + reConnectInterval);
						Thread.sleep(reConnectInterval);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				// Every exception counts as a retry, including the no-network case.
				m_retryTime++;
			} finally {
				// Streams and the connection are closed after every pass so that each retry opens
				// a fresh connection; errors while closing are ignored.
				try {
					if (dis != null) {
						dis.close();
						dis = null;
					}
					if (zis != null) {
						zis.close();
						zis = null;
					}
					if (is != null) {
						is.close();
						is = null;
					}
					if (baos != null) {
						baos.close();
						baos = null;
					}
					if (urlConnection != null) {
						urlConnection.disconnect();
						urlConnection = null;
					}
				} catch (Exception e) {
				}
			}
		}
		
		try {
			TaoLog.Logd("push", "persistent context.unregisterReceiver(networkStateReceiver)");
			// Guarded because unregistering a receiver that is not registered throws.
			context.unregisterReceiver(networkStateReceiver);
		} catch (Exception e) {
			TaoLog.Logd("push", "persistentException 2:" + e.getMessage());
		}
		
		System.gc();
		m_stat.closeTime = System.currentTimeMillis();
		if (m_stat != null) {
			TBS.Ext.commitEvent("Page_PersistStat", 7777, m_stat.toString());
			TaoLog.Logd("push", "upload data:" + m_stat.toString());
		}
		
	}

	/**
	 * Per-session counters filled by startPersistentConn and sent as one statistics event when it
	 * returns.
	 */
	class PersistStat {
		int connTimes;
		int connSuccessTimes;
		long startTime;
		long emptyPackageTimes;
		long dataSize;
		long closeTime;
		
		void init() {
			connTimes = 0;
			connSuccessTimes = 0;
			startTime = 0;
			emptyPackageTimes = 0;
			dataSize = 0;
			closeTime = 0;
		}
		@Override
		public String toString() {
			return "PersistStat [connTimes=" + connTimes
					+ ", connSuccessTimes=" + connSuccessTimes + ", startTime="
					+ startTime + ", emptyPackageTimes=" + emptyPackageTimes
					+ ", dataSize=" + dataSize + ", closeTime=" + closeTime
					+ "]";
		}

	}
	
	public void disconnPersistence() {
		long end = (System.currentTimeMillis() - m_stat.startTime) / 1000; 
		// Only clears the flag; startPersistentConn stops at its next check, which may wait until
		// a blocked read or a sleep finishes.
		isPersistentConn = false;
		TaoLog.Logd("push", "persistent disconnPersistence:" + isPersistentConn);
	}

	public void registerPersistConnObserver(PersistentConnectionObserver o)
	{
		// Null observers are ignored, each observer is added at most once, and the list is created
		// on the first registration.
		if (o != null)
		{
			if (m_obsList == null)
			{
				m_obsList = new Vector();
			}

			if (!m_obsList.contains(o))
			{
				m_obsList.addElement(o);
			}
		}
	}

	public void removePersistConnObserver(PersistentConnectionObserver o)
	{
		if (m_obsList != null)
		{
			m_obsList.removeElement(o);
		}
	}

	public void notifyPersistConnDone(int action, String msg, Object obj)
	{
		TaoLog.Logd("push", "notifyPersistConnDone:" + action);
		if (m_obsList != null)
		{
			Object[] arrLocal;
			int count ;
			// Observers are called from a snapshot copy, so registering or removing one during a
			// callback affects only later notifications.
			synchronized (this)
			{
				arrLocal = new Object[m_obsList.size()];
				m_obsList.copyInto(arrLocal);
			
				count = arrLocal.length;
				
			}
			for (int i = 0; i < count; i++)
			{
				// Each observer's exception is caught so that the remaining observers are still
				// notified.
				try
				{
					((PersistentConnectionObserver) arrLocal[i]).onGetPersistentMsgDone(action, msg, obj);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	public void confirmNetworkType(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
		NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
		// Wi-Fi wins when both are connected. With neither, both flags stay false, and failures
		// then retry with no sleep.
		if (NetworkInfo.State.CONNECTED == wifiState) {
			this.isGprs = false;
			this.isWifi = true;
		} else if (NetworkInfo.State.CONNECTED == mobileState) {
			this.isGprs = true;
			this.isWifi = false;
		} else {
			this.isGprs = false;
			this.isWifi = false;
			TaoLog.Logd("push", "none network!");
		}
	}
	
	
	public boolean isNetworkAvailable(Context context) {

		ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();

		// No active network counts as unavailable.
		if(info != null){
			return info.isAvailable();
		}else
			return false;
	}
	
	
	private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			TaoLog.Logd("push", "onReceive");
			// Availability is checked with the context saved at start, but the type check uses the
			// receiver's context.
			PersistentConnection.this.isNetworkAvailable = PersistentConnection.this.isNetworkAvailable(m_context);
			confirmNetworkType(context);
		}

	};
}
