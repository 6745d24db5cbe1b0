/*
 * Top-level item detail result: an error code and text, beside one object for each detail section
 * and an array of properties.
 */
package com.taobao.business.detail.dataobject;

/**
 * 一个宝贝的详情
 */
public class DetailDataObject {
	public int errorCode;
	public String errStr;
	public Item item;
	public Seller seller;
	public Delivery delivery;
	public Promotions promotions;
	public Guarantees guarantees;
	public Trade trade;
	public Sku sku;
	public JhsItemInfo jhsiteminfo;
	public PropItem[] props;
}
