/*
 * Lists one shop's items. onCreate connects the provider's ListDataLogic to an adapter and the
 * list view, then runs AuctionSearchProvider with shop_id taken from the intent. Tapping a row
 * opens panel 3 with that row's AuctionData.
 */
package com.taobao.etaoshopping;

import android.os.Bundle;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.listview.ListRichView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.etaoshopping.auctionlist.ui.AuctionListAdapter;
import com.taobao.etaoshopping.auctionsearch.AuctionData;
import com.taobao.etaoshopping.auctionsearch.AuctionSearchProvider;
import com.taobao.etaoshopping.customview.ETaoTitleView;
import com.taobao.etaoshopping.panel.PanelManager;

/**
 * 一家店铺的全部宝贝(优惠)
 */
public class AuctionListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static String PARAM_POI = "poi_id";
	public static String PARAM_NAME = "poi_name";

	private AuctionSearchProvider mBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auctionlist);

		((ETaoTitleView) findViewById(R.id.title_view)).setTitle(getIntent().getStringExtra(PARAM_NAME));
		ListRichView lv = (ListRichView) findViewById(R.id.auctionlist_listview);
		mBusiness = (AuctionSearchProvider) getBusinessProvider(AuctionSearchProvider.class);
		ListDataLogic dl = mBusiness.getDataLogic();
		dl.setAdapter(new AuctionListAdapter(TaoApplication.context, R.layout.listauctionitem));
		lv.setOnItemClickListener(this);
		lv.enablePageIndexTip(false);
		// Pull-down refresh is turned off, with null passed for its other arguments, and the page
		// index tip is hidden.
		lv.enableDownRefresh(false, null, null, null);
		lv.bindDataLogic(dl);

		Parameter param = new Parameter();
		param.putParam("shop_id", getIntent().getStringExtra(PARAM_POI));
		mBusiness.execute(param);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Negative ids are ignored. The id, not the position, is used as the index into the
		// provider's items.
		if (id >= 0) {
			Bundle bundle = new Bundle();
			// Passing the AuctionData under PARAM_AUCTION_DATA lets the detail screen draw it
			// directly instead of querying by nid. 3 is that screen's panel id.
			bundle.putSerializable(AuctionDetailActivity.PARAM_AUCTION_DATA, (AuctionData) mBusiness.getItem((int) id));
			PanelManager.getInstance().switchPanel2(3, bundle);
		}
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 28;
	}
}
