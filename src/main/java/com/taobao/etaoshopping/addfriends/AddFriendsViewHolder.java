/*
 * Caches one friend row's tip, head picture, nickname and follow toggle views, so
 * ListAddFriendsListAdapter can rebind them without repeated lookups.
 */
package com.taobao.etaoshopping.addfriends;

import android.taobao.datalogic.ViewHolder;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

public class AddFriendsViewHolder extends ViewHolder {
    public TextView tipView;
    public ImageView headIcon;
    public TextView nicknameView;
    public ToggleButton followToggle;
}
