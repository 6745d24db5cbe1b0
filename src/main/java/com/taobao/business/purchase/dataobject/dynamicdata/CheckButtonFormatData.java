/*
 * A checkable button form item: a value plus a Feature whose checked, disabled, group and price
 * are all strings. getDataType always returns TYPE_CHECKBUTTON.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

/**
 * 可勾选按钮动态表单类型信息数据
 */
public class CheckButtonFormatData extends IPurchaseDynamicData {

	private String value;
	/**
	 * Stays null until setFeature is called.
	 */
	private Feature feature;

	@Override
	public String getDataType() {
		return TYPE_CHECKBUTTON;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Feature getFeature() {
		return feature;
	}

	public void setFeature(Feature feature) {
		this.feature = feature;
	}

	/**
	 * The flags are strings rather than booleans, so callers must compare text to read checked or
	 * disabled.
	 */
	public static class Feature {
		private String checked;
		private String disabled;
		private String group;
		private String price;

		public String getChecked() {
			return checked;
		}

		public void setChecked(String checked) {
			this.checked = checked;
		}

		public String getDisabled() {
			return disabled;
		}

		public void setDisabled(String disabled) {
			this.disabled = disabled;
		}

		public String getGroup() {
			return group;
		}

		public void setGroup(String group) {
			this.group = group;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}
}
