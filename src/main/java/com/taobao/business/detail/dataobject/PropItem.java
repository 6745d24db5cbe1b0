/*
 * One property: id and name strings together with its array of PropValues.
 */
package com.taobao.business.detail.dataobject;

/**
 * 一个属性
 */
public class PropItem {
	public String propId;
	public String propName;
	public PropValues[] values;
}
