/*
 * One guarantee, held as a title string and an icon string.
 */
package com.taobao.business.detail.dataobject;

/**
 * 一项保障
 */
public class GuaranteeItem {
	public String title;
	public String icon;
}
