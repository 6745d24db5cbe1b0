/*
 * An ImageBinder backed by the shared ImagePool: cache lookups go through pool image handlers, and
 * downloads run through an inner ImageGroupBase that the pool polls for work. startDownload
 * appends to pendingUrls; scheduleNext walks it with downloadIndex and returns one task per call.
 * onDownloadFinished removes a success and posts a bind, or moves a failure to the end to retry.
 * Both pendingUrls and downloadIndex are guarded by synchronizing on pendingUrls, and the paused
 * flag stops scheduling.
 */
package android.taobao.imagebinder;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.taobao.util.TaoLog;

import com.taobao.tao.imagepool.ImageGroupBase;
import com.taobao.tao.imagepool.ImageHandler;
import com.taobao.tao.imagepool.ImagePool;
import com.taobao.tao.imagepool.ScheduleInfo;
import com.taobao.tao.util.TBDrawable;

import java.util.ArrayList;

public class ImagePoolBinder extends ImageBinder {

	private ImageGroupImp group;
	/**
	 * Number of pendingUrls entries already handed out as tasks; removing an entry before it moves
	 * it back by one.
	 */
	private int downloadIndex = 0;
	private boolean paused = false;
	private ArrayList<String> pendingUrls = new ArrayList<String>();
	private int cacheType;

	public class ImageGroupImp extends ImageGroupBase {

		public ImageGroupImp(String name, Application context, int priority,
				int cache_type) {
			super(name, context, priority, cache_type);
			// The group passes itself as its own callback before registering.
			setCallback(this);
			register();
		}
		
		public void pauseDownloads() {
			paused = true;
			// Pausing switches the group to priority 2; resuming restores the priority it was
			// created with.
			ImagePool.getInstance().changePriority(this, priority, 2);
		}
		
		public void resumeDownloads() {
			paused = false;
			ImagePool.getInstance().changePriority(this, 2, priority);
		}
		
		public void destroyGroup() {
			paused = true;
			trimPool();
			setCallback(null);
			ImagePool.getInstance().unregister(this);
		}
		
		/**
		 * The pool cache is trimmed to 0 only when this group holds no images.
		 */
		public void trimPool(){
			if (ImagePoolBinder.this.group.getImageCount()==0)
				ImagePool.getInstance().trimCache(0);
		}

		@Override
		public ScheduleInfo scheduleNext() {
			TaoLog.logD("ImagePoolBinder", "scheduleNext" + this.toString()
					+ "ispause: " + paused);
			if (paused) {
				return null;
			}
			synchronized (pendingUrls) {
				int size = pendingUrls.size();

				while (downloadIndex < size) {
					try {
						String url = pendingUrls.get(downloadIndex);
						downloadIndex++;
						TaoLog.logD("ImagePoolBinder","get url to download:"+this.toString()+url);
						if (url == null) {
							continue;
						}
						ScheduleInfo info = new ScheduleInfo();
						info.index = downloadIndex;
						info.task = ImagePool.getInstance().createTask(url, cachePolicy);
						return info;
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
						return null;
					}
				}
				return null;
			}
		}

		@Override
		public void onDownloadFinished(int res, String URI, int index) {
			if (res == 0) {// OK
				TaoLog.logD("ImagePoolBinder","downloadSuccess:"+URI);
				synchronized (pendingUrls) {
					removePendingUrl(URI);
				}
				postBindMessage(URI,index);
			} else {
				TaoLog.logD("ImagePoolBinder","downloadFailed:"+URI);
				synchronized (pendingUrls) {
					int location = pendingUrls.indexOf(URI);
					if (location < downloadIndex && location!= -1) {
						downloadIndex--;
					}
					if (location != -1)
						pendingUrls.remove(location);

					// Failures with code -2 are dropped; any other failure is appended to the end
					// for a retry. resumeDownloads also clears paused.
					if (res != -2) {
						pendingUrls.add(URI);
					}
				}
				resumeDownloads();

			}
		}

		@Override
		public void onProgress(String desc, int madeProgress, int totalSize, String url, int nTimes) {
			postProgress(url, madeProgress, totalSize);
		}
	}
	
	@Override
	protected Drawable loadFromPool(String url) {
		return getPooledDrawable(url);
	}

	public ImagePoolBinder(int animId, String name, Application context,
			int priority, int cache_type) {
		super(animId, context);
		cacheType = cache_type;
		group = new ImageGroupImp(name, context, priority, cache_type);
	}

	@Override
	protected Drawable loadFromCache(String url) {
		ImageHandler ih = ImagePool.getInstance().getCachedImageHandler(url);
		// The handler's drawable is expected to be a BitmapDrawable.
		return ih != null ? (BitmapDrawable) ih.getDrawable() : null;
	}
	@Override
	protected void releaseDrawable(Drawable drawable){
		if (drawable != null) {
			// Drawables released here are expected to be TBDrawables carrying their pool handle.
			TBDrawable dr = ((TBDrawable)drawable);
			ImageHandler ih = (dr).getImageHandler();
			if (ih != null) {
				ImagePool.getInstance().release(ih);
			}else {
				TaoLog.logW("TaoSdk.ImgPool","releaseDrawable not released");
			}
		}
	}

	/**
	 * Returns null for a missing handler, drawable or bitmap, or a recycled bitmap, so bindLoaded
	 * leaves the view waiting.
	 */
	protected BitmapDrawable getPooledDrawable(String url) {
		ImageHandler ih = ImagePool.getInstance().getImageHandler(url, cacheType);
		BitmapDrawable drawable = null;
		if (ih != null) {
			drawable = (BitmapDrawable) ih.getDrawable();
		}
		if (drawable == null || drawable.getBitmap() == null
				|| drawable.getBitmap().isRecycled()) {
			TaoLog.logE("TaoSdk.ImgPool", "getImageHandler return a recycled drawable! ");
			drawable = null;
		}

		return drawable;
	}

	@Override
	public void pause() {
		group.pauseDownloads();
	}

	@Override
	public void resume() {
		group.resumeDownloads();
	}



	@Override
	protected void startDownload(String url) {
		TaoLog.logD("ImagePoolBinder","downloadImg:"+url);
		synchronized (pendingUrls) {
			pendingUrls.add(url);
		}
		// Wakes scheduling unless the binder is paused.
		if (!paused)
			resume();
	}

	@Override
	public void destroy() {
		// The group stops scheduling and unregisters first; releaseAll then unbinds every view and
		// ends in onClearAll.
		group.destroyGroup();
		releaseAll();
	}

	@Override
	protected void cancelDownload(String url) {
		TaoLog.logD("ImagePoolBinder","cancelDownload:"+url);
		ImagePool.getInstance().cancelDownload(url);
		synchronized (pendingUrls) {
			removePendingUrl(url);
		}
	}

	/**
	 * Example: with pending [a, b, c] and downloadIndex 2, removing a gives [b, c] and index 1,
	 * which still points at c.
	 */
	private void removePendingUrl(String url) {
		int location = pendingUrls.indexOf(url);
		if(location < this.downloadIndex && location != -1){
			this.downloadIndex--;
		}
		if(location != -1)
		pendingUrls.remove(location);
	}

	@Override
	protected void onClearAll() {
		if (group.getImageCount() == 0) {
			ImagePool.getInstance().trimCache(0);
		}

	}
	
	
}
