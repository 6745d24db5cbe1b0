/*
 * Plain holder for the item part of a classic trade, with matching key-name constants. Every field
 * is kept as text, including price, promotion price and quantity, so any arithmetic needs parsing
 * by the caller.
 */
package com.taobao.business.purchase.dataobject.apidata.classicapidata;

/**
 * 经典版交易中itemInfo结构的dataobject
 */
public class ChildInfo_ItemInfo {
	public static final String TITLE = "title";
	public static final String PRICE = "price";
	public static final String PROMPRICE = "promPrice";
	public static final String QUANTITY = "quantity";
	public static final String SKUDESC = "skuDesc";
	public static final String PICURL = "picUrl";
	private String title;
	private String price;
	private String promPrice;
	private String quantity;
	private String skuDesc;
	private String picUrl;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPromPrice() {
		return promPrice;
	}

	public void setPromPrice(String promPrice) {
		this.promPrice = promPrice;
	}

	/**
	 * Quantity is a String, so an empty or non-numeric value is accepted here unchanged.
	 */
	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getSkuDesc() {
		return skuDesc;
	}

	public void setSkuDesc(String skuDesc) {
		this.skuDesc = skuDesc;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
