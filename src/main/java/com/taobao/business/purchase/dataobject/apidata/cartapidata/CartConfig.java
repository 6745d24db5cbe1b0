/*
 * Plain bean of three string properties, id, name and type, with getters and setters that do no
 * checks, so any of them may be null.
 */
package com.taobao.business.purchase.dataobject.apidata.cartapidata;

/**
 * 购物车订单的配置项
 */
public class CartConfig {

	private String id;
	private String name;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
