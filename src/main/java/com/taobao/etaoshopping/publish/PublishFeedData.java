package com.taobao.etaoshopping.publish;

import android.taobao.dataservice.ResultDataObject;

/**
 * 一篇待发布的鲜人荐：发布页编辑它，PublishFeedProvider 发送它，草稿箱以 JSON 存它
 */
public class PublishFeedData extends ResultDataObject {
	private static final long serialVersionUID = 1L;

	// 100 original, 102 original about a shop, 103 forward, 104 forward of a shop feed
	public String type;
	public String tuiUserId;
	public String content;
	// local picture paths separated by ";", the uploaded picture paths once published
	public String pics;

	// the shop (poiId) the feed is about
	public String itemId;
	public String shopName;

	public String latitude;
	public String longitude;
	public String city;
	public String address;

	public boolean syncSina;

	// the original feed of a forward
	public String origFeedId;
	public String origContent;
	public String origOwnerId;
	public String origUserNick;
	public String origPics;
	// the forward being forwarded, if any
	public String forwardFeedId;

	// the new feed's id once published
	public String feedId;
	public String publishTime;

	// position in the drafts list, -1 when not opened from the drafts
	public int draftIndex = -1;
}
