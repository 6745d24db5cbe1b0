/*
 * Binds shop search results into list rows. view2Holder looks up a row's child views once into a
 * ShopSearchViewHolder, and bindView fills them from a ShopSearchItem each time a row is shown.
 * The collected mark, Taobao mark, address and coupon views are shown or hidden per item. The
 * category icon is loaded from a built URL, falling back to a gray default, or hidden for the
 * whole adapter when isShowCatPic is false.
 */
package com.taobao.etaoshopping.search.ui;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.common.ImageUrlUtil;
import com.taobao.etaoshopping.image.ImageUrlStrategy;
import com.taobao.etaoshopping.shopsearch.ShopSearchItem;

/**
 * 店铺搜索结果列表
 * 
 */
public class ShopSearchListAdapter extends ListBaseAdapter {
	private Context mContext;
	/**
	 * Fixed at construction; when false, every row's category icon is set to GONE.
	 */
	private boolean isShowCatPic;

	public ShopSearchListAdapter(Context context, int layoutId) {
		// Defaults to showing category pictures.
		this(context, layoutId, true);
	}

	public ShopSearchListAdapter(Context context, int layoutId,
			boolean isShowCatPic) {
		super(context, layoutId);
		this.mContext = context;
		this.isShowCatPic = isShowCatPic;
	}

	@Override
	protected ViewHolder view2Holder(View view) {
		ShopSearchViewHolder holder = null;

		// A null row view yields a null holder.
		if (view != null) {
			holder = new ShopSearchViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.categoryView = (ImageView) view.findViewById(R.id.category);
			holder.taobaoView = (ImageView) view.findViewById(R.id.istaobao);
			holder.distanceView = (TextView) view.findViewById(R.id.distance);
			holder.addressView = (TextView) view.findViewById(R.id.address);
			holder.couponView = (TextView) view.findViewById(R.id.coupon);
			holder.collectView = (ImageView) view.findViewById(R.id.iscollect);
		}

		return holder;
	}

	@Override
	protected void bindView(ViewHolder holder, ItemDataObject dataObject) {
		// Both casts assume the list holds ShopSearchItem objects and holders made by view2Holder;
		// anything else throws ClassCastException.
		ShopSearchItem item = (ShopSearchItem) dataObject;
		ShopSearchViewHolder shopSearchViewHolder = (ShopSearchViewHolder) holder;
		// Only the exact string "1" counts as collected; null or any other value makes the mark
		// INVISIBLE, so it still takes its space in the row.
		if ("1".equals(item.isCollected)) {
			shopSearchViewHolder.collectView.setVisibility(View.VISIBLE);
		} else {
			shopSearchViewHolder.collectView.setVisibility(View.INVISIBLE);
		}

		// set shop name
		shopSearchViewHolder.nameView.setText(item.name);

		// display category image
		if (isShowCatPic) {
			String categoryImageUrl = ImageUrlUtil.buildCategoryImageUrl(
					item.catIdPath, "1", ImageUrlStrategy.imageSizeThumb);
			// When setImageDrawable returns false, the gray default category image is shown
			// instead.
			if (!setImageDrawable(categoryImageUrl,
					(ImageView) shopSearchViewHolder.categoryView)) {
				shopSearchViewHolder.categoryView
						.setImageResource(R.drawable.category_default_gray);
			}
		} else {
			shopSearchViewHolder.categoryView.setVisibility(View.GONE);
		}

		// if taobao shop , show mark
		if (TextUtils.isEmpty(item.tbShopId)) {
			shopSearchViewHolder.taobaoView.setVisibility(View.GONE);
		} else {
			shopSearchViewHolder.taobaoView.setVisibility(View.VISIBLE);
		}

		// display distance
		shopSearchViewHolder.distanceView.setText(item.distance);

		// display address
		if (!TextUtils.isEmpty(item.address)) {
			shopSearchViewHolder.addressView.setVisibility(View.VISIBLE);
			shopSearchViewHolder.addressView.setText(item.address);
		} else {
			shopSearchViewHolder.addressView.setVisibility(View.GONE);
		}

		// display coupons
		int promotionCount = item.promotionCount;
		// For example, a count of 3 shows the total_n_promotions string formatted with 3, a count
		// of 1 shows the item's own promotions text, and 0 or less hides the coupon line.
		if (promotionCount > 0) {
			shopSearchViewHolder.couponView.setVisibility(View.VISIBLE);
			if (1 < promotionCount) {
				shopSearchViewHolder.couponView.setText(mContext.getString(
						R.string.total_n_promotions, item.promotionCount));
			} else {
				shopSearchViewHolder.couponView.setText(item.promotions);
			}
		} else {
			shopSearchViewHolder.couponView.setVisibility(View.GONE);
		}

	}
}
