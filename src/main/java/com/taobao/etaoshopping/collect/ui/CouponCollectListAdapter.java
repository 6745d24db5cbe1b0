/*
 * Fills list rows for collected items: a thumbnail loaded from a URL built from the item's picId,
 * the title, the first ten characters of validTime, and an alternating background colour. The
 * three-argument bindView sets the shared backgroundindex from the row position, then delegates to
 * the two-argument bindView, which reads that index and flips it. view2Holder supplies the holder
 * whose views bindView fills.
 */
package com.taobao.etaoshopping.collect.ui;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.taobao.util.TaoLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;

import unnamed.CollectItem;
import unnamed.CollectViewHolder;
import org.garnevio.android.utils.StringUtils2;

public class CouponCollectListAdapter extends ListBaseAdapter {

	/**
	 * Chooses which of two background colours the next bound row gets; it holds only 1 or 2.
	 */
	private int	backgroundindex	= 1;

	public CouponCollectListAdapter(final Context context, final int layoutRes) {
		super(context, layoutRes);
	}

	@Override
	protected void bindView(final ViewHolder holder, final ItemDataObject dataItem, final int position) {
		// Even positions give 1 and odd ones give 2; for example, position 3 gives 3 % 2 + 1 = 2,
		// the second colour.
		backgroundindex = position % 2 + 1;
		bindView(holder, dataItem);
	}

	@Override
	protected void bindView(final ViewHolder holder, final ItemDataObject dataItem) {
		final CollectItem mItem = (CollectItem) dataItem;
		final CollectViewHolder aholder = (CollectViewHolder) holder;

		TaoLog.Loge("Etao", String.format("http://img02.cdn.example/tps/%s_100x100.jpg", mItem.info.picId));
		// If setImageDrawable returns false, a placeholder background is shown instead.
		if (!setImageDrawable(String.format("http://img02.cdn.example/tps/%s_100x100.jpg", mItem.info.picId), aholder.image)) {
			aholder.image.setBackgroundResource(R.drawable.tupian_bg);
		}
		aholder.title.setText(mItem.info.title);

		// Only values of at least ten characters are shown, cut to their first ten. Empty or
		// shorter values hide the field with INVISIBLE, which keeps its layout space.
		if (!StringUtils2.isEmpty(mItem.info.validTime) && mItem.info.validTime.length() > 9) {
			aholder.time.setText("有效期：" + mItem.info.validTime.substring(0, 10));
			aholder.time.setVisibility(View.VISIBLE);
		}
		else {
			aholder.time.setVisibility(View.INVISIBLE);
		}
		// alternate row background colors
		if (backgroundindex == 1) {
			aholder.background.setBackgroundColor(TaoApplication.resources.getColor(R.color.couponsearchlistbg1));
			// Flipping the index after use makes back-to-back direct calls alternate colours too.
			backgroundindex = 2;
		}
		else if (backgroundindex == 2) {
			aholder.background.setBackgroundColor(TaoApplication.resources.getColor(R.color.couponsearchlistbg2));
			backgroundindex = 1;
		}
	}

	@Override
	protected ViewHolder view2Holder(final View view) {
		// A null view yields a null holder.
		CollectViewHolder holder = null;
		if (view != null) {
			holder = new CollectViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.goodsimage);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.background = (RelativeLayout) view.findViewById(R.id.background);
		}
		return holder;
	}

}
