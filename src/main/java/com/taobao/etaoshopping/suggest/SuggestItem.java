/*
 * One suggestion entry, holding its keyword and count as strings.
 */
package com.taobao.etaoshopping.suggest;

import android.taobao.datalogic.ItemDataObject;

/**
 * 提示词实体类
 * 
 */
public class SuggestItem extends ItemDataObject {

    public String count = null;

	public String keyword = null;

}
