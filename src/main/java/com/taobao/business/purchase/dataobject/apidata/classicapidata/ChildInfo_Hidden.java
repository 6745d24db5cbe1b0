/*
 * Five order fields kept as strings with plain getters and setters. No value is parsed or checked,
 * so any unset field reads back null.
 */
package com.taobao.business.purchase.dataobject.apidata.classicapidata;

/**
 * 下单时原样带回的隐藏信息
 */
public class ChildInfo_Hidden {

	private String insureData;
	private String itemId;
	private String outOrderId;
	/**
	 * Quantity is text, so callers must convert it to a number themselves.
	 */
	private String quantity;
	private String skuId;

	public String getInsureData() {
		return insureData;
	}

	public void setInsureData(String insureData) {
		this.insureData = insureData;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getOutOrderId() {
		return outOrderId;
	}

	public void setOutOrderId(String outOrderId) {
		this.outOrderId = outOrderId;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}
}
