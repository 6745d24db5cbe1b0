/*
 * Result of a cart order: order id strings, or an error code and message, each with a plain getter
 * and setter.
 */
package com.taobao.business.purchase.dataobject.apidata.cartapidata;

/**
 * 购物车下单的结果：各订单号，或出错信息
 */
public class CartOrderInfo {

	/**
	 * Plural ids are kept in a single string; this class does no splitting of them.
	 */
	private String alipayOrderIds;
	private String bizOrderIds;
	private String errCode;
	private String errInfo;

	public String getAlipayOrderIds() {
		return alipayOrderIds;
	}

	public void setAlipayOrderIds(String alipayOrderIds) {
		this.alipayOrderIds = alipayOrderIds;
	}

	public String getBizOrderIds() {
		return bizOrderIds;
	}

	public void setBizOrderIds(String bizOrderIds) {
		this.bizOrderIds = bizOrderIds;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrInfo() {
		return errInfo;
	}

	public void setErrInfo(String errInfo) {
		this.errInfo = errInfo;
	}
}
