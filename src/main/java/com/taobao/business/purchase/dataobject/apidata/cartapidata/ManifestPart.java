/*
 * Holds the two sections that apply to all orders together. One is hidden data with the cart ids
 * and order info strings; the other is the hidden part with tmallPoint. The parser sets each one
 * only when its section and the key it needs are present, so either getter can return null.
 */
package com.taobao.business.purchase.dataobject.apidata.cartapidata;

public class ManifestPart {
	public ManifestPart() {
	}

	public static final String CARTALL_ORDER_HIDDENPART = "cartAllOrderHiddenPart";
	private CartAllOrderHiddenPart cartAllOrderHiddenPart;
	public static final String CARTALL_ORDER_HIDDENDATA = "cartAllOrderHiddenData";
	private CartAllOrderHiddenData cartAllOrderHiddenData;

	public CartAllOrderHiddenPart getCartAllOrderHiddenPart() {
		return cartAllOrderHiddenPart;
	}

	public void setCartAllOrderHiddenPart(CartAllOrderHiddenPart cartAllOrderHiddenPart) {
		this.cartAllOrderHiddenPart = cartAllOrderHiddenPart;
	}

	public CartAllOrderHiddenData getCartAllOrderHiddenData() {
		return cartAllOrderHiddenData;
	}

	public void setCartAllOrderHiddenData(CartAllOrderHiddenData cartAllOrderHiddenData) {
		this.cartAllOrderHiddenData = cartAllOrderHiddenData;
	}

}
