/*
 * Holds two strings read from the attributes object inside the all-orders hidden data. The parser
 * fills each one only when its key is present.
 */
package com.taobao.business.purchase.dataobject.apidata.cartapidata;

public class CartAllOrderHiddenData {

	public static final String ORDER_INFO_STRING = "orderInfoString";
	public static final String CARTIDS = "cartIds";
	/**
	 * JSON key of the nested object that holds cartIds and orderInfoString; the class itself has
	 * no field for it.
	 */
	public static final String ATTIBUTES = "attributes";
	private String orderInfoString;
	private String cartIds;

	public String getOrderInfoString() {
		return orderInfoString;
	}

	public void setOrderInfoString(String orderInfoString) {
		this.orderInfoString = orderInfoString;
	}

	public String getCartIds() {
		return cartIds;
	}

	public void setCartIds(String cartIds) {
		this.cartIds = cartIds;
	}

}
