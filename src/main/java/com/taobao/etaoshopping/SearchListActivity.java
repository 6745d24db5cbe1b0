/*
 * Shows search results for a keyword as two lists: shops fed by ShopSearchProvider and auctions
 * fed by a dh instance, with a two-label segment control above them. onCreate reads the keyword,
 * search type, category, shop ids, title and hide-segment flag from the launching Intent, then
 * init wires the views and data sources and starts the search for the requested type. Both
 * searches take city and coordinates from the shared LocationState.locationInfo and use fallback
 * coordinates when the primary ones are NaN. The load callbacks, the map button and onEmptyChanged
 * branch on segmentView.b() being 0 for the shop side or 1 for the auction side.
 */
package com.taobao.etaoshopping;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.StateListener;
import android.taobao.listview.ListRichView;
import android.taobao.util.NetWork;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.etaoshopping.auctionsearch.AuctionData;
import com.taobao.etaoshopping.common.LocationState;
import com.taobao.etaoshopping.common.ToastUtil;
import com.taobao.etaoshopping.mapview.PoiInfo;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.etaoshopping.search.ui.ShopSearchListAdapter;
import com.taobao.etaoshopping.shopsearch.ShopSearchItem;
import com.taobao.etaoshopping.shopsearch.ShopSearchProvider;

import org.garnevio.android.utils.StringUtils2;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;

import unnamed.dh;
import unnamed.el;
import unnamed.em;

public class SearchListActivity extends BaseActivity implements StateListener, View.OnClickListener, AdapterView.OnItemClickListener, em {

	/**
	 * Values compared against the PARAM_TYPE extra in init; any other value starts no search and
	 * makes neither list visible there.
	 */
	public static String SEARCHTYPE_SHOP = "searchtype_shop";
	public static String SEARCHTYPE_AUCTION = "searchtype_auction";

	/**
	 * Intent extra keys read in onCreate.
	 */
	public static String PARAM_KEYWORD = "keyword";
	public static String PARAM_TYPE = "searchtype";
	public static String PARAM_CAT = "cat";
	public static String PARAM_SHOPIDS = "shopIDs";
	public static String PARAM_HIDENSEGMENT = "hidenSegment";
	public static String PARAM_TITLE = "title";

	private String keyword;
	private String searchType;
	private String cat;
	/**
	 * Comma-separated poi ids: onCreate turns "12;34" into "12,34" before startShopSearch sends it
	 * as poi_id.
	 */
	private String shopIDs;
	private String title;
	/**
	 * When true, the segment control is never added and its container is set to GONE.
	 */
	private boolean hidenSegment;

	private dh auctionSearchBusiness;
	private ShopSearchProvider shopSearchBusiness;

	private ListRichView auctionListView;
	private ListRichView shopListView;
	private el segmentView;

	private ShopSearchListAdapter shopSearchListAdapter;

	/**
	 * Called from onDestroy so neither list view keeps this activity as its item click listener.
	 */
	private void clearListener() {
		auctionListView.setOnItemClickListener(null);
		shopListView.setOnItemClickListener(null);
	}

	private View getAuctionSearchHeadView() {
		return null;
	}

	/**
	 * Must run after setContentView, because every findViewById here needs the inflated layout,
	 * and after searchType is set, since equals is called on it.
	 */
	private void init() {
		// The top bar shows the title extra when it is non-empty, otherwise the keyword.
		if (!StringUtils2.isEmpty(title)) {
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

		// From here on, index 0 is paired with the shop list and index 1 with the auction list.
		segmentView = new el(new String[] { "店铺", "宝贝" }, this);

		if (!hidenSegment) {
			((RelativeLayout) findViewById(R.id.segmentview)).addView(segmentView.a());
		} else {
			findViewById(R.id.segmentview).setVisibility(View.GONE);
		}

		auctionSearchBusiness = new dh(this, auctionListView, this, 1);
		shopSearchBusiness = new ShopSearchProvider();
		// The adapter is attached to the provider's data logic before that logic is bound to the
		// list view.
		shopSearchListAdapter = new ShopSearchListAdapter(TaoApplication.context, R.layout.shopsearchitem);
		shopSearchBusiness.getDataLogic().setAdapter(shopSearchListAdapter);
		// Binding with this as the listener routes the shop load events to startReceive,
		// dataReceived, loadFinish and error.
		shopListView.bindDataLogic(shopSearchBusiness.getDataLogic(), this);

		// Only the requested list is made VISIBLE. onSegmentViewClick starts a search for a list
		// only while it is GONE, so the list searched here is not searched again on switching.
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

	/**
	 * Passes keyword, longitude, latitude and city to auctionSearchBusiness.a. Without location
	 * info it passes 0, 0 and a null city.
	 */
	private void startAuctionSearch() {
		if (LocationState.locationInfo != null) {
			String cityName = LocationState.locationInfo.getCityName();
			// When the city name contains "市", its last character is dropped; for example, a
			// four-character name keeps its first three characters.
			if (cityName.contains("市")) {
				cityName = cityName.substring(0, cityName.length() - 1);
			}

			double lng = Double.NaN;
			double lat = Double.NaN;
			// Each coordinate falls back on its own. A NaN longitude with a valid latitude gives
			// the fallback longitude paired with the primary latitude.
			if (!Double.isNaN(LocationState.locationInfo.getLongitude())) {
				lng = LocationState.locationInfo.getLongitude();
			} else {
				lng = LocationState.locationInfo.getFallbackLongitude();
			}

			if (!Double.isNaN(LocationState.locationInfo.getLatitude())) {
				lat = LocationState.locationInfo.getLatitude();
			} else {
				lat = LocationState.locationInfo.getFallbackLatitude();
			}

			auctionSearchBusiness.a(keyword, lng, lat, cityName);
		} else {
			auctionSearchBusiness.a(keyword, 0, 0, null);
		}
	}

	/**
	 * Every request carries includeAuction "1" and q as the keyword. brand_id and poi_id are added
	 * only when they are non-empty, and location info adds provcity and the two distance fields.
	 */
	private void startShopSearch() {
		if (LocationState.locationInfo != null) {
			String cityName = LocationState.locationInfo.getCityName();
			if (cityName.contains("市")) {
				cityName = cityName.substring(0, cityName.length() - 1);
			}

			double lng = Double.NaN;
			double lat = Double.NaN;
			if (!Double.isNaN(LocationState.locationInfo.getLongitude())) {
				lng = LocationState.locationInfo.getLongitude();
			} else {
				lng = LocationState.locationInfo.getFallbackLongitude();
			}

			if (!Double.isNaN(LocationState.locationInfo.getLatitude())) {
				lat = LocationState.locationInfo.getLatitude();
			} else {
				lat = LocationState.locationInfo.getFallbackLatitude();
			}

			Parameter hashMap = new Parameter();
			hashMap.putParam("provcity", cityName);
			// dist_y carries the longitude and dist_x the latitude. onClick uses the same pairing,
			// reading posY as longitude and posX as latitude.
			hashMap.putParam("dist_y", String.valueOf(lng));
			hashMap.putParam("dist_x", String.valueOf(lat));
			hashMap.putParam("includeAuction", "1");
			if (!StringUtils2.isEmpty(cat)) {
				hashMap.putParam("brand_id", cat);
			}
			if (!StringUtils2.isEmpty(shopIDs)) {
				hashMap.putParam("poi_id", shopIDs);
			}
			hashMap.putParam("q", keyword);
			shopSearchBusiness.execute(hashMap);
		} else {
			Parameter hashMap = new Parameter();
			hashMap.putParam("includeAuction", "1");
			if (!StringUtils2.isEmpty(cat)) {
				hashMap.putParam("brand_id", cat);
			}
			if (!StringUtils2.isEmpty(shopIDs)) {
				hashMap.putParam("poi_id", shopIDs);
			}
			hashMap.putParam("q", keyword);
			shopSearchBusiness.execute(hashMap);
		}
	}

	@Override
	public void dataReceived() {
		// On the shop side, emptiness comes from the loaded item count, while the number handed to
		// segmentView.a comes from getTotalCount.
		if (segmentView.b() == 0) {
			shopListView.setVisibility(View.VISIBLE);
			onEmptyChanged(shopSearchBusiness.getCount() == 0);
			segmentView.a(shopSearchBusiness.getDataLogic().getTotalCount(), 0);
		} else if (segmentView.b() == 1) {
			auctionListView.setVisibility(View.VISIBLE);
			onEmptyChanged(auctionSearchBusiness.c());
			segmentView.a(auctionSearchBusiness.d(), 1);
		}

		// 有地图库时显示地图图标
		try {
			// Class.forName throws when the maps library class is absent. The catch swallows that,
			// and the right icon keeps its default background.
			Class<?> c = Class.forName("com.google.android.maps.MapActivity");
			if (c != null)
				((ImageView) findViewById(R.id.topbar_right)).setBackgroundResource(R.drawable.topbar_icon_rightmap);
		} catch (Exception e) {
		}
	}

	@Override
	public void error(String errorCode, String errorMessage) {
		// Only the shop side shows an error tip; auction errors change nothing here.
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
		// After a shop load, the footer tip depends on whether any shop was loaded.
		if (segmentView.b() == 0) {
			if (shopSearchBusiness.getCount() == 0)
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
			PanelManager.getInstance().back2();
			break;
		case R.id.topbar_right:
			// Builds the points for panel 14. If location info exists, it first adds a "我的位置"
			// entry, then one entry per loaded result of whichever side the segment view reports.
			if (NetWork.isNetworkAvailable(TaoApplication.context)) {
				ArrayList<PoiInfo> arrayList = new ArrayList<PoiInfo>();
				if (LocationState.locationInfo != null) {// 增加中心点(我的位置)
					double lng = Double.NaN;
					double lat = Double.NaN;
					if (!Double.isNaN(LocationState.locationInfo.getLongitude())) {
						lng = LocationState.locationInfo.getLongitude();
					} else {
						lng = LocationState.locationInfo.getFallbackLongitude();
					}

					if (!Double.isNaN(LocationState.locationInfo.getLatitude())) {
						lat = LocationState.locationInfo.getLatitude();
					} else {
						lat = LocationState.locationInfo.getFallbackLatitude();
					}

					PoiInfo item = new PoiInfo();
					item.longitude = lng;
					item.latitude = lat;
					item.title = "我的位置";
					arrayList.add(item);

				}
				if (segmentView.b() == 0) {
					int len = shopSearchBusiness.getCount();
					for (int i = 0; i < len; i++) {
						ShopSearchItem shopSearchItem = (ShopSearchItem) shopSearchBusiness.getItem(i);
						PoiInfo item = new PoiInfo();
						// posY goes to longitude and posX to latitude, matching the dist_y and
						// dist_x mapping in startShopSearch.
						item.longitude = Double.valueOf(shopSearchItem.posY);
						item.latitude = Double.valueOf(shopSearchItem.posX);
						item.title = shopSearchItem.name;
						item.snippet = shopSearchItem.address;
						item.id = shopSearchItem.poiId;
						arrayList.add(item);
					}
				} else if (segmentView.b() == 1) {
					int len = auctionSearchBusiness.e();
					for (int i = 0; i < len; i++) {
						AuctionData shopSearchItem = (AuctionData) auctionSearchBusiness.a(i);
						PoiInfo item = new PoiInfo();
						item.longitude = Double.valueOf(shopSearchItem.posY);
						item.latitude = Double.valueOf(shopSearchItem.posX);
						item.title = shopSearchItem.title;
						item.snippet = shopSearchItem.poiName;
						item.id = shopSearchItem.shopId;
						arrayList.add(item);
					}
				}

				// With no location and no results, the list is empty and no panel opens.
				if (arrayList.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable(MapViewActivity.PARAM_DATASOURCE, arrayList);
					PanelManager.getInstance().switchPanel2(14, bundle);
				}

			} else {
				ToastUtil.showRightOrWrongToast(TaoApplication.context, R.string.notice_networkerror, false);
			}
			// The click is logged whether or not the network was available.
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

		setContentView(R.layout.activity_searchlist_older);

		// If there is no Intent, all extras stay null or false before init runs.
		Intent intent = getIntent();
		if (intent != null) {
			keyword = intent.getStringExtra(PARAM_KEYWORD);
			searchType = intent.getStringExtra(PARAM_TYPE);
			cat = intent.getStringExtra(PARAM_CAT);
			shopIDs = intent.getStringExtra(PARAM_SHOPIDS);
			if (!StringUtils2.isEmpty(shopIDs)) {
				shopIDs = shopIDs.replace(";", ",");
			}
			hidenSegment = intent.getBooleanExtra(PARAM_HIDENSEGMENT, false);
			title = intent.getStringExtra(PARAM_TITLE);
		}
		init();
	}

	@Override
	protected void onDestroy() {
		TBS.Page.destroy("Page_SearchList");
		// Listeners are cleared and both data sources reset before the base class tears down.
		clearListener();
		auctionSearchBusiness.a();
		shopSearchBusiness.reset();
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
		// Rows with a negative id are ignored.
		if (arg3 >= 0) {
			if (!NetWork.isNetworkAvailable(TaoApplication.context)) {
				ToastUtil.showRightOrWrongToast(TaoApplication.context, R.string.notice_networkerror, false);
			} else if (arg0 == auctionListView) {
				Bundle bundle = new Bundle();
				// position is used directly as the index into the auction results; the nid is
				// passed to panel 3.
				bundle.putString(AuctionDetailActivity.PARAM_NID, ((AuctionData) auctionSearchBusiness.a(position)).nid);
				PanelManager.getInstance().switchPanel2(3, bundle);
				TBS.Page.itemSelected(CT.Button, "Auction", position);
			} else if (arg0 == shopListView) {
				// Opens panel 2 with the poi id and the show-feed flag set to true.
				ShopSearchItem shopSearchItem = (ShopSearchItem) shopSearchBusiness.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putString(ShopDetailActivity.PARAM_POI, shopSearchItem.poiId);
				bundle.putBoolean(ShopDetailActivity.PARAM_SHOWFEED, true);
				PanelManager.getInstance().switchPanel2(2, bundle);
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
			onEmptyChanged(shopSearchBusiness.getCount() == 0);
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
		shopSearchBusiness.onStart();
		super.onStop();
	}

	@Override
	public void startReceive() {
		if (segmentView.b() == 0) {
			// The shop side shows a loading tip as soon as data starts arriving.
			shopListView.setDefaultTip(TaoApplication.context.getResources().getString(R.string.search_footer1_2));
		}
	}

}
