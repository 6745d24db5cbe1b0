/*
 * Carries the tmallPoint string from the all-orders hidden part; the parser creates it only when
 * that key is present.
 */
package com.taobao.business.purchase.dataobject.apidata.cartapidata;

public class CartAllOrderHiddenPart {
	public static final String TMALLPOINT = "tmallPoint";
	private String tmallPoint;

	public String getTmallPoint() {
		return tmallPoint;
	}

	public void setTmallPoint(String tmallPoint) {
		this.tmallPoint = tmallPoint;
	}

}
