/*
 * Caches the keyword TextView of one suggestion row so binding skips the view lookup.
 */
package com.taobao.etaoshopping.assocword.ui;

import android.taobao.datalogic.ViewHolder;
import android.widget.TextView;

public class WordViewHolder extends ViewHolder {
	public  TextView keywordView;
}
