/*
 * Purchase options as strings: buy support, cart support, a tag and a URL.
 */
package com.taobao.business.detail.dataobject;

/**
 * 能否购买、加入购物车
 */
public class Trade {
	public String buySupport;
	public String cartSupport;
	public String tag;
	public String url;
}
