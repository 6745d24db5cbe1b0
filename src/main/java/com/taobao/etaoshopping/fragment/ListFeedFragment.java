/*
 * Loads a feed list whose request is shaped by the arguments listFeedType, tuiUserId and poiId,
 * with an optional header view and optional pull-down refresh, and handles taps on rows and on
 * views inside each row. onCreateView registers the fragment with DataService as a listener.
 * onActivityCreated builds a FeedListProvider, binds its data logic and a ListFeedListAdapter to
 * the ListRichView, and sends the first request. onRefresh rebuilds the parameters and resends
 * them, then pings the optional handler. Results from LikeBusiness, RemoveFeedProvider and
 * PublishFeedProvider arrive in onBusinessSuccess, which edits the already loaded items in place
 * rather than reloading.
 */
package com.taobao.etaoshopping.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.listview.DownRefreshControler;
import android.taobao.datalogic.listview.ListRichView;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.DataService;
import android.taobao.dataservice.ListBusinessProvider;
import android.taobao.dataservice.ResultDataObject;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import android.taobao.util.SafeHandler;
import org.garnevio.android.utils.StringUtils2;
import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;
import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.common.ImageUrlUtil;
import com.taobao.etaoshopping.common.LocationState;
import com.taobao.etaoshopping.deletefeed.RemoveFeedProvider;
import com.taobao.etaoshopping.feed.FeedData;
import com.taobao.etaoshopping.feed.ResendData;
import com.taobao.etaoshopping.feed2.FeedItemDataObject;
import com.taobao.etaoshopping.feed2.FeedListProvider;
import com.taobao.etaoshopping.feedlike.LikeBusiness;
import com.taobao.etaoshopping.feedlike.LikeResult;
import com.taobao.etaoshopping.customview.ETImageScrollerView;
import com.taobao.etaoshopping.customview.LikeButton;
import com.taobao.etaoshopping.image.ImageUrlStrategy;
import com.taobao.etaoshopping.listfeed.ui.ListFeedListAdapter;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.etaoshopping.publish.PublishFeedData;
import com.taobao.etaoshopping.publish.PublishFeedProvider;

public class ListFeedFragment extends BaseFragment implements
		DownRefreshControler.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Keys of the fragment arguments; checkcache is read into checkCache but not otherwise used in
	 * this class.
	 */
	public static final String PARAM_CHECKCACHE = "checkcache";
	public static final String PARAM_LISTFEEDTYPE = "listFeedType";
	public static final String PARAM_POIID = "poiId";
	public static final String PARAM_PULLREFRESH = "pullrefresh";

	/**
	 * Accepted values of listFeedType, each mapped to a request "type": attention to "1", user to
	 * "2", nearbyTui to "4", shop to "5"; any other value sends no type.
	 */
	public static final String VALUE_LISTFEEDTYPE_ATTENTION = "attention";
	public static final String VALUE_LISTFEEDTYPE_USER = "user";
	public static final String VALUE_LISTFEEDTYPE_NEARBYTUI = "nearbyTui";
	public static final String VALUE_LISTFEEDTYPE_SHOP = "shop";
	public static final String PARAM_TUIUSERID = "tuiUserId";

	private ListBusinessProvider business;
	private ListDataLogic dataLogic;
	private ListFeedListAdapter adapter;
	private String tuiUserId;
	private boolean checkCache;
	private boolean pullRefresh;
	private String listFeedType;
	private String poiId;
	private ListRichView listRichView;
	private String emptyString;
	private Drawable emptyDrawable;
	private ETImageScrollerView imageScrollerView;
	private View headView;

	/**
	 * Optional; only used by onRefresh to post MSG_REFRESH.
	 */
	private SafeHandler handler;

	/**
	 * Message code posted to the handler after each pull-down refresh request.
	 */
	public static int MSG_REFRESH = 3;
	/**
	 * Parameters of the latest list request; replaced with a fresh map on each onRefresh.
	 */
	private Parameter paramMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_listfeed, container, false);
		listRichView = (ListRichView) v;
		// Registers this fragment with the shared DataService as a listener, alongside the
		// providers created later with this fragment as callback.
		DataService.getInstance().addListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = this.getArguments();
		if (bundle != null) {

			tuiUserId = getArguments().getString(PARAM_TUIUSERID);
			checkCache = getArguments().getBoolean(PARAM_CHECKCACHE);
			pullRefresh = getArguments().getBoolean(PARAM_PULLREFRESH);
			listFeedType = getArguments().getString(PARAM_LISTFEEDTYPE);
			poiId = getArguments().getString(PARAM_POIID);

			// The header must be given through setListRichViewHeadView before this runs; it is
			// added with null data and marked not selectable.
			if (headView != null) {// 添加listview抬头

				listRichView.addHeaderView(headView, null, false);

			}

			// With pullrefresh set, the list shows the arrow drawable while dragging, the progress
			// bar while loading, and the logo drawable, and then calls onRefresh.
			if (pullRefresh) {
				Drawable pullDrawable = TaoApplication.resources
						.getDrawable(R.drawable.arrow);

				LayoutInflater inflater = LayoutInflater
						.from(TaoApplication.context);
				ProgressBar progressBar = (ProgressBar) inflater.inflate(
						R.layout.downrefresh_progress, null);
				Drawable downDrawable = TaoApplication.resources
						.getDrawable(R.drawable.logo_refresh);

				listRichView.enableDownRefresh(true, pullDrawable, progressBar,
						downDrawable);
				listRichView.setonRefreshListener(this);
			}

			listRichView.setOnItemClickListener(this);
			listRichView.enablePageIndexTip(false);
			listRichView.setEmptyDrawable(emptyDrawable);
			listRichView.setEmptyStr(emptyString);

			business = (ListBusinessProvider) DataService.getInstance()
					.createProvider(FeedListProvider.class, this);

			// The adapter sends clicks on views inside a row to onClick, which finds the row's
			// data through the clicked view's tag.
			adapter = new ListFeedListAdapter(TaoApplication.context, 2);
			adapter.setOnClickListener(this);
			dataLogic = business.getDataLogic();
			dataLogic.setAdapter(adapter);
			listRichView.bindDataLogic(dataLogic);

			// Every request starts from startTime "0". Only this first request adds viewTuiUserId
			// (the logged-in user) for the user type; onRefresh builds the same map without it.
			paramMap = new Parameter();
			paramMap.putParam(PARAM_TUIUSERID, tuiUserId);
			paramMap.putParam("startTime", "0");
			if (VALUE_LISTFEEDTYPE_ATTENTION.equals(listFeedType)) {
				paramMap.putParam("type", "1");
			} else if (VALUE_LISTFEEDTYPE_USER.equals(listFeedType)) {
				paramMap.putParam("type", "2");
				paramMap.putParam("viewTuiUserId", AccountManager.getInstance()
						.getSessionInfo().tuiUserId);
			} else if (VALUE_LISTFEEDTYPE_NEARBYTUI.equals(listFeedType)) {
				paramMap.putParam("type", "4");

				// Location fields are only added when location info exists; otherwise the
				// nearbyTui request carries type "4" and no position.
				if (null != LocationState.locationInfo) {
					String city = LocationState.locationInfo.getCity();

					// If the escaped character appears anywhere in the city name, the last
					// character is dropped, e.g. a four-character name becomes three characters,
					// wherever the match was.
					if (city.contains("\u5e02")) {
						city = city.substring(0, city.length() - 1);
					}

					// Latitude and longitude each fall back to their backup value separately when
					// the primary is NaN, so one may come from the primary fix and the other from
					// the backup.
					double latitude;
					if (!Double.isNaN(LocationState.locationInfo.getLatitude())) // 首选位置无效时使用备用位置
						latitude = LocationState.locationInfo.getLatitude();
					else
						latitude = LocationState.locationInfo.getBackupLatitude();

					double longitude;

					if (!Double.isNaN(LocationState.locationInfo.getLongitude())) {
						longitude = LocationState.locationInfo.getLongitude();
					} else {
						longitude = LocationState.locationInfo.getBackupLongitude();
					}
					// Latitude goes in dist_x and longitude in dist_y as String.valueOf text, e.g.
					// 30.25 becomes "30.25".
					paramMap.putParam("dist_x", String.valueOf(latitude));
					paramMap.putParam("dist_y", String.valueOf(longitude));
					paramMap.putParam("city", city);
				}
			} else if (VALUE_LISTFEEDTYPE_SHOP.equals(listFeedType)) {
				paramMap.putParam("type", "5");
			}
			// itemId is sent only when poiId is neither null nor empty, for any list type.
			if (!TextUtils.isEmpty(poiId)) {
				paramMap.putParam("itemId", poiId);
			}
			business.execute(paramMap);

		}

	}

	/**
	 * Can be set at any time, since it is read only when a refresh happens.
	 */
	public void setHandler(SafeHandler handler) {
		this.handler = handler;
	}

	/**
	 * Must be called before onActivityCreated; the header is only added there.
	 */
	public void setListRichViewHeadView(View head) {
		this.headView = head;
	}

	/**
	 * Like setEmptyDrawable, only takes effect if called before onActivityCreated.
	 */
	public void setEmptyString(String emptyString) {
		this.emptyString = emptyString;
	}

	public void setEmptyDrawable(Drawable emptyDrawable) {
		this.emptyDrawable = emptyDrawable;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (business != null) {

			business.onStart();
		}
	}

	/**
	 * Releases the image viewer if a picture was ever opened, then resets the list provider.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (imageScrollerView != null) {
			imageScrollerView.release();
		}

		if (business != null) {
			business.reset();
		}
	}

	/**
	 * Called by the list view on pull-down; it needs the provider created in onActivityCreated,
	 * which also installs this listener. Parameters are rebuilt from the stored arguments and
	 * current location, so a moved device sends new coordinates.
	 */
	@Override
	public void onRefresh() {
		paramMap = new Parameter();
		paramMap.putParam(PARAM_TUIUSERID, tuiUserId);
		paramMap.putParam("startTime", "0");
		if (VALUE_LISTFEEDTYPE_ATTENTION.equals(listFeedType)) {
			paramMap.putParam("type", "1");
		} else if (VALUE_LISTFEEDTYPE_USER.equals(listFeedType)) {
			paramMap.putParam("type", "2");
		} else if (VALUE_LISTFEEDTYPE_NEARBYTUI.equals(listFeedType)) {
			paramMap.putParam("type", "4");

			if (null != LocationState.locationInfo) {
				String city = LocationState.locationInfo.getCity();

				if (city.contains("\u5e02")) {
					city = city.substring(0, city.length() - 1);
				}

				double latitude;
				if (!Double.isNaN(LocationState.locationInfo.getLatitude())) // 首选位置无效时使用备用位置
					latitude = LocationState.locationInfo.getLatitude();
				else
					latitude = LocationState.locationInfo.getBackupLatitude();

				double longitude;

				if (!Double.isNaN(LocationState.locationInfo.getLongitude())) {
					longitude = LocationState.locationInfo.getLongitude();
				} else {
					longitude = LocationState.locationInfo.getBackupLongitude();
				}
				paramMap.putParam("dist_x", String.valueOf(latitude));
				paramMap.putParam("dist_y", String.valueOf(longitude));
				paramMap.putParam("city", city);
			}
		} else if (VALUE_LISTFEEDTYPE_SHOP.equals(listFeedType)) {
			paramMap.putParam("type", "5");
		}
		if (!TextUtils.isEmpty(poiId)) {
			paramMap.putParam("itemId", poiId);
		}
		business.execute(paramMap);
		// The handler is notified right after the request is sent, not when its data arrives.
		if (handler != null) {
			handler.sendEmptyMessage(MSG_REFRESH);
		}
	}

	/**
	 * The clicked view's tag holds the row's FeedItemDataObject; the action is chosen by the view
	 * id.
	 */
	@Override
	public void onClick(View v) {

		FeedItemDataObject dataObject = (FeedItemDataObject) v.getTag();

		switch (v.getId()) {

		case R.id.shop_layout:

			// Shop taps do nothing when the feed's item is the shop this list is already showing
			// (poiId), so the same shop panel is not opened again from its own list.
			if (!dataObject.feedData.itemId.equals(poiId)) {
				Bundle shopBundle = new Bundle();
				shopBundle.putString("poi_id", dataObject.feedData.itemId);
				// 打开店铺面板
				PanelManager.getInstance().switchPanel2(2, shopBundle);
			}
			break;

		case R.id.icon:

			Bundle bundle2 = new Bundle();
			bundle2.putString("tuiUserNick", dataObject.feedData.tuiUserNick);
			// 按昵称打开用户面板
			PanelManager.getInstance().switchPanel2(16, bundle2);
			break;

		// Sends feedId, the feed owner and the session user; type "1" when the LikeButton is
		// checked, "2" otherwise. The row's count and flag change only when the result reaches
		// onBusinessSuccess.
		case R.id.like:
			Parameter p = new Parameter();
			p.putParam("feedId", dataObject.feedId);
			p.putParam("ownerId", dataObject.feedData.tuiUserId);
			p.putParam(PARAM_TUIUSERID,
					AccountManager.getInstance().getSessionInfo().tuiUserId);

			if (((LikeButton) v).isChecked()) {
				p.putParam("type", "1");
			}

			else {
				p.putParam("type", "2");
			}
			DataService.getInstance().createProvider(LikeBusiness.class, this)
					.execute(p);

			break;
		// One image viewer is created lazily and reused. pics is split on ";" and each part
		// rewritten to a large-size URL, so "a;b" shows two images.
		case R.id.pic_layout:
			if (imageScrollerView == null) {
				imageScrollerView = new ETImageScrollerView(getActivity());
			}
			String[] imageBigList = StringUtils2.split(
					dataObject.feedData.pics, ";");

			for (int i = 0; i < imageBigList.length; i++) {
				imageBigList[i] = ImageUrlUtil.buildImageUrl(imageBigList[i], ImageUrlStrategy.imageSizeLarge, false);
			}
			imageScrollerView.setImageUrls(imageBigList);
			imageScrollerView.show();
			break;
		// Same as pic_layout, but uses the pictures of the reposted original feed.
		case R.id.resendpic_layout:
			if (imageScrollerView == null) {
				imageScrollerView = new ETImageScrollerView(getActivity());
			}
			String[] imageBigList2 = StringUtils2.split(
					dataObject.feedData.resendData.pics, ";");

			for (int i = 0; i < imageBigList2.length; i++) {
				imageBigList2[i] = ImageUrlUtil.buildImageUrl(imageBigList2[i],ImageUrlStrategy.imageSizeLarge, false);
			}
			imageScrollerView.setImageUrls(imageBigList2);
			imageScrollerView.show();
			break;
		case R.id.resendshop_layout:
			if (!dataObject.feedData.resendData.itemId.equals(poiId)) {
				Bundle shopBundle2 = new Bundle();
				shopBundle2.putString("poi_id",
						dataObject.feedData.resendData.itemId);
				// 打开店铺面板
				PanelManager.getInstance().switchPanel2(2, shopBundle2);
			}
			break;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// As with other rows, the id is the provider index and negative header or footer ids are
		// skipped; the feed id and full FeedData are passed to the detail panel.
		if (id >= 0) {

			FeedItemDataObject dataObject = (FeedItemDataObject) business
					.getItem((int) id);
			Bundle bundle = new Bundle();
			bundle.putString("key_feed_id", dataObject.feedId);
			bundle.putSerializable("key_feed_data", dataObject.feedData);
			// 打开动态详情面板
			PanelManager.getInstance().switchPanel2(23, bundle);

		}
	}

	@Override
	public void onBusinessSuccess(Class<? extends BusinessProvider> bizClazz,
			ResultDataObject resultData, Object rawObject) {

		// Updates every loaded item with the liked feed id, since the loop does not stop at the
		// first match. The flag becomes "1" or "0" from tmp.type and likeCount moves by one, e.g.
		// 5 becomes 6 for type "1" and 4 otherwise; setChanged and notifyDataSetChanged redraw the
		// rows.
		if (bizClazz.equals(LikeBusiness.class)) {

			LikeResult tmp = (LikeResult) resultData;

			for (int i = 0; i < business.getCount(); i++) {

				FeedItemDataObject item = (FeedItemDataObject) business
						.getItem(i);

				if (item.feedId.equals(tmp.feedId)) {

					item.feedData.like = "1".equals(tmp.type) ? "1" : "0";
					if ("1".equals(tmp.type)) {

						item.feedData.likeCount++;

					} else {

						item.feedData.likeCount--;

					}

					item.setChanged(true);

					adapter.notifyDataSetChanged();
				}
			}
		} else if (bizClazz.equals(RemoveFeedProvider.class)) {
			// The removed feed's id is read from resultData.c; only the first loaded item with
			// that id is removed from the data logic.
			String feedId = (String) resultData.c;

			for (int i = 0; i < business.getCount(); i++) {

				FeedItemDataObject item = (FeedItemDataObject) business
						.getItem(i);

				if (item.feedId.equals(feedId)) {

					dataLogic.removeItemData(item);

					break;
				}
			}
		} else if (bizClazz.equals(PublishFeedProvider.class)) {
			PublishFeedData dataObject = (PublishFeedData) resultData;

			// A newly published feed is added only when a user is logged in, and on a user list
			// only if that list is the session user's own, and on a shop list only if the feed's
			// item is that shop.
			if (AccountManager.getInstance().isAnyLoggedIn()
					&& (!listFeedType.equals(VALUE_LISTFEEDTYPE_USER) || tuiUserId
							.equals(AccountManager.getInstance()
									.getSessionInfo().tuiUserId))
					&& (!listFeedType.equals(VALUE_LISTFEEDTYPE_SHOP) || poiId
							.equals(dataObject.itemId))) {

				// Builds the row locally from the publish result plus the session user's nick,
				// avatar and type, with zero counts, not liked and an empty publish time; a
				// ResendData filled from the orig fields is always attached.
				FeedData feed = new FeedData();

				ResendData feedResendDataObject = new ResendData();

				feed.tuiUserId = dataObject.tuiUserId;
				feed.type = dataObject.type;
				feed.itemId = dataObject.itemId;
				feed.poiName = dataObject.shopName;
				feed.feedContent = dataObject.content;
				feed.publishTime = "";

				feedResendDataObject.itemId = dataObject.itemId;
				feedResendDataObject.poiName = dataObject.shopName;
				feedResendDataObject.feedId = dataObject.origFeedId;
				feedResendDataObject.feedContent = dataObject.origContent;
				feedResendDataObject.tuiUserId = dataObject.origOwnerId;
				feedResendDataObject.tuiUserNick = dataObject.origUserNick;
				feedResendDataObject.pics = dataObject.origPics;

				feed.pics = dataObject.pics;

				feed.tuiUserNick = AccountManager.getInstance()
						.getSessionInfo().tuiUserNick;
				feed.tuiHeadImage = AccountManager.getInstance()
						.getSessionInfo().headPic;
				feed.createrType = AccountManager.getInstance()
						.getSessionInfo().type;
				feed.like = "0";
				feed.forwardCount = 0;
				feed.commentCount = 0;
				feed.remark = "";
				feed.likeCount = 0;
				feed.resendData = feedResendDataObject;

				FeedItemDataObject listFeedDataObject = new FeedItemDataObject();
				listFeedDataObject.feedData = feed;

				listFeedDataObject.feedId = dataObject.feedId;
				listFeedDataObject.comments = null;

				// The new feed goes in at the top, then dataReceived tells the list view that data
				// has arrived.
				dataLogic.insertItem(0, listFeedDataObject);

				listRichView.dataReceived();

			}
		}
	}

	@Override
	public void onBusinessFail(Class<? extends BusinessProvider> bizClazz,
			ResultDataObject resultData, Object rawObject) {
		// A failed like only redraws the rows; the item data was never changed, so each row shows
		// its stored like state again.
		if (bizClazz.equals(LikeBusiness.class)) {

			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * Does nothing until onCreateView has assigned the list view.
	 */
	public void setSelection(int index) {
		if (listRichView != null) {
			listRichView.setSelection(index);
		}
	}
}
