/*
 * Binds collected places to list rows. view2Holder looks up the row's six views once into a
 * CollectedViewHolder, and bindView fills them from a CollectedItem: a category thumbnail from the
 * first catIdPath segment, a badge shown only for items with a tbShopId, an address hidden when
 * empty, and a coupon line that depends on the promotion count. The context is kept so bindView
 * can format the multi-promotion text.
 */
package com.taobao.etaoshopping.listcollected;

import android.content.Context;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.collectedpoi.CollectedItem;
import com.taobao.etaoshopping.common.ImageUrlUtil;
import com.taobao.etaoshopping.image.ImageUrlStrategy;

public class ListCollectedListAdapter extends ListBaseAdapter{

	private Context mContext =null;

	public ListCollectedListAdapter(Context context, int rowViewId) {
		super(context, rowViewId);
		mContext = context;

	}

	@Override
	protected ViewHolder view2Holder(View view) {
		CollectedViewHolder viewHolderTag = null;

		if (view != null) {
			viewHolderTag = new CollectedViewHolder();
			viewHolderTag.nameView = (TextView) view.findViewById(R.id.name);
			viewHolderTag.categoryView = (ImageView) view.findViewById(R.id.category);
			viewHolderTag.taobaoBadgeView = (ImageView) view.findViewById(R.id.istaobao);
			viewHolderTag.distanceView = (TextView) view.findViewById(R.id.distance);
			viewHolderTag.addressView = (TextView) view.findViewById(R.id.address);
			viewHolderTag.couponView = (TextView) view.findViewById(R.id.coupon);
		}

		return viewHolderTag;
	}

	@Override
	protected void bindView(ViewHolder viewHolderTag, ItemDataObject data) {
		CollectedViewHolder mViewHolderTag = (CollectedViewHolder) viewHolderTag;
		CollectedItem dataObject = (CollectedItem) data;

		mViewHolderTag.nameView.setText(dataObject.name);
		
		// The category URL uses the first space-separated segment of catIdPath with color path "1"
		// at thumbnail size; when setImageDrawable reports failure, the gray default icon is used.
		if (!setImageDrawable(ImageUrlUtil.buildCategoryImageUrl(
                dataObject.catIdPath, "1", ImageUrlStrategy.imageSizeThumb),
				mViewHolderTag.categoryView)) {
			mViewHolderTag.categoryView.setImageResource(R.drawable.category_default_gray);
		}
		
		// The badge appears only for items with a non-empty tbShopId.
		if(TextUtils.isEmpty(dataObject.tbShopId)){
			mViewHolderTag.taobaoBadgeView.setVisibility(View.GONE);
		}else{
			mViewHolderTag.taobaoBadgeView.setVisibility(View.VISIBLE);
		}
		
		mViewHolderTag.distanceView.setText(dataObject.distance);
		
		if (!TextUtils.isEmpty(dataObject.address)) {
			mViewHolderTag.addressView.setVisibility(View.VISIBLE);
			mViewHolderTag.addressView.setText(dataObject.address);
		} else {
			mViewHolderTag.addressView.setVisibility(View.GONE);
		}
		
		// promotionCount must be null or decimal digits, because anything else makes parseInt
		// throw; null counts as zero.
		int count = (dataObject.promotionCount == null) ? 0 : Integer
				.parseInt(dataObject.promotionCount);
		if (0 < count) {
			mViewHolderTag.couponView.setVisibility(View.VISIBLE);
			// For a count of 3 the formatted total is shown with "3"; for exactly 1 the promotion
			// text itself is shown; for zero or less the line is hidden.
			if (1 < count) {
				mViewHolderTag.couponView.setText(mContext.getString(
						R.string.total_n_promotions, dataObject.promotionCount));
			}else{
				mViewHolderTag.couponView.setText(dataObject.promotions);
			}
		}else{
			mViewHolderTag.couponView.setVisibility(View.GONE);		
		}
	}

}
