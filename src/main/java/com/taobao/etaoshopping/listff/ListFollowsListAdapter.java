/*
 * Fills each recommended-follow row with an avatar and a nickname. It reuses FansViewHolder and
 * the same row view ids as the fans list. bindView casts the row's data to RecommendFollowItem and
 * builds a small avatar URL from headPic for the base adapter to load. It shows nick as the name.
 */
package com.taobao.etaoshopping.listff;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.recommend.RecommendFollowItem;
import com.taobao.etaoshopping.common.ImageUrlUtil;
import com.taobao.etaoshopping.image.ImageUrlStrategy;

public class ListFollowsListAdapter extends ListBaseAdapter {
	
    public ListFollowsListAdapter(Context context, int listItemViewResourceId) {
		super(context, listItemViewResourceId);
	}

	@Override
	protected ViewHolder view2Holder(View view) {
		FansViewHolder holder = null;
		
		// Only a non-null row view gets a holder; a null view yields null.
		if (null != view) {
			holder = new FansViewHolder();
			
			holder.headIcon = (ImageView)view.findViewById(R.id.head_icon);
			holder.nickname = (TextView)view.findViewById(R.id.nickname);
		}
		
		return holder;
	}

	@Override
	protected void bindView(ViewHolder holder, ItemDataObject data) {
		FansViewHolder newHolder = (FansViewHolder)holder;
		RecommendFollowItem dataObj = (RecommendFollowItem)data;
		
		boolean loadImageSuccess = this.setImageDrawable(
				ImageUrlUtil.buildImageUrl(dataObj.headPic, ImageUrlStrategy.imageSizeSmall, true), newHolder.headIcon);
		// When the image request reports failure, the default head icon is shown instead.
		if (!loadImageSuccess) {
			newHolder.headIcon.setImageResource(R.drawable.headicon_default);
		}

		newHolder.nickname.setText(dataObj.nick);
	}

}
