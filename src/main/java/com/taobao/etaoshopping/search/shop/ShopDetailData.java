/*
 * Details of one shop, with an error code and an error message stored alongside the shop fields.
 */
package com.taobao.etaoshopping.search.shop;

import android.taobao.dataservice.ResultDataObject;

/**
 * 店铺详情
 */
public class ShopDetailData extends ResultDataObject {
	private static final long serialVersionUID = 1L;

	public String errorCode;
	public String errorMessage;

	public String poiId;
	public String name;
	public String subname;
	public String address;
	public String cityName;
	public String districtName;
	public String trafficInfo;
	public String tel;
	public String catId;
	public String catPath;
	public String distance;
	public String shopTags;
	public String promotionTitle;
	/**
	 * An int, unlike the string fields around it.
	 */
	public int promotionCount;
	public String collectFlag;
	/** 纬度、经度 */
	public String x;
	public String y;
}
