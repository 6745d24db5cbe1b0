package com.taobao.business.purchase.dataobject.apidata.classicapidata;

/**
 * Type tags for dynamic form entries. Each form data class shown returns one of these from
 * getDataType.
 */
public interface IQueryTradeDataFormat {
	/**
	 * 文本框 常量
	 */
	public static final String TYPE_INPUT = "input";
	/**
	 * 联动框 常量
	 */
	public static final String TYPE_CASCADE = "cascade";
	/**
	 * 复选框 常量
	 */
	public static final String TYPE_CHECKBOX = "checkbox";
	/**
	 * 标签 常量
	 */
	public static final String TYPE_LABEL = "label";
	/**
	 * 单选框 常量
	 */
	public static final String TYPE_RADIO = "radio";
	/**
	 * 下拉选择框 常量
	 */
	public static final String TYPE_SELECT = "select";
	/**
	 * 按钮 常量
	 */
	public static final String TYPE_BUTTON = "button";
	/**
	 * 超链接 常量
	 */
	public static final String TYPE_LINK = "link";
	/**
	 * 图片 常量
	 */
	public static final String TYPE_IMAGE = "image";

	/**
	 * Type strings are compared with equals, which is case-sensitive, so the capital C in this
	 * value counts.
	 */
	public static final String TYPE_CHECKBUTTON = "CheckButton";

	/**
	 * 获取动态表单类型描述
	 * @return
	 */
    public String getDataType();
}
