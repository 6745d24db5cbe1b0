/*
 * Collapses simultaneous downloads of the same url into one. The first caller starts a
 * ResDownloader on a pool page, and later callers only join that url's listener list. Every
 * downloader reports to the single ListenerDispatcher, which removes the url's list and calls each
 * waiting listener with the shared response. Both sides lock on the class, so two threads never
 * change the map at once.
 */
package android.taobao.nativewebview;

import android.app.Application;
import android.taobao.threadpool2.ThreadPage;
import android.taobao.threadpool2.ThreadPool;
import android.taobao.util.TaoLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ResDownloaderMgr {
	private static HashMap<String, ArrayList<WebListener>> pendingListeners = null;
	private static ThreadPage threadPage;
	private static int poolSize = 10;
	
	private static synchronized void initPool() {
		if(pendingListeners == null) {
			pendingListeners = new HashMap<String, ArrayList<WebListener>>();
		}
		if(threadPage == null) {
			threadPage = new ThreadPage(1);
		}else if(!ThreadPool.getInstance().hasPage(threadPage)) {
			pendingListeners.clear();
		}
		threadPage.setPoolSize(poolSize);
		
		if(dispatcher == null) {
			dispatcher = new ListenerDispatcher();
		}
	}
	
	public synchronized static void download(Application context, String url, WebListener listener) {
		initPool();
		if(pendingListeners.containsKey(url)) {
			TaoLog.debug("ResDownloaderMgr", "downloading:" + url);
			ArrayList<WebListener> listeners = pendingListeners.get(url);
			listeners.add(listener);
		} else {
			TaoLog.debug("ResDownloaderMgr", "download start:" + url);
			ArrayList<WebListener> listeners = new ArrayList<WebListener>();
			listeners.add(listener);
			pendingListeners.put(url, listeners);
			
			ResDownloader R = new ResDownloader(context, url, null, dispatcher);
			threadPage.execute(R, 1);
		}
	}
	
	private static ListenerDispatcher dispatcher;
	
	static class ListenerDispatcher implements WebListener {

		@Override
		public void callback(byte[] responseBytes, Map<String, String> headers,
				int id) {
			// Listeners run while the class lock is held, so download calls from other threads
			// wait until every callback has finished.
			synchronized(ResDownloaderMgr.class) {
				
				String url = headers.get("url");
				
				String info = headers.get("response-code");
				if(info == null) {
					info = "NO Code";
				}
				TaoLog.debug("ResDownloaderMgr", String.format("callback() downloaded url=%s, code=%s ", url, info));

				ArrayList<WebListener> localPindings = null;
				if(pendingListeners != null) {
					localPindings = pendingListeners.get(url);
					// Removing the entry before notifying means a download of the same url
					// requested afterwards starts anew instead of joining a finished one.
					pendingListeners.remove(url);
				}
				
				if(localPindings != null) {
					int size = localPindings.size();
					for(int i = 0; i < size; ++i) {
						WebListener listener = localPindings.get(i);
						listener.callback(responseBytes, headers, id);
					}
				}
			}
		}
	}
}
