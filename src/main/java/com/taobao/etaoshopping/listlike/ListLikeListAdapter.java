/*
 * Fills each row of the like list with an avatar and a nickname. view2Holder looks the two views
 * up once into a LikeViewHolder. bindView casts the data to LikeDataObject, asks the base adapter
 * to load a small avatar from headImg and shows tuiUserNick as the name.
 */
package com.taobao.etaoshopping.listlike;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.business.likelist.LikeDataObject;
import com.taobao.etaoshopping.common.ImageUrlUtil;
import com.taobao.etaoshopping.image.ImageUrlStrategy;

public class ListLikeListAdapter extends ListBaseAdapter {

	public ListLikeListAdapter(Context context, int listItemViewResourceId) {
		super(context, listItemViewResourceId);
	}
	
	@Override
	protected ViewHolder view2Holder(View view) {
		LikeViewHolder holder = null;
		
		// Without a row view no holder is built, and null is returned.
		if (null != view) {
			holder = new LikeViewHolder();
			
			holder.headIcon = (ImageView)view.findViewById(R.id.head_icon);
			holder.nickname = (TextView)view.findViewById(R.id.nickname);
		}
		
		return holder;
	}

	@Override
	protected void bindView(ViewHolder holder, ItemDataObject data) {
		LikeViewHolder newHolder = (LikeViewHolder)holder;
		LikeDataObject dataObj = (LikeDataObject)data;
		
		boolean loadImageSuccess = this.setImageDrawable(
				ImageUrlUtil.buildImageUrl(dataObj.headImg, ImageUrlStrategy.imageSizeSmall, true), newHolder.headIcon);
		// A failed image request leaves the default head icon showing.
		if (!loadImageSuccess) {
			newHolder.headIcon.setImageResource(R.drawable.headicon_default);
		}

		newHolder.nickname.setText(dataObj.tuiUserNick);
	}

}
