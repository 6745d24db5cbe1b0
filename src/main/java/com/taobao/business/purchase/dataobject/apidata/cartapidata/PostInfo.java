/*
 * One shipping option: mode, display name and fee, all strings with plain accessors. The fee is
 * not parsed here.
 */
package com.taobao.business.purchase.dataobject.apidata.cartapidata;

/**
 * 一种运送方式及运费
 */
public class PostInfo {

	private String mode;
	private String name;
	private String postFee;

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPostFee() {
		return postFee;
	}

	public void setPostFee(String postFee) {
		this.postFee = postFee;
	}
}
