/*
 * Binds search-user results into rows that hold a nickname and a follow toggle. view2Holder
 * attaches the listener stored by setOnClickListener to each new toggle. The three-argument
 * bindView tags the toggle with its row position, so the click listener can tell which item was
 * tapped. The two-argument bindView sets the nickname and, when follow actions are enabled, the
 * toggle's text and checked state.
 */
package com.taobao.etaoshopping.searchuser.ui;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.search.user.SearchUserItem;

public class SearchUserListAdapter extends ListBaseAdapter {
	private View.OnClickListener mClickListener = null;
	// 是否显示关注/取消关注按钮
	private boolean isNeedAttention = false;
	public SearchUserListAdapter(Context context, int layoutId, boolean auth) {
		super(context,layoutId);
		isNeedAttention = auth;
	}

	@Override
	protected ViewHolder view2Holder(View view) {
		SearchUserViewHolder holder = null;

		if (view != null) {
			holder = new SearchUserViewHolder();
			holder.nickView = (TextView) view.findViewById(R.id.tuiUserNick);
			holder.followButton = (ToggleButton) view.findViewById(R.id.follow_or_cancel);
			// mClickListener is read when the holder is created, so a later setOnClickListener
			// call does not reach toggles that already exist.
			holder.followButton.setOnClickListener(mClickListener);
		}

		return holder;
	}

	@Override
	protected void bindView(ViewHolder holder, ItemDataObject dataObject, int pos) {
		// The position tag is replaced on every bind, so it always matches the item the row
		// currently shows.
		super.bindView(holder, dataObject, pos);
		((SearchUserViewHolder)holder).followButton.setTag(Integer.valueOf(pos));
	}

	@Override
	protected void bindView(ViewHolder holder, ItemDataObject dataObject) {
		SearchUserViewHolder searchUserViewHolder = (SearchUserViewHolder) holder;
		SearchUserItem item = (SearchUserItem) dataObject;

		searchUserViewHolder.nickView.setText(item.tuiUserNick);
		
		if(isNeedAttention){
			searchUserViewHolder.followButton.setVisibility(View.VISIBLE);
			// Only followStatus "1" counts as followed, which checks the toggle and shows the
			// remove-follow text; null or any other value shows the add-follow text unchecked.
			if(item.followStatus != null && item.followStatus.equals("1")){
				searchUserViewHolder.followButton.setText(TaoApplication.
						resources.getString(R.string.action_remove_follow));
				searchUserViewHolder.followButton.setChecked(true);
			}else{
				searchUserViewHolder.followButton.setText(TaoApplication.
						resources.getString(R.string.action_add_follow2));
				searchUserViewHolder.followButton.setChecked(false);
			}
		}else{
			searchUserViewHolder.followButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Call this before rows are created, since the listener is attached only in view2Holder.
	 */
	public void setOnClickListener(View.OnClickListener l){
		mClickListener = l;
	}
}
