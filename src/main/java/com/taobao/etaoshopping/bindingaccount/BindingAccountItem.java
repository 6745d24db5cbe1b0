/*
 * One resultList entry from the binding-account reply, four strings, null until parsed.
 */
package com.taobao.etaoshopping.bindingaccount;

public class BindingAccountItem {

	public String	outUserId	= null;
	public String	outUserNick	= null;
	public String	userType	= null;
	public String	isMain		= null;

}
