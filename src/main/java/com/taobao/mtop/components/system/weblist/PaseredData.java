/*
 * Holds one parsed list response: a success flag, an error code, a completion flag, the total item
 * count, item rows as string maps keyed by the PRD_ constants, an extra object and the next index.
 * WebDummyAdapter passes it to TAdapter.addItems and reads totalnum and extenddata to decide
 * whether the request failed.
 */
package com.taobao.mtop.components.system.weblist;

import java.util.Map;
import java.util.Vector;

/**
 * 从服务器返回数据保存类。
 *
 */
public class PaseredData {
	public boolean result;
	public static final int PARSE_ERROR = 1;
	public static final int TIME_OUT = 2;
	public static final int NO_ITEMARRAY = 3;
	
	
	public int errorCode;
	public boolean isFinshed;
	/**
	 * Zero on any page after the first makes WebDummyAdapter treat the response as a failure;
	 * otherwise the value goes to WebListHelper.setTotalNum.
	 */
	public int totalnum;
	
	//以下是返回的item中的数据内容
	public static final String PRD_NICK = "nick";//卖家昵称
	public static final String PRD_PICURL = "pic_path";//商品主图
	public static final String PRD_SHOP_PICURL = "shopLogoUrl";//小店店标
	public static final String PRD_TITLE = "title";//商品名字
	public static final String PRD_TITLE_SHOP = "shopTitle";//小店名字
	public static final String PRD_PRICE = "price" ;
	public static final String PRD_ITEM_ID = "item_id";//商品ID
	public static final String PRD_SELLED = "sold";//商品成交量
	public static final String PRD_SUID = "suid";
	public static final String PRD_AREA = "location";//商品所在地
	/**
	 * Same key as PRD_AREA, so both name one entry; PRD_CREDIT_SHOP likewise shares "ratesum" with
	 * PRD_CREDIT.
	 */
	public static final String PRD_AREA_SHOP = "location";//商品所在地
	public static final String PRD_PRICEWITHRATE = "priceWithRate";//商品折合价格
	public static final String PRD_ISINLIMIT = "isInLimitPromotion";//是否限时打折
	public static final String PRD_CREDIT = "ratesum";//商品卖家信用
	public static final String PRD_CREDIT_SHOP = "ratesum";//商品卖家信用
	public static final String PRD_MAINBUSINESS = "mainBusiness" ;
	public static final String PRD_USERID = "userId" ;
	public static final String PRD_USER_TYPE = "userType" ;
	public static final String PRD_SHOPAUCTIONSEARCH = "shopAuctionSearch" ;
	public static final String PRD_DETAIL_URL = "auctionURL";//商品的详情页面Url
	public static final String PRD_ISB = "isb";//商品的isb信息
	
	
	
	/**
	 * 返回的item内容， 需要展现在list中的Item数据组。
	 */
	public Vector<Map<String, String>> data;
	/**
	 * 额外数据。
	 */
	public Object extenddata;
	
	/*用来返回该次请求在数据源列表中的页码信息。*/
	public int NextIndex = -1;

	public int pageStep = 1;
	
	public PaseredData(){
		result = true;
		isFinshed = false;
	}
}
