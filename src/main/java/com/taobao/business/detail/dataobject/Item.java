/*
 * Main item fields held as public strings. This includes numeric ones such as price, quantity and
 * counts, which callers must parse. picsPath is the only array.
 */
package com.taobao.business.detail.dataobject;

/**
 * 宝贝
 */
public class Item {
	public String itemNumId;
	public String title;
	public String totalSoldQuantity;
	public String price;
	public String evaluateCount;
	public String favcount;
	public String itemStatus;
	public String location;
	public String quantity;
	public String sku;
	public String soldout;
	public String stuffStatus;
	public String tag_value;
	public String tag_params;
	public String[] picsPath;
}
