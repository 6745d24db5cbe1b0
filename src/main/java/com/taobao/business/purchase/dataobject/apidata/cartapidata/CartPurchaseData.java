/*
 * Top-level result of parsing a confirm-order response: the delivery address, one manifest part
 * per order, and the all-orders manifest part. The parser reads all three from the object under
 * confirmOrderInfo. It does not set err_code or err_info.
 */
package com.taobao.business.purchase.dataobject.apidata.cartapidata;

import com.taobao.business.delivery.dataobject.DeliveryInfo;

/**
 * 确认订单返回的数据结构
 */
public class CartPurchaseData {

	public static final String MANIFESTPART = "manifestPart";
	private ManifestPart manifestPart;
	public static final String CART_ORDER_MANIFESTPARTLIST = "cartOrderManifestPartList";
	private CartOrderManifestPart[] cartOrderManifestPartList;
	public static final String ADDRESSPART = "addressPart";
	private DeliveryInfo addressPart;
	private String err_code;
	private String err_info;

	public ManifestPart getManifestPart() {
		return manifestPart;
	}

	public void setManifestPart(ManifestPart manifestPart) {
		this.manifestPart = manifestPart;
	}

	public CartOrderManifestPart[] getCartOrderManifestPartList() {
		return cartOrderManifestPartList;
	}

	public void setCartOrderManifestPartList(CartOrderManifestPart[] cartOrderManifestPartList) {
		this.cartOrderManifestPartList = cartOrderManifestPartList;
	}

	public DeliveryInfo getAddressPart() {
		return addressPart;
	}

	public void setAddressPart(DeliveryInfo addressPart) {
		this.addressPart = addressPart;
	}

	/**
	 * Key of the wrapper object that contains addressPart, cartOrderManifestPartList and
	 * manifestPart.
	 */
	public static final String CONFIRMORDERINFO = "confirmOrderInfo";

	public String getErr_code() {
		return err_code;
	}

	public void setErr_code(String err_code) {
		this.err_code = err_code;
	}

	public String getErr_info() {
		return err_info;
	}

	public void setErr_info(String err_info) {
		this.err_info = err_info;
	}

}
