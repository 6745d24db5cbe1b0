/*
 * Seller data held as public strings, with numbers and flags left unparsed, plus an Evaluate that
 * holds the seller's three ratings.
 */
package com.taobao.business.detail.dataobject;

/**
 * 卖家
 */
public class Seller {
	public String tollFreeNumber;
	public String tollFreeSubNumber;
	public String certify;
	public String goodRatePercentage;
	public String location;
	public String mobile;
	public String phone;
	public String nick;
	public String type;
	public String userNumId;
	public String userRegDate;
	public String shopTitle;
	public String credit_level;
	public Evaluate evaluate;
}
