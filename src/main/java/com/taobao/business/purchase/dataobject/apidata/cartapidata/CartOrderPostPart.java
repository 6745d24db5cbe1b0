/*
 * Holds an order's delivery options plus the indexes of the default option and the selected
 * option.
 */
package com.taobao.business.purchase.dataobject.apidata.cartapidata;

public class CartOrderPostPart {

	public static final String ORDER_POST_INFOPART = "orderPostInfoPart";
	public static final String ORDER_POST_INFOPART_LIST = "orderPostInfoPartList";

	private PostInfo[] orderPostInfoPartList;

	/**
	 * Both indexes start at 0. The parser sets them to the last list entry whose mode equals the
	 * default mode, so they stay 0 when nothing matches or the list is absent.
	 */
	private int defaultPostIndex = 0;
	private int currentPostIndex = 0;

	public int getdefaultPostIndex() {
		return defaultPostIndex;
	}

	public void setdefaultPostIndex(final int defaultPostIndex) {
		this.defaultPostIndex = defaultPostIndex;
	}

	public int getCurrentPostIndex() {
		return currentPostIndex;
	}

	public void setCurrentPostIndex(final int currentPostIndex) {
		this.currentPostIndex = currentPostIndex;
	}

	public PostInfo[] getOrderPostInfoPartList() {
		return orderPostInfoPartList;
	}

	public void setOrderPostInfoPartList(final PostInfo[] orderPostInfoPartList) {
		this.orderPostInfoPartList = orderPostInfoPartList;
	}

}
