/*
 * Callbacks that WebDummyAdapter drives on its handler thread: addItems then onChgPageIndex for
 * each batch, pageFinsh and possibly loadFinsh when a page ends, timOut on failure, and clear,
 * destory and pass-through calls.
 */
package com.taobao.mtop.components.system.weblist;

import android.widget.ListView;

/**
 * 接口类。
 * <p>系统添加新的支持列表时必须支持该接口。</p>
 *
 */
public interface TAdapter{
	
	public void notifyTip(int oldState, ListView listView, Object tip);
	
	public void doSomething(int msg,Object arg0,Object arg1);
	
	public void onChgPageIndex(WebDummyAdapter.PageIndexMgr mgr);
	
	public Object getItem(int index);
	
	public void pageFinsh();

	public void nextPage();


	public void timOut();	
	
	public void clear();
	
	public void addItems(PaseredData data);

	public void loadFinsh();
	
	public void destory();
	
}
