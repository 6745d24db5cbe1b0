/*
 * One stock unit: ppath, price, quantity and skuId, all as strings.
 */
package com.taobao.business.detail.dataobject;

/**
 * 一个库存单元
 */
public class SkuItem {
	public String ppath;
	public String price;
	public String quantity;
	public String skuId;
}
