/*
 * Pairs the sale properties with the SkuItem array of stock units.
 */
package com.taobao.business.detail.dataobject;

/**
 * 销售属性和库存单元
 */
public class Sku {
	public PropItem[] props;
	public SkuItem[] skus;
}
