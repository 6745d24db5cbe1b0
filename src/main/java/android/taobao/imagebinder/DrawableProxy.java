/*
 * A Drawable that stands in for an image loaded by a URL. It passes most Drawable calls to the
 * drawable it wraps, and falls back to the base Drawable when nothing is wrapped. When the binder
 * has taken the image back, draw reloads it from the binder's cache. If the cache misses, the
 * proxy marks itself recycled and asks the binder to bind the view again. Instances come from
 * obtain and go back through recycle to a static free list of at most 50, guarded by poolLock.
 */
package android.taobao.imagebinder;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.taobao.util.TaoLog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DrawableProxy extends Drawable {


	/**
	 * poolLock guards poolHead, poolSize and every nextInPool link; the free list is a singly
	 * linked stack popped in obtain and pushed in recycle.
	 */
	private static Object poolLock = new Object();
	private static DrawableProxy poolHead;
	private static int poolSize = 0;

	/**
	 * Null while the proxy is in use; obtain clears it on the way out of the pool.
	 */
	protected DrawableProxy nextInPool;

	private String imageUrl;

	protected Drawable wrappedDrawable;

	/**
	 * Set by recycle, or by draw when a reload misses the cache; bindView then treats this proxy
	 * as stale even if the URL matches.
	 */
	private boolean recycled;

	private View boundView;

	private ImageBinder binder;
	
	/**
	 * Gives the image back to the binder if a proxy is collected while still holding one.
	 */
	@Override
	protected void finalize() throws Throwable {
		releaseDrawable();
		super.finalize();
	}
	
	/**
	 * Pooled proxies come back with boundView already null, because recycle cleared it; callers
	 * set it with setBoundView after binding.
	 */
	public static DrawableProxy obtain(Drawable drawable, String url,
			ImageBinder owner) {
		synchronized (poolLock) {
			if (poolHead != null) {
				DrawableProxy dp = poolHead;
				poolHead = dp.nextInPool;
				dp.nextInPool = null;
				dp.recycled = false;
				dp.imageUrl = url;
				dp.binder = owner;
				dp.wrappedDrawable = drawable;
				poolSize--;
				return dp;
			}
		}

		// Pool empty, so allocate; this happens outside the lock.
		return new DrawableProxy(drawable, url, owner);
	}

	private DrawableProxy(Drawable drawable, String url, ImageBinder owner) {
		TaoLog.logD("DrawableProxy","create DrawableProxy:"+url);
		wrappedDrawable = drawable;
		imageUrl = url;
		recycled = false;
		binder = owner;
	}

	/**
	 * The reload branch paints nothing in this pass; it requests layout and invalidation so the
	 * next pass draws the reloaded image, and only when wrappedDrawable is non-null.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (!recycled && wrappedDrawable == null) {
			TaoLog.logD("DrawableProxy", "reload:" + imageUrl);
			wrappedDrawable = binder.loadFromCache(imageUrl);
			if (wrappedDrawable == null) {
				if (boundView != null) {
					// Marked recycled before rebinding, so bindView does not take its
					// already-bound shortcut; it clears the view, recycles this proxy and binds a
					// new one or starts a download.
					recycled = true;
					// Identity with the view's background picks the background map; otherwise the
					// view is cast to ImageView.
					if (boundView.getBackground() == this) {
						binder.bindBackground(imageUrl, boundView);
					} else {
						binder.bindImage(imageUrl, (ImageView)boundView);
					}
				}
			}else if(wrappedDrawable.getBounds().left==0 && wrappedDrawable.getBounds().right ==0
					&& wrappedDrawable.getBounds().top==0 && wrappedDrawable.getBounds().bottom==0){
				wrappedDrawable.setBounds(getBounds());
			}
			if(boundView != null && wrappedDrawable != null){
				boundView.requestLayout();
				boundView.invalidate();
			}
			
		} else {
			if (wrappedDrawable != null)
				wrappedDrawable.draw(canvas);
		}
	}

	protected String getUrl() {
		return imageUrl;
	}

	protected boolean isRecycled() {
		return recycled;
	}

	/**
	 * The field is cleared before the binder is called, so a second call does nothing. The proxy
	 * stays bound and reloads on its next draw.
	 */
	protected  void releaseDrawable() {
		TaoLog.logD("DrawableProxy", "cache img:" + imageUrl);
		if (wrappedDrawable != null) {
			Drawable tmpDrawable = wrappedDrawable;
			wrappedDrawable = null;
			binder.releaseDrawable(tmpDrawable);
		}
	}
	
	protected View getBoundView(){
		return boundView;
	}

	/**
	 * After this, a proxy still attached to a view draws nothing, because recycled is true and
	 * nothing is wrapped. If the pool already holds 50, the proxy is left for the garbage
	 * collector.
	 */
	protected void recycle() {
		TaoLog.logD("DrawableProxy", "recycle:" + imageUrl);
		releaseDrawable();

		recycled = true;
		imageUrl = null;
		boundView = null;
		binder = null;

		synchronized (poolLock) {
			if (poolSize < 50) {
				nextInPool = poolHead;
				poolHead = this;
				poolSize++;
			}
		}
	}

	protected void setBoundView(View view) {
		boundView = view;
	}

	/**
	 * Settings made while nothing is wrapped are not stored on the proxy.
	 */
	public void setFilterBitmap(boolean filter) {
		if (wrappedDrawable != null)
			wrappedDrawable.setFilterBitmap(filter);
	}

	public void setDither(boolean dither) {
		if (wrappedDrawable != null)
			wrappedDrawable.setDither(dither);
	}

	public int getChangingConfigurations() {
		return wrappedDrawable != null ? wrappedDrawable
				.getChangingConfigurations() : super
				.getChangingConfigurations();
	}

	public void setAlpha(int alpha) {
		if (wrappedDrawable != null)
			wrappedDrawable.setAlpha(alpha);
	}

	public void setColorFilter(ColorFilter cf) {
		if (wrappedDrawable != null)
			wrappedDrawable.setColorFilter(cf);
	}

	public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs)
			throws XmlPullParserException, IOException {
		if (wrappedDrawable != null)
			wrappedDrawable.inflate(r, parser, attrs);
	}

	public int getIntrinsicWidth() {
		return wrappedDrawable != null ? wrappedDrawable.getIntrinsicWidth()
				: super.getIntrinsicWidth();
	}

	public int getIntrinsicHeight() {
		return wrappedDrawable != null ? wrappedDrawable.getIntrinsicHeight()
				: super.getIntrinsicHeight();
	}

	/**
	 * With nothing wrapped, opacity is reported as unknown.
	 */
	public int getOpacity() {
		return wrappedDrawable != null ? wrappedDrawable.getOpacity()
				: PixelFormat.UNKNOWN;
	}

	/**
	 * While a drawable is wrapped, only it gets the bounds, and the proxy's own bounds keep their
	 * old value.
	 */
	public void setBounds(int left, int top, int right, int bottom) {
		if (wrappedDrawable != null)
			wrappedDrawable.setBounds(left, top, right, bottom);
		else
			super.setBounds(left, top, right, bottom);
	}

	public void setBounds(Rect bounds) {
		if (wrappedDrawable != null)
			wrappedDrawable.setBounds(bounds);
		else
			super.setBounds(bounds);
	}

	public void setChangingConfigurations(int configs) {
		if (wrappedDrawable != null)
			wrappedDrawable.setChangingConfigurations(configs);
	}

	public void setColorFilter(int color, PorterDuff.Mode mode) {
		if (wrappedDrawable != null)
			wrappedDrawable.setColorFilter(color, mode);
	}

	public void clearColorFilter() {
		if (wrappedDrawable != null)
			wrappedDrawable.clearColorFilter();
	}

	public boolean isStateful() {
		return wrappedDrawable != null ? wrappedDrawable.isStateful() : super
				.isStateful();
	}

	public boolean setState(int[] stateSet) {
		return wrappedDrawable != null ? wrappedDrawable.setState(stateSet)
				: super.setState(stateSet);
	}

	public int[] getState() {
		return wrappedDrawable != null ? wrappedDrawable.getState() : super
				.getState();
	}

	public boolean setVisible(boolean visible, boolean restart) {
		return wrappedDrawable != null ? wrappedDrawable.setVisible(visible,
				restart) : super.setVisible(visible, restart);
	}

	public Region getTransparentRegion() {
		return wrappedDrawable != null ? wrappedDrawable.getTransparentRegion()
				: super.getTransparentRegion();
	}

	public int getMinimumWidth() {
		return wrappedDrawable != null ? wrappedDrawable.getMinimumWidth()
				: super.getMinimumWidth();
	}

	public int getMinimumHeight() {
		return wrappedDrawable != null ? wrappedDrawable.getMinimumHeight()
				: super.getMinimumHeight();
	}

	public boolean getPadding(Rect padding) {
		return wrappedDrawable != null ? wrappedDrawable.getPadding(padding)
				: super.getPadding(padding);
	}

	/**
	 * Null after releaseDrawable or recycle.
	 */
	public Drawable getDrawable() {
		return wrappedDrawable;
	}

}
