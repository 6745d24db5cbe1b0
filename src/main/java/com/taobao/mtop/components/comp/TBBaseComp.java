/*
 * Abstract base for runnable components that holds per-instance session data, a thread and a
 * handler. start and setParamsIn are no-op defaults, and setParamsIn reports true.
 */
package com.taobao.mtop.components.comp;

import android.os.Handler;

import com.taobao.mtop.components.msg.TBServices;
import com.taobao.mtop.components.security.TBSessionData;

/**
 * Mtop基础组件<br>
 * 
 */
public abstract class TBBaseComp implements Runnable {
	/**
	 * compnent session数据
	 */
	protected TBSessionData session = null;

	/**
	 * Static, so one TBServices instance is shared by every component subclass.
	 */
	protected static TBServices services = new TBServices();

	/**
	 * 组件线程
	 */
	protected Thread compThread = null;
	
	/**
	 * 组件线程消息处理器
	 */
	protected Handler handler = null;

	public void setSessionData(TBSessionData sessionData) {
		this.session = sessionData;
	}

	public void start(){}
	
	public boolean setParamsIn(Object paramsIn) {
		return true;
	}

}
