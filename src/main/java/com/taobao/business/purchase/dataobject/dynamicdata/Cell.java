/*
 * One option of a choice form item: key, name, value and type strings with plain accessors.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

/**
 * 选择类表单项的一个选项
 */
public class Cell {

	private String key;
	private String name;
	private String value;
	/**
	 * Any string is accepted here, and no value is checked.
	 */
	private String type;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
