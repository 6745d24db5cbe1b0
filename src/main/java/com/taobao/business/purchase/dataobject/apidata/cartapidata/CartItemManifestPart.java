/*
 * Models one item entry of an order. It has a display section with title, picture, price, quantity
 * and SKU text, and a hidden section with the cart, item and SKU ids and the old price. It also
 * has a free-form attribute map. Each string constant is the JSON key the parser checks before
 * filling the matching field. Any section that is absent from the JSON stays null.
 */
package com.taobao.business.purchase.dataobject.apidata.cartapidata;

import java.util.Map;

public class CartItemManifestPart {
	private CartItemDisplayPart cartItemDisplayPart;

	public CartItemDisplayPart getCartItemDisplayPart() {
		return cartItemDisplayPart;
	}

	public void setCartItemDisplayPart(CartItemDisplayPart cartItemDisplayPart) {
		this.cartItemDisplayPart = cartItemDisplayPart;
	}

	public static final String CART_ITEM_DISPLAYPART = "cartItemDisplayPart";

	/**
	 * The fields are public and the parser assigns them directly; any key missing from the JSON
	 * leaves its field null.
	 */
	public static class CartItemDisplayPart {
		public static final String PIC = "pic";
		public String pic;
		public static final String PROMPRICE = "promPrice";
		public String promPrice;
		public static final String QUANTITY = "quantity";
		public String quantity;
		public static final String SKUINFO = "skuInfo";
		public String skuInfo;
		public static final String TITLE = "title";
		public String title;

	}

	private CartItemHiddenPart cartItemHiddenPart;
	public static final String CART_ITEM_HIDDENPART = "cartItemHiddenPart";

	public CartItemHiddenPart getCartItemHiddenPart() {
		return cartItemHiddenPart;
	}

	public void setCartItemHiddenPart(CartItemHiddenPart cartItemHiddenPart) {
		this.cartItemHiddenPart = cartItemHiddenPart;
	}

	public static class CartItemHiddenPart {
		public static final String CARTID = "cartId";

		public String cartId;
		public static final String ITEMID = "itemId";

		public String itemId;
		public static final String OLDPRICE = "oldPrice";

		public String oldPrice;
		public static final String SKUID = "skuId";

		public String skuId;

	}

	private CartItemHiddenData cartItemHiddenData;

	public CartItemHiddenData getCartItemHiddenData() {
		return cartItemHiddenData;
	}

	public void setCartItemHiddenData(CartItemHiddenData cartItemHiddenData) {
		this.cartItemHiddenData = cartItemHiddenData;
	}

	public static final String CART_ITEM_HIDDENDATA = "cartItemHiddenData";

	public static class CartItemHiddenData {
		/**
		 * Holds a copy of every key and value from the attributes object; it is an empty map when
		 * that object has no keys.
		 */
		public Map<String, String> dataMap;
		public static final String ATTUBUTES = "attributes";
	}

}
