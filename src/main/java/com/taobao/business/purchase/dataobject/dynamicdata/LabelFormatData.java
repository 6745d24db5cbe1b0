/*
 * A label form item: a string value plus a Feature carrying a desc string. getDataType always
 * returns TYPE_LABEL.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

/**
 * 文字说明动态表单类型信息数据
 */
public class LabelFormatData extends IPurchaseDynamicData {

	private String value;
	private Feature feature;

	@Override
	public String getDataType() {
		return TYPE_LABEL;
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
	 * This Feature is separate from CheckButtonFormatData.Feature despite the shared name.
	 */
	public static class Feature {
		private String desc;

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}
	}
}
