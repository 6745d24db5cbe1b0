/*
 * Base of the dynamic form items. It holds the key and name, and each subclass picks its type by
 * returning one of the TYPE_ constants inherited from IQueryTradeDataFormat.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

import com.taobao.business.purchase.dataobject.apidata.classicapidata.IQueryTradeDataFormat;

/**
 * 动态表单的一项：类型、键和名称
 */
public abstract class IPurchaseDynamicData implements IQueryTradeDataFormat {

	private String key;
	private String name;

	/** 表单项的类型(IQueryTradeDataFormat.TYPE_*) */
	public abstract String getDataType();

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
