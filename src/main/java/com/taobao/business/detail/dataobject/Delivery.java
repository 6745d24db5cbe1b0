/*
 * Shipping data for an item: three strings plus an array of fee strings.
 */
package com.taobao.business.detail.dataobject;

/**
 * 运费
 */
public class Delivery {
	public String deliveryFeeType;
	public String title;
	public String destination;
	public String[] deliveryFees;
}
