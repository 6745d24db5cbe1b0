/*
 * Wraps the promInfo part of a classic trade as one array of dynamic form entries, stored and
 * returned by reference.
 */
package com.taobao.business.purchase.dataobject.apidata.classicapidata;

import com.taobao.business.purchase.dataobject.dynamicdata.IPurchaseDynamicData;

/**
 * 经典版交易中promInfo结构的dataobject
 * 
 */
public class ChildInfo_PromInfo {
	private IPurchaseDynamicData[] data;

	public IPurchaseDynamicData[] getData() {
		return data;
	}

	public void setData(IPurchaseDynamicData[] data) {
		this.data = data;
	}
}
