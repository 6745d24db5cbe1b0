/*
 * One item of an auction (offer) search result. It is a serializable record of ids, seller,
 * prices, picture, time window, links, position and distance, and every field is kept as a String.
 */
package com.taobao.etaoshopping.auctionsearch;

import android.taobao.datalogic.ItemDataObject;

import java.io.Serializable;

/**
 * 宝贝(优惠)搜索结果的一项
 */
public class AuctionData extends ItemDataObject implements Serializable {
	/**
	 * Fixed at 1, so serialized copies stay readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String nid;
	public String oriId;
	public String title;
	public String poiName;
	public String userId;
	public String nick;
	public String shopId;
	public String userType;
	public String localAddress;
	public String epid;
	public String biz30day;
	public String pictUrl;
	public String images;
	public String quantity;
	public String ratesum;
	public String realPostFee;
	public String reservePrice;
	public String rawPrice;
	public String tel;
	public String type;
	public String description;
	public String startTime;
	public String endTime;
	public String website;
	public String url;
	public String wapUrl;
	public String posX;
	public String posY;
	public String distance;
}
