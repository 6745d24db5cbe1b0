/*
 * Keeps the four child views of one message row, found once by ListMsgListAdapter.view2Holder and
 * filled again on each bindView.
 */
package com.taobao.etaoshopping.messages;

import android.taobao.datalogic.ViewHolder;
import android.widget.ImageView;
import android.widget.TextView;

public class ListMsgViewHolder extends ViewHolder {

    public ImageView avatar;
    public TextView nickAction;
    public TextView createTime;
    public TextView content;

}
