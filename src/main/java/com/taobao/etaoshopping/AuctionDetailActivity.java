/*
 * Shows one item's detail screen. onCreate registers for DataService callbacks, then either draws
 * an AuctionData passed in the intent or starts an AuctionSearchProvider query by nid. The query's
 * success callback draws the first result, or shows an error when there is none. Both callbacks
 * check the provider class and whether the caller is this activity, so results meant for other
 * screens are ignored.
 */
package com.taobao.etaoshopping;

import android.os.Bundle;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.DataService;
import android.taobao.dataservice.ResultDataObject;
import android.taobao.imagebinder.ImagePoolBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.etaoshopping.auctionsearch.AuctionData;
import com.taobao.etaoshopping.auctionsearch.AuctionSearchProvider;
import com.taobao.etaoshopping.common.ImageUrlUtil;
import com.taobao.etaoshopping.image.ImageUrlStrategy;

/**
 * 一个宝贝(优惠)的详情：由 PARAM_AUCTION_DATA 传入，或按 PARAM_NID 查询
 */
public class AuctionDetailActivity extends BaseActivity {

	public static String PARAM_NID = "nid";
	public static String PARAM_AUCTION_DATA = "auction_data";

	private ImagePoolBinder mImageBinder;
	private AuctionSearchProvider mBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auctiondetail);
		DataService.getInstance().addListener(this);
		// The binder must exist before setupView, which binds the picture through it. It is
		// destroyed in onDestroy before the superclass runs.
		mImageBinder = new ImagePoolBinder(R.anim.fade_in, "auction_imageBinder", getApplication(), 1, 2);

		AuctionData data = (AuctionData) getIntent().getSerializableExtra(PARAM_AUCTION_DATA);
		if (data != null) {
			setupView(data);
		} else {
			showLoadingAnimation();
			Parameter p = new Parameter();
			p.putParam("nid", getIntent().getStringExtra(PARAM_NID));
			// mBusiness is assigned only here, on the query path, and the success callback reads
			// its results.
			mBusiness = (AuctionSearchProvider) getBusinessProvider(AuctionSearchProvider.class);
			mBusiness.execute(p);
		}
	}

	@Override
	public void onBusinessSuccess(Class<? extends BusinessProvider> className, ResultDataObject data, Object caller) {
		if (className.equals(AuctionSearchProvider.class) && this == caller) {
			hidenLoadingAnimation();
			// An empty result is treated as a missing item and shows the same message as the
			// failure callback.
			if (mBusiness.getCount() > 0) {
				setupView((AuctionData) mBusiness.getItem(0));
			} else {
				loadDataError("该宝贝不存在!");
			}
		}
	}

	@Override
	public void onBusinessFail(Class<? extends BusinessProvider> className, ResultDataObject data, Object caller) {
		if (className.equals(AuctionSearchProvider.class) && this == caller) {
			loadDataError("该宝贝不存在!");
		}
	}

	private void setupView(AuctionData data) {
		mImageBinder.bindImage(ImageUrlUtil.buildImageUrl(data.pictUrl, ImageUrlStrategy.imageSizeMedium, true),
				(ImageView) findViewById(R.id.auction_pic));
		((TextView) findViewById(R.id.auction_title)).setText(data.title);
		((TextView) findViewById(R.id.auction_price)).setText("¥" + data.reservePrice);
		((TextView) findViewById(R.id.auction_shop)).setText(data.poiName + " " + data.localAddress);
		TextView time = (TextView) findViewById(R.id.auction_time);
		// The length check guards substring(0, 10). An endTime of at least 10 characters shows its
		// first 10 after the label; anything shorter, or empty, hides the row.
		if (!TextUtils.isEmpty(data.endTime) && data.endTime.length() > 9) {
			time.setText("有效期至：" + data.endTime.substring(0, 10));
		} else {
			time.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.auction_desc)).setText(data.description);
	}

	@Override
	protected void onDestroy() {
		mImageBinder.destroy();
		super.onDestroy();
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		// 3 is also the panel number that AuctionListActivity passes to switchPanel2 to open this
		// screen.
		return 3;
	}
}
