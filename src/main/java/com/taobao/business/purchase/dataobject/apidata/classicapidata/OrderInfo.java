/*
 * Result of placing an order, held as seven strings with plain accessors: ids and next URL on
 * success, or err_Code and err_Str on failure. Nothing in this class decides which of these cases
 * applies.
 */
package com.taobao.business.purchase.dataobject.apidata.classicapidata;

/**
 * 下单的结果：订单号、支付宝订单号和去支付的地址，或出错信息
 */
public class OrderInfo {

	private String buyerNumId;
	private String nextUrl;
	private String alipayOrderId;
	private String bizOrderId;
	/**
	 * The field and its accessors keep the spelling secrityPay, so anything that maps by name must
	 * use it exactly as written.
	 */
	private String secrityPay;
	/**
	 * The underscored names carry through unchanged into getErr_Code and setErr_Code.
	 */
	private String err_Code;
	private String err_Str;

	public String getBuyerNumId() {
		return buyerNumId;
	}

	public void setBuyerNumId(String buyerNumId) {
		this.buyerNumId = buyerNumId;
	}

	public String getNextUrl() {
		return nextUrl;
	}

	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

	public String getAlipayOrderId() {
		return alipayOrderId;
	}

	public void setAlipayOrderId(String alipayOrderId) {
		this.alipayOrderId = alipayOrderId;
	}

	public String getBizOrderId() {
		return bizOrderId;
	}

	public void setBizOrderId(String bizOrderId) {
		this.bizOrderId = bizOrderId;
	}

	public String getSecrityPay() {
		return secrityPay;
	}

	public void setSecrityPay(String secrityPay) {
		this.secrityPay = secrityPay;
	}

	public String getErr_Code() {
		return err_Code;
	}

	public void setErr_Code(String err_Code) {
		this.err_Code = err_Code;
	}

	public String getErr_Str() {
		return err_Str;
	}

	public void setErr_Str(String err_Str) {
		this.err_Str = err_Str;
	}
}
