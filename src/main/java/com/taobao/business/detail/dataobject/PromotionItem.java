/*
 * One promotion: four strings plus extra data held in a PromotionItemExt.
 */
package com.taobao.business.detail.dataobject;

/**
 * 一项促销
 */
public class PromotionItem {
	public String description;
	public String name;
	public String type;
	public String price;
	public PromotionItemExt ext;
}
