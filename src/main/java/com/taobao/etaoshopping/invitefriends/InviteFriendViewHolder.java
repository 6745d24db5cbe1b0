/*
 * Holds the nickname text, head icon and invite button of one invite-friend row, filled by its
 * adapter.
 */
package com.taobao.etaoshopping.invitefriends;

import android.taobao.datalogic.ViewHolder;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class InviteFriendViewHolder extends ViewHolder{

	public TextView nicknameView;
	
	public ImageView headIconView;
	
	public Button inviteButton;
}
