/*
 * Extra promotion fields, all strings, including counts that are left unparsed.
 */
package com.taobao.business.detail.dataobject;

/**
 * 促销的附加信息
 */
public class PromotionItemExt {
	public String tjbNeed;
	public String limit_count;
	public String remaining;
	public String itemId;
}
