/*
 * Gathers one classic trade query result. It holds an address flag as text, the pay, hidden, item,
 * promotion, extension and virtual parts, and an array of delivery options, plus an error code and
 * message. Each part is set and read on its own and nothing ties them together, so any of them can
 * be null. toString prints all of them in one line.
 */
package com.taobao.business.purchase.dataobject.apidata.classicapidata;

import java.util.Arrays;

/**
 * 经典版交易中queryTrade结构的dataobject
 * 
 */
public class ItemQueryTradeInfo {
	/**
	 * 需要地址 属性
	 */
	public static final String NEEDADDRESS = "needAddress";
	/**
	 * 支付结构 属性
	 */
	public static final String PAYINFO = "payInfo";
	/**
	 * 隐藏字段结构 属性
	 */
	public static final String HIDDEN = "hidden";
	/**
	 * 商品信息结构 属性
	 */
	public static final String ITEMINFO = "itemInfo";
	/**
	 * 促销信息结构 属性
	 */
	public static final String PROMINFO = "promInfo";
	/**
	 * 交易扩展属性 属性
	 */
	public static final String EXTINFO = "extInfo";
	/**
	 * 物流信息模板 属性
	 */
	public static final String DELIVERLIST = "deliverList";
	/**
	 * 虚拟商品结构 属性
	 */
	public static final String VIRTUALINFO = "virtualInfo";
	/**
	 * 是否需要添加地址
	 */
	private String needAddress;
	/**
	 * 支付确认信息
	 */
	private ChildInfo_PayInfo payInfo;
	/**
	 * 隐藏字段
	 */
	private ChildInfo_Hidden hidden;
	/**
	 * 商品信息（说明）
	 */
	private ChildInfo_ItemInfo itemInfo;
	/**
	 * 商品促销信息
	 */
	private ChildInfo_PromInfo promInfo;
	/**
	 * 商品扩展属性
	 */
	private ChildInfo_ExtInfo extInfo;
	/**
	 * 物流信息（地址等）
	 */
	private ChildInfo_DeliverList[] deliverList;
	/**
	 * 虚拟商品属性
	 */
	private ChildInfo_VirtualInfo virtualInfo;
	
	/**
	 * Both error fields start null, and only their setters change them.
	 */
	private String errInfo=null;
	
	private String errCode=null;
	
	public String getNeedAddress() {
		return needAddress;
	}

	/**
	 * needAddress is a String, not a boolean, so its value is stored verbatim and callers must
	 * compare text.
	 */
	public void setNeedAddress(String needAddress) {
		this.needAddress = needAddress;
	}

	public ChildInfo_PayInfo getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(ChildInfo_PayInfo payInfo) {
		this.payInfo = payInfo;
	}

	public ChildInfo_Hidden getHidden() {
		return hidden;
	}

	public void setHidden(ChildInfo_Hidden hidden) {
		this.hidden = hidden;
	}

	public ChildInfo_ItemInfo getItemInfo() {
		return itemInfo;
	}

	public void setItemInfo(ChildInfo_ItemInfo itemInfo) {
		this.itemInfo = itemInfo;
	}

	public ChildInfo_PromInfo getPromInfo() {
		return promInfo;
	}

	public void setPromInfo(ChildInfo_PromInfo promInfo) {
		this.promInfo = promInfo;
	}

	public ChildInfo_ExtInfo getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(ChildInfo_ExtInfo extInfo) {
		this.extInfo = extInfo;
	}

	public ChildInfo_DeliverList[] getDeliverList() {
		return deliverList;
	}

	/**
	 * Kept by reference; each element is a separate delivery option with its own postage list and
	 * selected index.
	 */
	public void setDeliverList(ChildInfo_DeliverList[] deliverList) {
		this.deliverList = deliverList;
	}

	public ChildInfo_VirtualInfo getVirtualInfo() {
		return virtualInfo;
	}

	public void setVirtualInfo(ChildInfo_VirtualInfo virtualInfo) {
		this.virtualInfo = virtualInfo;
	}

	public String getErrInfo() {
		return errInfo;
	}

	public void setErrInfo(String errInfo) {
		this.errInfo = errInfo;
	}
	
	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each delivery option instead of the array's identity, and gives
		// "null" for a null array. The shown child classes don't override toString, so they appear
		// as class name plus hash code.
		return "ItemQueryTradeInfo [needAddress=" + needAddress + ", payInfo="
				+ payInfo + ", hidden=" + hidden + ", itemInfo=" + itemInfo
				+ ", promInfo=" + promInfo + ", extInfo=" + extInfo
				+ ", deliverList=" + Arrays.toString(deliverList)
				+ ", virtualInfo=" + virtualInfo + ", errInfo=" + errInfo
				+ ", errCode=" + errCode + "]";
	}
}
