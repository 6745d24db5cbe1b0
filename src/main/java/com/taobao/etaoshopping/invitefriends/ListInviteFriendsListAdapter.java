/*
 * Binds follow items to invite-friend rows. view2Holder looks up a row's views once and attaches
 * the shared click listener to its invite button, and bindView fills the avatar and nickname and
 * tags the button with the nick, so one listener can tell which friend was chosen.
 */
package com.taobao.etaoshopping.invitefriends;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.follow2.FollowItem;

public class ListInviteFriendsListAdapter extends ListBaseAdapter{

	private View.OnClickListener mClickListener = null;
	
	public ListInviteFriendsListAdapter(Context context, int rowViewId) {
		super(context, rowViewId);
	}

	@Override
	protected ViewHolder view2Holder(View view) {
		InviteFriendViewHolder viewHolderTag = null;
		
		if (view != null) {
			viewHolderTag = new InviteFriendViewHolder();
			viewHolderTag.headIconView = (ImageView) view.findViewById(R.id.head_icon);
			viewHolderTag.nicknameView = (TextView) view.findViewById(R.id.nickname);
			viewHolderTag.inviteButton = (Button) view.findViewById(R.id.invite);
			// The listener is read when the holder is built, so setOnClickListener must come
			// before rows are created; rows built earlier keep the listener they had, possibly
			// null.
			viewHolderTag.inviteButton.setOnClickListener(mClickListener);
		}
		
		return viewHolderTag;
	}
	@Override
	protected void bindView(ViewHolder viewHolderTag, ItemDataObject data) {
		InviteFriendViewHolder mViewHolderTag = (InviteFriendViewHolder)viewHolderTag;
		FollowItem dataObject = (FollowItem)data;
		
		// When the head picture cannot be set, the default head icon is shown instead.
		if (!setImageDrawable(dataObject.headPic, mViewHolderTag.headIconView)){
			mViewHolderTag.headIconView.setImageResource(R.drawable.headicon_default);
		}
		
		mViewHolderTag.nicknameView.setText(dataObject.nick);
		
		// The nick stored as the tag is what the click listener reads back through getTag.
		mViewHolderTag.inviteButton.setTag(dataObject.nick);
	}

	public void setOnClickListener(View.OnClickListener listener){
		
		mClickListener = listener;
	}
	
}
