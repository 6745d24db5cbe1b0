/*
 * Binds coupon search results into list rows: each item's picture, title and validity text fill a
 * CouponViewHolder built by view2Holder, and rows alternate between two background colours. The
 * positional bindView picks the colour slot, then delegates to the two-argument bindView, which
 * paints the row.
 */
package com.taobao.etaoshopping.search.ui;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;

import unnamed.AuctionItem;
import unnamed.CouponViewHolder;
import unnamed.StringUtils;

/**
 * combine the views of result list
 */
public class CouponSearchListAdapter extends ListBaseAdapter {
	/**
	 * Colour slot for the next row painted: 1 picks the first background colour, 2 the second.
	 */
	private int backgroundindex = 1;
	public CouponSearchListAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	protected void bindView(final ViewHolder holder, final ItemDataObject object, final int position) {
		// Even positions get slot 1 and odd get slot 2, so position 0 gives 1 and position 3 gives
		// 2.
		backgroundindex = position % 2 + 1;
		bindView(holder, object);
	}

	@Override
	protected void bindView(final ViewHolder holder, final ItemDataObject object) {
		AuctionItem item = (AuctionItem) object;
		CouponViewHolder vHolder = (CouponViewHolder) holder;

		String picurl ="http://img02.imagecdn.example/tps/%s_100x100.jpg";
		// The item's picUrl fills the %s in the template; when setImageDrawable returns false, a
		// placeholder background is shown instead.
		if (!setImageDrawable(String.format(picurl, item.picUrl), vHolder.imageView)) {
			vHolder.imageView.setBackgroundResource(R.drawable.tupian_bg);
		}

		vHolder.titleView.setText(item.title);
		// Requiring more than nine characters keeps substring(0,10) in range: a 16-character value
		// shows its first ten characters, while a 9-character one hides the view. INVISIBLE keeps
		// the row's layout space.
		if ((!StringUtils.isEmpty(item.validTime))&&(item.validTime.length()>9)) {
			vHolder.timeView.setText("有效期："+item.validTime.substring(0,10));
			vHolder.timeView.setVisibility(View.VISIBLE);
		} else
			vHolder.timeView.setVisibility(View.INVISIBLE);

		// Paints the slot's colour, then toggles the slot. The next positional bind overwrites it
		// from the position anyway.
		if (backgroundindex == 1) {
			vHolder.backgroundView.setBackgroundColor(TaoApplication.resources.getColor(R.color.couponsearchlistbg1));
			backgroundindex = 2;
		} else if (backgroundindex == 2) {
			vHolder.backgroundView.setBackgroundColor(TaoApplication.resources.getColor(R.color.couponsearchlistbg2));
			backgroundindex = 1;
		}
	}

	@Override
	protected ViewHolder view2Holder(final View view) {
		// A null view yields a null holder.
		ViewHolder vHolder = null;
		if (view != null) {
			vHolder = new CouponViewHolder();
			((CouponViewHolder) vHolder).imageView = (ImageView) view.findViewById(R.id.goodsimage);
			((CouponViewHolder) vHolder).titleView = (TextView) view.findViewById(R.id.title);
			((CouponViewHolder) vHolder).timeView = (TextView) view.findViewById(R.id.time);
			((CouponViewHolder) vHolder).backgroundView = (RelativeLayout)view.findViewById(R.id.background);
		}
		return vHolder;
	}

}
