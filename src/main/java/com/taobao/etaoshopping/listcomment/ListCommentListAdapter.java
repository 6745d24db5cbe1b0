/*
 * Binds rows of a comment list. view2Holder looks up a row's child views once and stores them in a
 * CommentViewHolder, and bindView fills them from a CommentData. The position-aware bindView also
 * colours the first row's divider differently from the rest. The click listener is attached while
 * holders are being built, so setOnClickListener has to be called before rows are created for the
 * listener to reach them.
 */
package com.taobao.etaoshopping.listcomment;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.comment.CommentData;
import com.taobao.etaoshopping.common.ImageUrlUtil;
import com.taobao.etaoshopping.image.ImageUrlStrategy;

public class ListCommentListAdapter extends ListBaseAdapter{
	/**
	 * Null until setOnClickListener runs, and read only when a holder is created.
	 */
	private View.OnClickListener mClickListener = null;
	
	public ListCommentListAdapter(Context context, int mLayoutId){
		super(context, mLayoutId);
	}
	
	@Override
	protected ViewHolder view2Holder(View view) {
		final CommentViewHolder mHolder;
		
		if(view != null){
			mHolder = new CommentViewHolder();
			mHolder.divider = view.findViewById(R.id.divider);
			mHolder.icon = (ImageView) view.findViewById(R.id.icon);
			// The avatar gets the shared listener, and bindView tags it with the commenter's nick
			// so the listener can tell which user was tapped.
			mHolder.icon.setOnClickListener(mClickListener);
			
			mHolder.nick = (TextView) view.findViewById(R.id.commenterNick);
			mHolder.time = (TextView) view.findViewById(R.id.gmtCreate);
			mHolder.content = (TextView) view.findViewById(R.id.content);
		}else{
			mHolder = null;
		}
		return mHolder;
	}

	@Override
	protected void bindView(ViewHolder holder, ItemDataObject itemData) {
		CommentViewHolder mHolder = (CommentViewHolder) holder;
		CommentData mData = (CommentData) itemData;
		// When setImageDrawable reports false, the default head icon is shown instead.
		if(!setImageDrawable(ImageUrlUtil.buildImageUrl(mData.headPic, ImageUrlStrategy.imageSizeSmall, true), mHolder.icon)){
			mHolder.icon.setImageResource(R.drawable.headicon_default);
		}
		
		mHolder.icon.setTag(mData.tuiUserNick);
		mHolder.nick.setText(mData.tuiUserNick);
		mHolder.time.setText(mData.commentTime);
		mHolder.content.setText(mData.content);
	}
	
	@Override
	protected void bindView(ViewHolder holder, ItemDataObject data, int position) {
		super.bindView(holder, data, position);
		
		// Row 0 gets the orange divider and every other row gets the solid-line background. Both
		// branches set a background, so a holder never keeps the one from an earlier binding.
		if(position==0){
			((CommentViewHolder)holder).divider.setBackgroundResource(R.color.text_color_orange);
		}else{
			((CommentViewHolder)holder).divider.setBackgroundResource(R.drawable.solidlinebg);
		}
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}
}
