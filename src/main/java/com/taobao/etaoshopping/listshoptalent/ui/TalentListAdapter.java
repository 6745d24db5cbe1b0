/*
 * Fills talent rows from RecommendFollowItem data. view2Holder caches a row's photo, talent name
 * and attention button, and bindView fills them for each item. The photo is a 60x60 image built
 * from headPic, with a placeholder background when no image is set. The attention button gets the
 * shared click listener and holds the item as its tag, so a single listener can find which talent
 * was tapped.
 */
package com.taobao.etaoshopping.listshoptalent.ui;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.etaoshopping.R;

import com.taobao.etaoshopping.recommend.RecommendFollowItem;

import unnamed.TalentViewHolder;

public class TalentListAdapter extends ListBaseAdapter {
	private View.OnClickListener mClickListener = null;

	public TalentListAdapter(Context context, int requestId) {
		super(context, requestId);
	}

	@Override
	protected void bindView(ViewHolder holder, ItemDataObject item) {
		// The casts require a TalentViewHolder from view2Holder and a RecommendFollowItem. Other
		// types throw ClassCastException.
		TalentViewHolder viewHolder = (TalentViewHolder) holder;
		RecommendFollowItem talentItem = (RecommendFollowItem) item;

		String photoUrl = String.format(
				"http://img02.shop-cdn.example/tps/%s_60x60.jpg",
				talentItem.headPic);
		// A false result from setImageDrawable means the tupian_bg placeholder is used as the
		// background.
		boolean hasIMage = setImageDrawable(photoUrl, viewHolder.photo);
		if (!hasIMage)
		{
			viewHolder.photo.setBackgroundResource(R.drawable.tupian_bg);
		}
		viewHolder.talentName.setText(talentItem.nick);
		viewHolder.attention.setOnClickListener(mClickListener);
		// Tagging the button with the item lets the listener read the talent directly from the
		// clicked view.
		viewHolder.attention.setTag(talentItem);
	}

	@Override
	protected ViewHolder view2Holder(View view) {
		// A null row view returns a null holder.
		TalentViewHolder holder = null;
		if (view != null) {
			holder = new TalentViewHolder();
			holder.photo = (ImageView) view
					.findViewById(R.id.talentattentionitem_photo);
			holder.talentName = (TextView) view
					.findViewById(R.id.talentattentionitem_talentname);
			holder.attention = (Button) view.findViewById(R.id.attention);
		}
		return holder;
	}
	
	/**
	 * The listener is read in bindView, so it reaches only rows bound after this call.
	 */
	public void setOnClickListener(View.OnClickListener listener)
	{
		mClickListener = listener;
	}
}
