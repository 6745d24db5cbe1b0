/*
 * Wraps the item's promotions in a single public array field.
 */
package com.taobao.business.detail.dataobject;

/**
 * 促销
 */
public class Promotions {
	public PromotionItem[] promotion;
}
