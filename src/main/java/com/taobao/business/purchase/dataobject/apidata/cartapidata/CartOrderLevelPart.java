/*
 * Holds the order-level display text (promotion description and total price) and the hidden data
 * for one order. The hidden data splits the JSON attributes object into post, seq and a map of the
 * remaining keys. Each key is routed by a substring match on its name.
 */
package com.taobao.business.purchase.dataobject.apidata.cartapidata;

import java.util.Map;

public class CartOrderLevelPart {
	private CartOrderDisplayPart cartOrderDisplayPart;

	public CartOrderDisplayPart getCartOrderDisplayPart() {
		return cartOrderDisplayPart;
	}

	public void setCartOrderDisplayPart(CartOrderDisplayPart cartOrderDisplayPart) {
		this.cartOrderDisplayPart = cartOrderDisplayPart;
	}

	public static final String CART_ORDER_DISPLAYPART = "cartOrderDisplayPart";

	/**
	 * Public fields assigned directly by the parser; a missing key leaves its field null.
	 */
	public static class CartOrderDisplayPart {
		public static final String ORDER_PROM_DESC = "orderPromDesc";
		public String orderPromDesc;
		public static final String ORDER_TOTAL_PRICE = "orderTotalPrice";
		public String orderTotalPrice;
	}

	private CartOrderHiddenData cartOrderHiddenData;

	public CartOrderHiddenData getCartOrderHiddenData() {
		return cartOrderHiddenData;
	}

	public void setCartOrderHiddenData(CartOrderHiddenData cartOrderHiddenData) {
		this.cartOrderHiddenData = cartOrderHiddenData;
	}

	public static final String CART_ORDER_HIDDENDATA = "cartOrderHiddenData";

	public static class CartOrderHiddenData {
		public static final String POST = "post";
		public static final String SEQ = "seq";

		/**
		 * The parser creates this map lazily, on the first attribute key that contains neither
		 * post nor seq. It stays null when no such key exists.
		 */
		private Map<String, String> dynamicHidden;
		private String post;
		private String seq;

		public String getSeq() {
			return seq;
		}

		public void setSeq(String seq) {
			this.seq = seq;
		}

		public String getPost() {
			return post;
		}

		public void setPost(String post) {
			this.post = post;
		}

		public Map<String, String> getDynamicHidden() {
			return dynamicHidden;
		}

		public void setDynamicHidden(Map<String, String> dynamicHidden) {
			this.dynamicHidden = dynamicHidden;
		}

	}
}
