/*
 * Result object that carries the parsed items array alongside the inherited fields a and b, which
 * syncPaser sets.
 */
package com.taobao.etaoshopping.bindingaccount;

import android.taobao.dataservice.ResultDataObject;

public class BindingAccountListData extends ResultDataObject {

	private static final long		serialVersionUID	= 1L;

	public BindingAccountItem[]		items;
}
