package com.taobao.etaoshopping;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.datalogic.StateListener;
import android.taobao.listview.ListRichView;
import android.taobao.util.NetWork;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.etaoshopping.search.ui.ShopSearchListAdapter;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.dh;
import unnamed.dj;
import unnamed.dk;
import unnamed.dl;
import unnamed.el;
import unnamed.em;
import unnamed.gy;
import unnamed.hk;
import unnamed.ic;
import unnamed.ih;
import unnamed.il;

public class SearchListActivity extends BaseActivity implements StateListener, View.OnClickListener, AdapterView.OnItemClickListener, em {

	public static String SEARCHTYPE_SHOP = "searchtype_shop";
	public static String SEARCHTYPE_AUCTION = "searchtype_auction";

	public static String PARAM_KEYWORD = "keyword";
	public static String PARAM_TYPE = "searchtype";
	public static String PARAM_CAT = "cat";
	public static String PARAM_SHOPIDS = "shopIDs";
	public static String PARAM_HIDENSEGMENT = "hidenSegment";
	public static String PARAM_TITLE = "title";

	private String keyword;
	private String searchType;
	private String cat;
	private String shopIDs;
	private String title;
	private boolean hidenSegment;

	private dh auctionSearchBusiness;
	private dj shopSearchBusiness;

	private ListRichView auctionListView;
	private ListRichView shopListView;
	private el segmentView;

	private ShopSearchListAdapter shopSearchListAdapter;

	private void clearListener() {
		auctionListView.setOnItemClickListener(null);
		shopListView.setOnItemClickListener(null);
	}

	private View getAuctionSearchHeadView() {
		return null;
	}

	private void init() {
		if (!ih.a(title)) {
			((TextView) findViewById(R.id.topbar_title)).setText(title);
		} else {
			((TextView) findViewById(R.id.topbar_title)).setText(keyword);
		}
		findViewById(R.id.topbar_left).setOnClickListener(this);
		((ImageView) findViewById(R.id.topbar_right)).setOnClickListener(this);

		shopListView = (ListRichView) findViewById(R.id.shoplistview);
		auctionListView = (ListRichView) findViewById(R.id.auctionlistview);
		auctionListView.setOnItemClickListener(this);
		shopListView.setOnItemClickListener(this);

		segmentView = new el(new String[] { "店铺", "宝贝" }, this);

		if (!hidenSegment) {
			((RelativeLayout) findViewById(R.id.segmentview)).addView(segmentView.a());
		} else {
			findViewById(R.id.segmentview).setVisibility(View.GONE);
		}

		auctionSearchBusiness = new dh(this, auctionListView, this, 1);
		shopSearchBusiness = new dj(TaoApplication.context);
		shopSearchListAdapter = new ShopSearchListAdapter(TaoApplication.context, R.layout.shopsearchitem);
		shopSearchBusiness.a().setAdapter(shopSearchListAdapter);
		shopListView.bindDataLogic(shopSearchBusiness.a(), this);

		if (searchType.equals(SEARCHTYPE_AUCTION)) {
			startAuctionSearch();
			auctionListView.setVisibility(View.VISIBLE);
			segmentView.a(1);
		} else if (searchType.equals(SEARCHTYPE_SHOP)) {
			startShopSearch();
			shopListView.setVisibility(View.VISIBLE);
			segmentView.a(0);
		}
	}

	private void startAuctionSearch() {
		if (ic.A != null) {
			String cityName = ic.A.getCityName();
			if (cityName.contains("市")) {
				cityName = cityName.substring(0, cityName.length() - 1);
			}

			double lng = Double.NaN;
			double lat = Double.NaN;
			if (!Double.isNaN(ic.A.getLongitude())) {
				lng = ic.A.getLongitude();
			} else {
				lng = ic.A.getOffsetLongitude();
			}

			if (!Double.isNaN(ic.A.getLatitude())) {
				lat = ic.A.getLatitude();
			} else {
				lat = ic.A.getOffsetLatitude();
			}

			auctionSearchBusiness.a(keyword, lng, lat, cityName);
		} else {
			auctionSearchBusiness.a(keyword, 0, 0, null);
		}
	}

	private void startShopSearch() {
		if (ic.A != null) {
			String cityName = ic.A.getCityName();
			if (cityName.contains("市")) {
				cityName = cityName.substring(0, cityName.length() - 1);
			}

			double lng = Double.NaN;
			double lat = Double.NaN;
			if (!Double.isNaN(ic.A.getLongitude())) {
				lng = ic.A.getLongitude();
			} else {
				lng = ic.A.getOffsetLongitude();
			}

			if (!Double.isNaN(ic.A.getLatitude())) {
				lat = ic.A.getLatitude();
			} else {
				lat = ic.A.getOffsetLatitude();
			}

			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("provcity", cityName);
			hashMap.put("dist_y", String.valueOf(lng));
			hashMap.put("dist_x", String.valueOf(lat));
			hashMap.put("includeAuction", "1");
			if (!ih.a(cat)) {
				hashMap.put("brand_id", cat);
			}
			if (!ih.a(shopIDs)) {
				hashMap.put("poi_id", shopIDs);
			}
			shopSearchBusiness.a(keyword, hashMap);
		} else {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("includeAuction", "1");
			if (!ih.a(cat)) {
				hashMap.put("brand_id", cat);
			}
			if (!ih.a(shopIDs)) {
				hashMap.put("poi_id", shopIDs);
			}
			shopSearchBusiness.a(keyword, hashMap);
		}
	}

	@Override
	public void dataReceived() {
		if (segmentView.b() == 0) {
			shopListView.setVisibility(View.VISIBLE);
			onEmptyChanged(shopSearchBusiness.d());
			segmentView.a(shopSearchBusiness.e(), 0);
		} else if (segmentView.b() == 1) {
			auctionListView.setVisibility(View.VISIBLE);
			onEmptyChanged(auctionSearchBusiness.c());
			segmentView.a(auctionSearchBusiness.d(), 1);
		}

		// 有地图库时显示地图图标
		try {
			Class<?> c = Class.forName("com.google.android.maps.MapActivity");
			if (c != null)
				((ImageView) findViewById(R.id.topbar_right)).setBackgroundResource(R.drawable.topbar_icon_rightmap);
		} catch (Exception e) {
		}
	}

	@Override
	public void error(String errorCode, String errorMessage) {
		if (segmentView.b() == 0) {
			shopListView.setDefaultTip(TaoApplication.context.getResources().getString(R.string.search_footer3_2));
		}
	}

	@Override
	public int getPanelID() {
		return 4;
	}

	@Override
	public void loadFinish() {
		if (segmentView.b() == 0) {
			if (shopSearchBusiness.a().getMemItemCount() == 0)
				shopListView.setDefaultTip(TaoApplication.resources.getString(R.string.search_footer5_6));
			else
				shopListView.setDefaultTip(TaoApplication.resources.getString(R.string.search_footer5_7));
		}
	}

	@Override
	public void needUpdateSelection(int offset, int size, int top) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			hk.a().c();
			break;
		case R.id.topbar_right:
			if (NetWork.isNetworkAvailable(TaoApplication.context)) {
				ArrayList<gy> arrayList = new ArrayList<gy>();
				if (ic.A != null) {// 增加中心点(我的位置)
					double lng = Double.NaN;
					double lat = Double.NaN;
					if (!Double.isNaN(ic.A.getLongitude())) {
						lng = ic.A.getLongitude();
					} else {
						lng = ic.A.getOffsetLongitude();
					}

					if (!Double.isNaN(ic.A.getLatitude())) {
						lat = ic.A.getLatitude();
					} else {
						lat = ic.A.getOffsetLatitude();
					}

					gy item = new gy();
					item.a = lng;
					item.b = lat;
					item.d = "我的位置";
					arrayList.add(item);

				}
				if (segmentView.b() == 0) {
					int len = shopSearchBusiness.f();
					for (int i = 0; i < len; i++) {
						dl shopSearchItem = shopSearchBusiness.a(i);
						gy item = new gy();
						item.a = Double.valueOf(shopSearchItem.i);
						item.b = Double.valueOf(shopSearchItem.h);
						item.d = shopSearchItem.d;
						item.e = shopSearchItem.l;
						item.c = shopSearchItem.c;
						arrayList.add(item);
					}
				} else if (segmentView.b() == 1) {
					int len = auctionSearchBusiness.e();
					for (int i = 0; i < len; i++) {
						dk shopSearchItem = (dk) auctionSearchBusiness.a(i);
						gy item = new gy();
						item.a = Double.valueOf(shopSearchItem.F);
						item.b = Double.valueOf(shopSearchItem.E);
						item.d = shopSearchItem.q;
						item.e = shopSearchItem.r;
						item.c = shopSearchItem.u;
						arrayList.add(item);
					}
				}

				if (arrayList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable(MapViewActivity.PARAM_DATASOURCE, arrayList);
					hk.a().b(14, bundle);
				}

			} else {
				il.a(R.string.notice_networkerror);
			}
			TBS.Page.ctrlClicked(CT.Button, "Map");
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TBS.Page.create("Page_SearchList");

		setContentView(R.layout.activity_searchlist);

		Intent intent = getIntent();
		if (intent != null) {
			keyword = intent.getStringExtra(PARAM_KEYWORD);
			searchType = intent.getStringExtra(PARAM_TYPE);
			cat = intent.getStringExtra(PARAM_CAT);
			shopIDs = intent.getStringExtra(PARAM_SHOPIDS);
			if (!ih.a(shopIDs)) {
				shopIDs = shopIDs.replace(";", ",");
			}
			hidenSegment = intent.getBooleanExtra(PARAM_HIDENSEGMENT, false);
			title = intent.getStringExtra(PARAM_TITLE);
		}
		init();
	}

	@Override
	protected void onDestroy() {
		ih.a(this, -1);
		TBS.Page.destroy("Page_SearchList");
		clearListener();
		auctionSearchBusiness.a();
		shopSearchBusiness.b();
		super.onDestroy();
	}

	@Override
	protected void onEmptyChanged(boolean empty) {
		if (segmentView.b() == 0 && empty) {
			setEmptyTip("没有找到相关的店铺");
			shopListView.setVisibility(View.INVISIBLE);
		} else if (segmentView.b() == 1 && empty) {
			setEmptyTip("没有找到相关的宝贝");
			auctionListView.setVisibility(View.INVISIBLE);
		}
		super.onEmptyChanged(empty);
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
		if (arg3 >= 0) {
			if (!NetWork.isNetworkAvailable(TaoApplication.context)) {
				il.a(R.string.notice_networkerror);
			} else if (arg0 == auctionListView) {
				Bundle bundle = new Bundle();
				bundle.putString(AuctionDetailActivity.PARAM_NID, ((dk) auctionSearchBusiness.a(position)).f);
				hk.a().b(3, bundle);
				TBS.Page.itemSelected(CT.Button, "Auction", position);
			} else if (arg0 == shopListView) {
				dl shopSearchItem = shopSearchBusiness.a(position);
				Bundle bundle = new Bundle();
				bundle.putString(ShopDetailActivity.PARAM_POI, shopSearchItem.c);
				bundle.putBoolean(ShopDetailActivity.PARAM_SHOWFEED, true);
				hk.a().b(2, bundle);
				TBS.Page.itemSelected(CT.Button, "ShopDetail", position);
			}
		}
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onPause() {
		TBS.Page.leave("Page_SearchList");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		ih.a(this);
		TBS.Page.enter("Page_SearchList");
	}

	@Override
	public void onSegmentViewClick(int index) {
		if (index == 0) {
			if (shopListView.getVisibility() == View.GONE) {
				startShopSearch();
				TBS.Page.create("Page_ShopList", "Page_ShopList");
			}
			TBS.Page.enter("Page_ShopList");
			shopListView.setVisibility(View.VISIBLE);
			auctionListView.setVisibility(View.INVISIBLE);
			onEmptyChanged(shopSearchBusiness.d());
			TBS.Page.ctrlClicked(CT.Button, "ShopList");
		} else if (index == 1) {
			if (auctionListView.getVisibility() == View.GONE) {
				startAuctionSearch();
				TBS.Page.create("Page_SearchList", "Page_SearchList");
			}
			TBS.Page.enter("Page_SearchList");
			auctionListView.setVisibility(View.VISIBLE);
			shopListView.setVisibility(View.INVISIBLE);
			TBS.Page.ctrlClicked(CT.Button, "Auction");
		}
	}

	@Override
	protected void onStop() {
		auctionSearchBusiness.b();
		shopSearchBusiness.c();
		super.onStop();
	}

	@Override
	public void startReceive() {
		if (segmentView.b() == 0) {
			shopListView.setDefaultTip(TaoApplication.context.getResources().getString(R.string.search_footer1_2));
		}
	}

}
