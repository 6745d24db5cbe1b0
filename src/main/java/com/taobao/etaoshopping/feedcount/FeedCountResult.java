/*
 * Result of the feed-count call; result holds the count as text.
 */
package com.taobao.etaoshopping.feedcount;

import android.taobao.dataservice.ResultDataObject;

public class FeedCountResult extends ResultDataObject {
	private static final long serialVersionUID = 1L;
	// 后面多少篇鲜人荐
	public String result;	
}
