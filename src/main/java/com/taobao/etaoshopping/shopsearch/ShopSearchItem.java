/*
 * One shop (POI) search result as a flat list item. It holds identity, owner, position and
 * pictures, address parts, contact, category, opening hours, tags and promotions, recommender,
 * fans, a collected flag, coordinates and distance.
 */
package com.taobao.etaoshopping.shopsearch;

import android.taobao.datalogic.ItemDataObject;

/**
 * 店铺(POI)搜索结果的一项
 */
public class ShopSearchItem extends ItemDataObject {

	public String poiId;
	public String name;
	public String subname;
	public String userId;
	public String userNick;
	public String latlng;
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
	public String shoptags;
	public String promotions;
	/**
	 * The only int field; every other field is a String.
	 */
	public int promotionCount;
	public String tbShopId;
	public String tuiUserId;
	public String tuiUserNick;
	public String fansCount;
	public String isCollected;
	public String auctionInfo;
	public String posX;
	public String posY;
	public String distance;

}
