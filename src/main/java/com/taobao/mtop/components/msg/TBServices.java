/*
 * Collects TBService objects in a Vector for batch use by TBMsgMgr's registerServices and
 * unregisterServices, which walk getIterator.
 */
package com.taobao.mtop.components.msg;

import java.util.Iterator;
import java.util.Vector;

/**
 * 指定服务的集合，用于批量注册服务
 */
public class TBServices {
	/**
	 * 服务列表
	 */
	private Vector<TBService> serviceList = new Vector<TBService>();

	/**
	 * Duplicates are found through contains, which uses equals; the shown TBService does not
	 * override it, so only the same instance counts.
	 */
	public boolean addService(TBService srv) {
		if (serviceList.contains(srv)) {
			return false;
		} else {
			serviceList.add(srv);
			return true;
		}
	}

	public Iterator<TBService> getIterator() {
		return serviceList.iterator();
	}

	/**
	 * 移除服务
	 * 
	 * @param srv
	 * @return
	 */
	public boolean removeService(TBService srv) {
		if (serviceList.contains(srv)) {
			serviceList.remove(srv);
			return true;
		} else {
			return false;
		}
	}
}
