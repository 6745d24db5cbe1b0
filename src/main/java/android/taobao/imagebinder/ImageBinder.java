/*
 * Binds image URLs to views on the main thread, showing a cached image at once or starting a
 * download. Two maps, one for ImageView content and one for backgrounds, hold per view either the
 * URL still loading (a String) or the DrawableProxy once bound. Every method branches on that
 * value type. Subclasses supply cache and pool lookups and start and cancel downloads. On
 * completion they call postBindMessage, whose handler message leads handleMessage and bindLoaded
 * to attach the image to each view still waiting for that URL. A ProgressImageMaker can show
 * progress images meanwhile, and an ImageBinderListener can take over binding.
 */
package android.taobao.imagebinder;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.CalledFromWrongThreadException;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.taobao.tao.imagepool.ImagePool;
import com.taobao.tao.util.TBDrawable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ImageBinder implements Handler.Callback{
	private SafeHandler handler;
	/**
	 * Concurrent maps, because postBindMessage and postProgress read them without checking the
	 * thread.
	 */
	private Map<ImageView, Object> imageViews;
	private Map<View, Object> backgroundViews;
	/**
	 * A TBDrawable here holds an ImagePool handle that is released whenever it is replaced or
	 * cleared.
	 */
	private Map<View, Drawable> progressDrawables;	//绑定的progress
	/**
	 * The ImageView's own scale type, saved before a progress image forces scaleType, so
	 * bindLoaded can put it back.
	 */
	private Map<View, ImageView.ScaleType> scaleTypes;
	/**
	 * 0 means no animation when a downloaded image is bound.
	 */
	private int animId=0;
	private ImageView.ScaleType scaleType;
	private Application appContext;
	/**
	 * Per-index delay for bind messages; 0 posts them at once.
	 */
	private long delayMillis = 0;
	private ImageBinderListener listener;

	protected abstract void startDownload(String url);

	protected abstract void cancelDownload(String url);

	public interface ImageBinderListener{
		boolean onBind(String url, boolean background, Drawable drawable, View view);
		boolean onProgressBound(String url, Drawable drawable, View view);
	}
	/**
	 * The handler uses the main looper, so handleMessage always runs on the UI thread.
	 */
	public ImageBinder(){
		imageViews = new ConcurrentHashMap<ImageView, Object>();
		backgroundViews = new ConcurrentHashMap<View, Object>();
		progressDrawables = new ConcurrentHashMap<View, Drawable>();
		scaleType = ImageView.ScaleType.CENTER;
		scaleTypes = new ConcurrentHashMap<View, ImageView.ScaleType>();
		handler = new SafeHandler(Looper.getMainLooper(),this);
	}
	
	public ImageBinder(int animId, Application applicationContext){
		this();
		this.animId = animId;
		this.appContext = applicationContext;
	}

	public boolean bindBackground(String url, View view) {
		return bindView(url, view, backgroundViews,true);
	}

	public boolean bindImage(String url, ImageView view) {
		return bindView(url, view, imageViews,false);
	}

	/**
	 * Views still waiting on a URL are only dropped from the maps; this method does not call
	 * cancelDownload for them.
	 */
	public void releaseAll() {
		if (Thread.currentThread().getId() != Looper.getMainLooper()
				.getThread().getId()) {
			throw new CalledFromWrongThreadException();
		}
		
		// Iterates over a snapshot so the map can change during the loop.
		Object[] entrySet = backgroundViews.entrySet().toArray();
		for (int i = 0; i < entrySet.length; i++) {
			Object bkUrl = ((Map.Entry)entrySet[i]).getValue();
			if (bkUrl instanceof DrawableProxy) {
				((DrawableProxy) bkUrl).recycle();
				View view = (View)((Map.Entry)entrySet[i]).getKey();
				view.setBackgroundDrawable(null);
			}
		}
		backgroundViews.clear();

		entrySet = imageViews.entrySet().toArray();
		for (int i = 0; i < entrySet.length; i++) {
			Object bkUrl = ((Map.Entry)entrySet[i]).getValue();
			if (bkUrl instanceof DrawableProxy) {
				((DrawableProxy) bkUrl).recycle();
				View view = (View)((Map.Entry)entrySet[i]).getKey();
				((ImageView)view).setImageDrawable(null);
			}
		}
		imageViews.clear();

		entrySet = progressDrawables.entrySet().toArray();
		for(int i=0;i<entrySet.length;i++){
			Drawable d = (Drawable)((Map.Entry)entrySet[i]).getValue();
			if(d != null && d instanceof TBDrawable){
				ImagePool.getInstance().release(((TBDrawable) d).getImageHandler());
			}
		}
		progressDrawables.clear();
		scaleTypes.clear();
		onClearAll();
	}

	
	/**
	 * 释放已绑定代理持有的图片，绘制时会重新加载
	 */
	public void releaseDrawables(){
		if (Thread.currentThread().getId() != Looper.getMainLooper()
				.getThread().getId()) {
			throw new CalledFromWrongThreadException();
		}
		
		// Bindings stay in place; each proxy reloads its image through DrawableProxy.draw on its
		// next draw.
		Object[] entrySet = backgroundViews.entrySet().toArray();
		for (int i = 0; i < entrySet.length; i++) {
			Object bkUrl = ((Map.Entry)entrySet[i]).getValue();
			if (bkUrl instanceof DrawableProxy) {
				((DrawableProxy) bkUrl).releaseDrawable();
			}
		}
		entrySet = imageViews.entrySet().toArray();
		for (int i = 0; i < entrySet.length; i++) {
			Object bkUrl = ((Map.Entry)entrySet[i]).getValue();
			if (bkUrl instanceof DrawableProxy) {
				((DrawableProxy) bkUrl).releaseDrawable();
			}
		}
	}
	
	
	protected abstract Drawable loadFromCache(String url);

	/**
	 * Posts only if some view still holds this URL as a String. The proxy is fetched here; if the
	 * pool has nothing, the message carries null and handleMessage ignores it. The delay is
	 * delayMillis times index, e.g. 100 ms and index 3 gives 300 ms.
	 */
	protected void postBindMessage(String url,int index) {
		TaoLog.logD("ImageBinder","image download:"+url);
		if (backgroundViews.containsValue(url)
				|| imageViews.containsValue(url)) {
			Message msg = Message.obtain();
			msg.what = 1001;
			msg.obj = fetchDownloadedProxy(url);
			
			if(delayMillis != 0){
				handler.sendMessageDelayed(msg, delayMillis*index);
			}else{
				handler.sendMessage(msg);
			}
		}
	}
	/**
	 * Integer arithmetic rounds down to tens: 37 of 100 gives 370/100 = 3, then 30.
	 */
	protected void postProgress(String url, int madeProgress, int totalSize){
		if(isShowProgress()){
			TaoLog.logD("ImageBinder","image onProgress:"+madeProgress+"/"+totalSize);
			if(backgroundViews.containsValue(url)
					|| imageViews.containsValue(url)){
				Message msg = Message.obtain();
				msg.what = 1002;
				int per = madeProgress*10/totalSize*10;
				msg.obj = makeProgressDrawable(per, url);
				msg.getData().putString("url", url);
				if(msg.obj != null)
					handler.sendMessage(msg);
			}
		}
	}	
	@SuppressWarnings("rawtypes")
	private void bindLoaded(Map map, String url, boolean background, DrawableProxy drawable) {
		Object[] entrySet = map.entrySet().toArray();
		for (int i = 0; i < entrySet.length; i++) {
			Object bkUrl = ((Map.Entry)entrySet[i]).getValue();
			if (bkUrl instanceof String && url.equals(bkUrl)) {
				DrawableProxy tmpDrawable;
				if (drawable != null) {
					tmpDrawable = (DrawableProxy) drawable;
					drawable = null;
				} else {
					tmpDrawable = fetchDownloadedProxy(url);
				}
				if (tmpDrawable == null) {
					continue;
				}

				View view = (View)((Map.Entry)entrySet[i]).getKey();
				
				// The view's progress image is dropped and its pool handle released before the
				// real image replaces it.
				Drawable d = progressDrawables.get(view);
				if(d != null && d instanceof TBDrawable){
					ImagePool.getInstance().release(((TBDrawable) d).getImageHandler());
					progressDrawables.remove(view);
				}
				
				boolean done = false;
				if(this.listener != null){
					done = listener.onBind(url, background, tmpDrawable.getDrawable(), view);
				}
				
				// When the listener handles the bind, the view is removed from the map entirely,
				// so later messages and bindView no longer see it.
				if(done){
					map.remove(view);
					continue;
				}
				
				if(background){
					view.setBackgroundDrawable(tmpDrawable);
				}else{
					if (view instanceof ImageView) {
						
						ImageView image = (ImageView) view;
						// Restores the scale type saved in bindView before the progress image; the
						// saved entry stays in scaleTypes.
						if(scaleTypes.get(view)!= null)
						{
							image.setScaleType(scaleTypes.get(view));
						}
						image.setImageDrawable(tmpDrawable);
					}
				}
				if(animId != 0){
					view.startAnimation(AnimationUtils.loadAnimation(appContext, animId));
					TaoLog.logD("ImageBinder", "animation:" + view.toString());
				}
				tmpDrawable.setBoundView(view);
				// Replacing the URL String with the proxy stops later bind messages for this URL
				// from matching this view.
				map.put(view, tmpDrawable);
				TaoLog.logD("ImageBinder","image download and bind:"+url);
			}
		}
	}
	/**
	 * Messages with what 1001 carry a finished download and those with 1002 a progress image.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1001) {
			DrawableProxy drawable = (DrawableProxy) msg.obj;
			if (drawable != null) {
				bindLoaded(backgroundViews, drawable.getUrl(), true, drawable);
				// A proxy that a background view took has a bound view, so image views get fresh
				// proxies. One that no view took is recycled, which also returns its image.
				if(drawable.getBoundView() == null){
					bindLoaded(imageViews, drawable.getUrl(), false, drawable);
				}else{
					bindLoaded(imageViews, drawable.getUrl(), false, null);
				}
				if(drawable.getBoundView() == null){
					drawable.recycle();
				}
			}
			return true;
		}else if(msg.what == 1002){
			String url = msg.getData().getString("url");
			Drawable d = (Drawable) msg.obj;
			bindProgress(backgroundViews,url, true, d);
			bindProgress(imageViews,url, false, d);
			return true;
		}
		return false;
	}
	
	@SuppressWarnings("rawtypes")
	private void bindProgress(Map map, String url, boolean isBackground, Drawable progress) {
		if(progress != null){
			Object[] entrySet = map.entrySet().toArray();
			for (int i = 0; i < entrySet.length; i++) {
				Object bkUrl = ((Map.Entry)entrySet[i]).getValue();
				if (bkUrl instanceof String && url.equals(bkUrl)) {					
					View view = (View)((Map.Entry)entrySet[i]).getKey();
					Drawable d = progressDrawables.get(view);
					if(d != null && d instanceof TBDrawable ){
						ImagePool.getInstance().release(((TBDrawable) d).getImageHandler());
					}
					progressDrawables.put(view, progress);
					
					boolean done = false;
					if(this.listener != null){
						done = listener.onProgressBound(url, progress, view);
					}
					if(done){
						continue;
					}
					
					// The view's type, not isBackground, decides whether the progress image
					// becomes content or background.
					if (view instanceof ImageView) {
						((ImageView)view).setScaleType(scaleType);
						((ImageView)view).setImageDrawable(progress);
					}else{
						view.setBackgroundDrawable(progress);
					}
				}
			}
		}
	}

	/**
	 * New binds look up with loadFromCache; fetchDownloadedProxy, used after downloads, looks up
	 * with loadFromPool.
	 */
	private DrawableProxy obtainProxy(String url) {
		Drawable drawable = loadFromCache(url);
		return drawable != null ? DrawableProxy.obtain(drawable, url, this)
				: null;
	}

	private DrawableProxy fetchDownloadedProxy(String url) {
		Drawable drawable = loadFromPool(url);
		return drawable != null ? DrawableProxy.obtain(drawable, url, this)
				: null;
	}
	
	protected abstract Drawable loadFromPool(String url);
	
	public abstract void pause();

	public abstract void resume();

	protected abstract void onClearAll();
	
	protected abstract void  releaseDrawable(Drawable drawable);
	
	public abstract void destroy();

	/**
	 * Returns true when an image is attached now or the URL is null, and false while a download is
	 * pending. An old proxy for another URL is cleared and recycled, and an old pending URL has
	 * its download cancelled.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean bindView(String url, View view,
			Map imageViews,boolean background) {
		if (Thread.currentThread().getId() != Looper.getMainLooper()
				.getThread().getId()) {
			throw new CalledFromWrongThreadException();
		}

		Object img = imageViews.get(view);
		if (img != null) {
			if (img instanceof DrawableProxy) {
				if (url != null && url.equals(((DrawableProxy) img).getUrl())
						&& !((DrawableProxy) img).isRecycled()) {
					//已经绑定
					TaoLog.logI("ImageBinder","rebind and loaded:"+url);
					return true;
				}
				
				if(background){
					view.setBackgroundDrawable(null);
				}else{
					((ImageView)view).setImageDrawable(null);
				}
				((DrawableProxy) img).recycle();
			} else {
				// Same URL already loading: no second download is started.
				if (img.equals(url)) {
					//重新绑定相同的url,该任务已在下载队列中,不再重复下载
					TaoLog.logI("ImageBinder","rebind and loading:"+url);
					return false;
				}
				cancelDownload((String) img);
			}
		}
		// A null URL only unbinds, after the old binding has been cleared above.
		if (url == null) {
			TaoLog.logI("ImageBinder","url is null error");
			imageViews.remove(view);
			return true;
		}
		
		DrawableProxy dp = obtainProxy(url);
		
		if (dp != null) {
			// The bound view is set before the listener runs, and the proxy is stored even if the
			// listener handled the display.
			dp.setBoundView(view);
			
			boolean done = false;
			if(this.listener != null){
				done = listener.onBind(url, background, dp.getDrawable(), view);
			}
			if(!done){
				if (background) {
					view.setBackgroundDrawable(dp);
				} else {
					((ImageView)view).setImageDrawable(dp);
				}
			}
			imageViews.put(view, dp);
			
			TaoLog.logD("ImageBinder","image binded:"+url);
			return true;
		} else {
			TaoLog.logD("ImageBinder","image to be downloaded:"+url);
			
			// A progress image needs both the flag and a maker.
			if(isShowProgress() && progressMaker != null){
				if(!background && view instanceof ImageView){
					scaleTypes.put(view,((ImageView)view).getScaleType());
				}
				
				Drawable d = progressMaker.makeProgress(0,url);
				if(d != null){
					
					boolean done = false;
					if(this.listener != null){
						done = listener.onProgressBound(url, d, view);
					}
					if(!done){
						if(background){
							view.setBackgroundDrawable(d);
						}else{
							((ImageView)view).setScaleType(scaleType);
							((ImageView)view).setImageDrawable(d);
						}
					}
					
					progressDrawables.put(view, d);
				}
			}
			
			// The URL is recorded before the download starts, so postBindMessage can match this
			// view when it finishes.
			imageViews.put(view, url);
			startDownload(url);
			return false;
		}
	}
	
	private boolean showProgress=false;
	
	
	public void setShowProgress(boolean isShow){
		showProgress = isShow;
	}
	
	/**
	 *  从网络加载时是否显示进度条，默认不显示
	 */
	public boolean isShowProgress(){
		return showProgress;
	}
	
	private ProgressImageMaker progressMaker;
	private Drawable makeProgressDrawable(int per, String url){
		// With no maker, postProgress sends no message.
		if(progressMaker == null) return null;
		return progressMaker.makeProgress(per, url);
	}
	
	
	public void setProgressMaker(ProgressImageMaker maker){
		this.progressMaker = maker;
	}

	// the names the app uses for bindImage, setShowProgress, setProgressMaker, pause, resume and destroy
	public boolean a(String url, ImageView view) { return bindImage(url, view); }
	public void a(boolean isShow) { setShowProgress(isShow); }
	public void a(ProgressImageMaker maker) { setProgressMaker(maker); }
	public void b() { pause(); }
	public void c() { resume(); }
	public void f() { destroy(); }

	public interface ProgressImageMaker{
		Drawable makeProgress(int per, String url);
	}
}
