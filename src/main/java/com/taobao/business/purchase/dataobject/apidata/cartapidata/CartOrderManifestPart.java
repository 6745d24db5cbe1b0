/*
 * Groups one order of the confirm-order response: its cart config, its item entries, its
 * order-level display and hidden data, and its delivery options. The constants are the JSON keys
 * the parser looks up in each order object. Any section it does not find stays null, so readers
 * must null-check every getter.
 */
package com.taobao.business.purchase.dataobject.apidata.cartapidata;

/**
 * 第二级结构体
 * 
 */
public class CartOrderManifestPart {

	public static final String CARTCONFIG = "cartConfig";
	/**
	 * Holds id, name and type, each set only if that key is present in cartConfig.
	 */
	private CartConfig cartconfig;
	public static final String CART_ITEM_MANIFEST_PARTLIST = "cartItemManifestPartList";
	private CartItemManifestPart[] cartItemManifestPartList;
	public static final String CART_ORDER_LEVEL_PART = "cartOrderLevelPart";
	private CartOrderLevelPart cartOrderLevelPart;
	public static final String CART_ORDER_POST_PART = "cartOrderPostPart";
	private CartOrderPostPart cartOrderPostPart;

	public CartConfig getCartconfig() {
		return cartconfig;
	}

	public void setCartconfig(CartConfig cartconfig) {
		this.cartconfig = cartconfig;
	}

	public CartItemManifestPart[] getCartItemManifestPartList() {
		return cartItemManifestPartList;
	}

	public void setCartItemManifestPartList(CartItemManifestPart[] cartItemManifestPartList) {
		this.cartItemManifestPartList = cartItemManifestPartList;
	}

	public CartOrderLevelPart getCartOrderLevelPart() {
		return cartOrderLevelPart;
	}

	public void setCartOrderLevelPart(CartOrderLevelPart cartOrderLevelPart) {
		this.cartOrderLevelPart = cartOrderLevelPart;
	}

	public CartOrderPostPart getCartOrderPostPart() {
		return cartOrderPostPart;
	}

	public void setCartOrderPostPart(CartOrderPostPart cartOrderPostPart) {
		this.cartOrderPostPart = cartOrderPostPart;
	}

}
