/*
 * Keeps the two text views of one draft row so they can be reused.
 */
package com.taobao.etaoshopping.drafts;

import android.taobao.datalogic.ViewHolder;
import android.widget.TextView;

/**
 * 
 * 草稿箱流Holder
 *
 */
public class DraftHolder extends ViewHolder{
	public TextView	contentView;
	public TextView	timeView;
}
