/*
 * Abstract page: subclasses supply a name and root view and react to new bundles, becoming visible
 * or invisible, and destruction. The three public fields are plain state with no checks.
 */
package android.taobao.page;

import android.os.Bundle;
import android.view.ViewGroup;

/**
 * 一页：PageFlipperManager 用工厂创建，把它的根视图放进翻页器，切换时通知它可见、不可见
 */
public abstract class TBPage {

	/** 在翻页器里的序号 */
	public int pageId;
	/** 1 可以返回到这一页，0 不可以 */
	public int pageBackStatus;
	public IPageManager pageManager;

	public abstract String getPageName();

	public abstract ViewGroup getPageRootView();

	/** 再次切到这一页时带来的参数 */
	public abstract void onNewBundle(Bundle bundle);

	public abstract void onVisible();

	public abstract void onInvisible();

	public abstract void destroy();
}
