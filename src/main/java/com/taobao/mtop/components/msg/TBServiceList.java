/*
 * Holds the service names that TBMsgMgr uses as keys in its service table and as packet
 * destinations. Most are built from a private shared prefix plus a suffix. CART, DETAIL and
 * FAVORITE are written out in full with that same prefix, so every name starts with it. All are
 * compile-time constants.
 */
package com.taobao.mtop.components.msg;

/**
 * 内部服务列表
 */
public final class TBServiceList {

	/**
	 * 购物车
	 */
	public static final String CART = "com.taobao.mtop.components.comp.cart";

	/**
	 * 详情
	 */
	public static final String DETAIL = "com.taobao.mtop.components.comp.detail";

	/**
	 * 收藏夹
	 */
	public static final String FAVORITE = "com.taobao.mtop.components.comp.favorite";

	/**
	 * 内部包配置
	 */
	private static final String INTERNAL_SERVICE = "com.taobao.mtop.components.comp.";

	public static final String LOGIN = INTERNAL_SERVICE + "login";

	public static final String LOGISTICS = INTERNAL_SERVICE + "logistics";

	public static final String ORDER = INTERNAL_SERVICE + "order";

	public static final String PAY = INTERNAL_SERVICE + "pay";
	/**
	 * 注册
	 */
	public static final String REGISTER = INTERNAL_SERVICE + "register";

	public static final String SEARCH = INTERNAL_SERVICE + "search";

	public static final String TOPCART = INTERNAL_SERVICE + "topcart";

	/**
	 * 无线淘宝中直接登录的服务
	 */
	public static final String TOPLOGIN = INTERNAL_SERVICE + "toplogin";

	/**
	 * 我的淘宝
	 */
	public static final String TRADE = INTERNAL_SERVICE + "trade";

	/**
	 * 我的旺旺好友列表
	 */
	public static final String WANGWANG = INTERNAL_SERVICE + "wangwang";

	/**
	 * 我的旺旺
	 */
	public static final String WW = INTERNAL_SERVICE + "ww";

}
