/*
 * Binds collected items into large cards of two kinds, chosen per item. mapData2Id picks the bank
 * layout when info.type is "1" and the auction layout otherwise, view2Holder fills a holder
 * according to that layout id, and bindView loads a picture and text to match. Auction cards get a
 * 570x570 picture plus title and price. Bank cards get a 310x310 picture and the title only, since
 * their holder has no price view.
 */
package com.taobao.etaoshopping.collect.ui;

import android.content.Context;
import android.taobao.datalogic.DynamicBaseAdapter;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ViewHolder;
import android.taobao.util.TaoLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.etaoshopping.R;

import unnamed.CollectItem;
import unnamed.CollectViewHolder;
import unnamed.StringUtils;

public class CollectListLargeAdapter extends DynamicBaseAdapter {

	public CollectListLargeAdapter(final Context context, final int layoutRes) {
		super(context, layoutRes);
	}

	@Override
	protected void bindView(final ViewHolder holder, final ItemDataObject dataItem) {
		final CollectItem mItem = (CollectItem) dataItem;
		final CollectViewHolder aholder = (CollectViewHolder) holder;

		// This test must agree with mapData2Id, because both compare type with "1". That way a
		// bank item never reaches the price line, where its holder's price field is null.
		if (!"1".equals(mItem.info.type)) {
			if (!setBackgroundDrawable(String.format("http://img02.cdn.example/tps/%s_570x570.jpg", mItem.info.picId), aholder.image)) {
				aholder.image.setBackgroundResource(R.drawable.tupian_bg);
			}
			TaoLog.Loge("Etao", String.format("http://img02.cdn.example/tps/%s_570x570.jpg", mItem.info.picId));
			aholder.title.setText(mItem.info.title);
			aholder.price.setText(mItem.info.price);
		}
		else {
			// bank items prefer the large picture and fall back to the normal one
			if (!StringUtils.isEmpty(mItem.info.largePicId)) {
				if (!setBackgroundDrawable(String.format("http://img02.cdn.example/tps/%s_310x310.jpg", mItem.info.largePicId), aholder.image)) {
					aholder.image.setBackgroundResource(R.drawable.tupian_bg);
				}
			}
			else {
				if (!setBackgroundDrawable(String.format("http://img02.cdn.example/tps/%s_310x310.jpg", mItem.info.picId), aholder.image)) {
					aholder.image.setBackgroundResource(R.drawable.tupian_bg);
				}
			}
			aholder.title.setText(mItem.info.title);
		}
	}

	@Override
	protected int mapData2Id(final ItemDataObject dataItem) {
		// view2Holder switches on these same two layout ids to decide which views a row has.
		return "1".equals(((CollectItem) dataItem).info.type) ? R.layout.banksearchlargeitem : R.layout.auctionsearchlargeitem;
	}

	@Override
	protected ViewHolder view2Holder(final View view) {
		if (view != null) {
			// The row type is read from a tag stored under the view's own id; a null view, or a
			// tag that is not an Integer, gives no holder.
			final Object tag = view.getTag(view.getId());
			if (tag instanceof Integer) {
				final int type = (Integer) tag;
				final CollectViewHolder holder = new CollectViewHolder();
				switch (type) {
					case R.layout.auctionsearchlargeitem:
						holder.image = (ImageView) view.findViewById(R.id.image);
						holder.title = (TextView) view.findViewById(R.id.title);
						holder.price = (TextView) view.findViewById(R.id.price);
						break;

					case R.layout.banksearchlargeitem:
						holder.image = (ImageView) view.findViewById(R.id.image);
						holder.title = (TextView) view.findViewById(R.id.title);
						break;

					// An unknown layout id still returns a holder, but with every field null.
					default:
						break;
				}
				return holder;
			}
			else {
				return null;
			}
		}
		return null;
	}

}
