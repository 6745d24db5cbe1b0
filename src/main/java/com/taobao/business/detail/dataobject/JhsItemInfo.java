/*
 * Group-buy data held as plain strings, with prices, counts and times left unparsed.
 */
package com.taobao.business.detail.dataobject;

/**
 * 聚划算信息
 */
public class JhsItemInfo {
	public String activityPrice;
	public String discount;
	public String groupId;
	public String soldCount;
	public String limitNum;
	public String onlineStartTime;
	public String onlineEndTime;
	public String jhsItemStatus;
	public String payPostage;
}
