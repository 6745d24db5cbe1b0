/*
 * A button-type dynamic form item that carries a single string value; getDataType always answers
 * TYPE_BUTTON.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

/**
 * 按钮动态表单类型信息数据
 */
public class ButtonFormatData extends IPurchaseDynamicData {

	private String value;

	@Override
	public String getDataType() {
		return TYPE_BUTTON;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
