/*
 * Wraps the item's guarantees in a single public array field.
 */
package com.taobao.business.detail.dataobject;

/**
 * 保障
 */
public class Guarantees {
	public GuaranteeItem[] guarantee;
}
