/*
 * One property value: name, id, image URL and alias, all as strings.
 */
package com.taobao.business.detail.dataobject;

/**
 * 属性的一个值
 */
public class PropValues {
	public String name;
	public String valueId;
	public String imgUrl;
	public String valueAlias;
}
