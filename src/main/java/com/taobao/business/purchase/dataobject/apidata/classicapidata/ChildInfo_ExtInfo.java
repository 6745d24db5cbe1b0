/*
 * Carries the extInfo part of a classic trade: a check code string and an array of dynamic form
 * entries, both stored and returned by reference.
 */
package com.taobao.business.purchase.dataobject.apidata.classicapidata;

import com.taobao.business.purchase.dataobject.dynamicdata.IPurchaseDynamicData;

/**
 * 经典版交易中extInfo结构的dataobject
 */
public class ChildInfo_ExtInfo {
	public static final String EXT= "ext";
	public static final String CHECKCODE = "checkCode";
	private String checkCode;
	private IPurchaseDynamicData[] ext;//商品扩展属性结构

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public IPurchaseDynamicData[] getExt() {
		return ext;
	}

	public void setExt(IPurchaseDynamicData[] ext) {
		this.ext = ext;
	}
}
