/*
 * A shop the user has collected, as a flat list item. It holds identity, owner, pictures, address
 * parts, contact, category, opening hours, tags and promotions, recommender, fan count, a
 * collected flag and coordinates. Every field, counts and flags included, is a String.
 */
package com.taobao.etaoshopping.collectedpoi;

import android.taobao.datalogic.ItemDataObject;

/**
 * 收藏的店铺
 */
public class CollectedItem extends ItemDataObject {

	public String poiId;
	public String name;
	public String subname;
	public String userId;
	public String userNick;
	public String distance;
	public String pictUrl;
	public String images;
	public String address;
	public String cityName;
	public String districtName;
	public String trafficInfo;
	public String tel;
	public String description;
	public String catId;
	public String catIdPath;
	public String openTime;
	public String closeTime;
	public String type;
	public String status;
	public String shopTags;
	public String promotions;
	public String promotionCount;
	public String tbShopId;
	public String tuiUserId;
	public String tuiUserNick;
	public String fansCount;
	public String isCollected;
	public String auctionInfo;
	public String latLngX;
	public String latLngY;
}
