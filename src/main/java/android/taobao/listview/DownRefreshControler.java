/*
 * Maps the older ListRichView calls onto the datalogic pull-to-refresh controller. Each old method
 * forwards to its newly named counterpart. The constructor passes null as the superclass's fifth
 * argument.
 */
package android.taobao.listview;

import android.graphics.drawable.Drawable;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;

/**
 * 旧版 ListRichView 使用的下拉刷新：datalogic.listview.DownRefreshControler 的旧名字
 */
public class DownRefreshControler extends android.taobao.datalogic.listview.DownRefreshControler {

	public DownRefreshControler(ListView listView, Scroller scroller, Drawable demo, ProgressBar progressbar) {
		super(listView, scroller, demo, progressbar, null);
	}

	/**
	 * destroy only clears the refresh listener; it does not reset state.
	 */
	public void destroy() { clearRefreshListener(); }
	public void setIsRefreshing() { beginRefresh(); }
	public void onRefreshComplete() { resetState(); }
	public void onScrollerStateChanged(int scrollPaddingTop, boolean isValid) { onScroll(scrollPaddingTop, isValid); }
	public void onFirstVisibleItemChanged(int firstVisibleItem) { setFirstVisibleItem(firstVisibleItem); }

	public void setonRefreshListener(final ListRichView.OnRefreshListener listener) {
		// The old listener type is wrapped in the new interface. Null clears the listener instead
		// of being wrapped.
		setOnRefreshListener(listener == null ? null : new OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}
		});
	}
}
