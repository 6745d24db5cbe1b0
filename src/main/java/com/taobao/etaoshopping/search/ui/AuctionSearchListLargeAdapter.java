/*
 * Binds search results to one of two row layouts, chosen by item.type. mapData2Id returns the
 * layout for an item. view2Holder reads the layout id stored as the view's tag under its own id
 * and fills only the fields that layout has. bindView then uses the same type test to decide which
 * fields and which image size to use. The "1" test in mapData2Id and bindView must stay in step,
 * because only the non-"1" holder has a priceView.
 */
package com.taobao.etaoshopping.search.ui;

import android.content.Context;
import android.taobao.datalogic.DynamicBaseAdapter;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.etaoshopping.R;

import unnamed.AuctionItem;
import unnamed.LargeViewHolder;
import unnamed.StringUtils;

/**
 * combine the views of result list
 */
public class AuctionSearchListLargeAdapter extends DynamicBaseAdapter {

	public AuctionSearchListLargeAdapter(Context context, int resource) {
		super(context, resource);

	}
	
	@Override
	protected int mapData2Id(final ItemDataObject object) {
		AuctionItem item = (AuctionItem)object;
		// A null or any other type gives the auction layout.
		return "1".equals(item.type) ? R.layout.banksearchlargeitem : R.layout.auctionsearchlargeitem;
	}

	@Override
	protected ViewHolder view2Holder(final View view) {
		ViewHolder vHolder = null;
		if (view != null) {
			// A tag that is missing or not an Integer leaves vHolder null. An unknown layout id
			// gives a holder with no views set.
			Object obj = view.getTag(view.getId());
			if (obj instanceof Integer) {
				int type = (Integer)obj;
				vHolder = new LargeViewHolder();
				switch (type) {
				case R.layout.banksearchlargeitem:
					((LargeViewHolder)vHolder).imageView = (ImageView) view.findViewById(R.id.image);
					((LargeViewHolder)vHolder).titleView = (TextView) view.findViewById(R.id.title);
					break;
				case R.layout.auctionsearchlargeitem:
					((LargeViewHolder)vHolder).imageView = (ImageView) view.findViewById(R.id.image);
					((LargeViewHolder)vHolder).titleView = (TextView) view.findViewById(R.id.title);
					((LargeViewHolder)vHolder).priceView = (TextView) view.findViewById(R.id.price);
				break;
				}
			}
		}
		return vHolder;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void bindView(final ViewHolder holder, final ItemDataObject object) {
		AuctionItem item = (AuctionItem) object;
		LargeViewHolder vHolder = (LargeViewHolder) holder;
		if ("1".equals(item.type)) {
			String pic;
			// A non-empty largePicUrl wins; otherwise picUrl fills the same template. In both
			// cases the placeholder is used when loading returns false.
			if (!StringUtils.isEmpty(item.largePicUrl)) {
				pic = "http://img02.imagecdn.example/tps/%s_310x310.jpg";
				if(!setBackgroundDrawable(String.format(pic, item.largePicUrl), vHolder.imageView)){
					vHolder.imageView.setBackgroundResource(R.drawable.tupian_bg);
				}
			} else {
				pic = "http://img02.imagecdn.example/tps/%s_310x310.jpg";
				if(!setBackgroundDrawable(String.format(pic, item.picUrl), vHolder.imageView)){
					vHolder.imageView.setBackgroundResource(R.drawable.tupian_bg);
				}
			}
			vHolder.titleView.setText(item.title);
		} else {
			// Makes the image square by setting its height to its width. Before the first layout,
			// the width is 0 and the height is left as is. For example, a 300-pixel width gives a
			// 300-pixel height. The cast requires the image view's parent to be a RelativeLayout.
			int width = vHolder.imageView.getWidth();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vHolder.imageView.getLayoutParams();
			if (width > 0 && params != null) {
				params.height = width;
				vHolder.imageView.setLayoutParams(params);
			}
			vHolder.imageView.requestLayout();
			String pic = "http://img02.imagecdn.example/tps/%s_570x570.jpg";
			if(!setBackgroundDrawable(String.format(pic, item.picUrl), vHolder.imageView)){
				vHolder.imageView.setBackgroundResource(R.drawable.tupian_bg);
			}
			vHolder.titleView.setText(item.title);
			vHolder.priceView.setText(item.price);
		}
	}
}
