/*
 * Shows one shop's detail page. onCreate requests the shop by the id passed in the intent; when
 * that result arrives, setupView fills a header view and hands it to a feed list fragment as its
 * list head. The activity registers itself as a DataService listener, so each business result
 * passes through onBusinessSuccess or onBusinessFail, which dispatch on the provider class. From
 * setupView two follow-up requests start: shared friends always, and the single promotion item
 * when the shop has exactly one. onClick routes taps on header rows, the collect toggle and the
 * publish button by view id, mostly to other panels through PanelManager, while the share button
 * pulls its content from onReq.
 */
package com.taobao.etaoshopping;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.datalogic.Parameter;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.DataService;
import android.taobao.dataservice.ResultDataObject;
import android.taobao.imagebinder.ImagePoolBinder;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.garnevio.android.utils.StringUtils2;
import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.account.SinaLogin;
import com.taobao.etaoshopping.auctionsearch.AuctionData;
import com.taobao.etaoshopping.auctionsearch.AuctionSearchProvider;
import com.taobao.etaoshopping.poicollect.PoiCollectBusiness;
import com.taobao.etaoshopping.poicollect.PoiCollectResult;
import com.taobao.etaoshopping.business.sharedfriends.SharedFriend;
import com.taobao.etaoshopping.business.sharedfriends.SharedFriendsBusiness;
import com.taobao.etaoshopping.business.sharedfriends.SharedFriendsData;
import com.taobao.etaoshopping.search.shop.ShopDetailData;
import com.taobao.etaoshopping.search.shop.ShopSearchTask;
import com.taobao.etaoshopping.customview.CustomDialog;
import com.taobao.etaoshopping.fragment.ListFeedFragment;
import com.taobao.etaoshopping.mapview.PoiInfo;
import com.taobao.etaoshopping.publish.PublishFeedData;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.etaoshopping.sharebutton.ShareButton;
import com.taobao.etaoshopping.sharebutton.ShareData;
import com.taobao.etaoshopping.image.ImageUrlStrategy;
import com.taobao.etaoshopping.common.ImageUrlUtil;
import com.taobao.etaoshopping.common.LocationState;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener for header rows and buttons, and as the share button's event
 * listener; most fields below stay null until setupView runs on a successful shop result.
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener, ShareButton.OnEventListener{

	/**
	 * Created in setupView, not in onCreate, so the lifecycle methods must null-check it until the
	 * shop data has arrived.
	 */
	private ImagePoolBinder mImageBinder;
	
	/**
	 * Label and text for friends linked to this shop; taken from the header view in setupView and
	 * made visible only when showSharedFriends gets at least one friend.
	 */
	private TextView mSharedFriendsLab;
	private TextView mSharedFriends;
	
	/**商铺id，通过poi_id传入*/
	public static final String PARAM_POI = "poi_id";
	/** older screens ask for the shop's feeds with it; this page always shows them */
	public static final String PARAM_SHOWFEED = "showfeed";
	
	/**
	 * Read from the intent extra PARAM_POI; used as the key of every follow-up request and to
	 * match collect results to this shop.
	 */
	private String mPoiId;
	/**商铺地址说明*/
	private String mPoiAddress;
	/**商铺名称*/
	private String mPoiName;
	/**商铺电话，可以有多个电话*/
	private String mPoiTel;
	/**商铺类别*/
	private String mPoiCatPath;
	/**商铺距离定位地点的距离*/
	private String mPoiDistance;
	/**商铺含有优惠数量*/
	private int mPromotionCount;
	/**商铺收藏标记toggle按钮*/
	private ToggleButton mCollect;
	
	/**
	 * Set only when the shop has exactly one promotion and the auction search succeeds; while it
	 * is null, tapping the promotion row opens the full list instead.
	 */
	private AuctionData mOneAuctionData;
	private AuctionSearchProvider mAuctionSearchBusiness;
	
	/**
	 * Prefix that Linkify puts before each friend nick; URLSpanNoUnderline strips it off again to
	 * get the nick back.
	 */
	private static final String SCHEMA_PARAM = "param=";
	/**商铺位置信息*/
	private String mX, mY;
	
	/**待分享的bitmap**/
	private Bitmap mShareBmp;
	
	/**
	 * Starts the shop request with the shop id, the viewer's user id and, when a position is
	 * known, the current coordinates, replacing each NaN coordinate with its fallback value. Both
	 * distance parameters are left out when either coordinate is exactly 0, which includes the
	 * case of no location info at all.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdetail);
		
		// Registers for business results, which come back through onBusinessSuccess and
		// onBusinessFail below.
		DataService.getInstance().addListener(this);
		
		mPoiId = getIntent().getStringExtra(PARAM_POI);
		
		showLoadingAnimation();
		Parameter p = new Parameter();
		p.putParam(PARAM_POI, mPoiId);
		p.putParam("viewer_id", AccountManager.getInstance().getSessionInfo().tuiUserId);
		double lng = 0;
		double lat = 0;
		if (LocationState.locationInfo != null) {
			//坐标为NaN时改用备用坐标
			if (Double.isNaN(LocationState.locationInfo.getLongitude())) {
				lng = LocationState.locationInfo.getFallbackLongitude();
			} else {
				lng = LocationState.locationInfo.getLongitude();
			}
			
			if (Double.isNaN(LocationState.locationInfo.getLatitude())) {
				lat = LocationState.locationInfo.getFallbackLatitude();
			} else {
				lat = LocationState.locationInfo.getLatitude();
			}
		}
		
		if (0 != lng && 0 != lat) {
			p.putParam("dist_x", String.valueOf(lat));
			p.putParam("dist_y", String.valueOf(lng));
		}
		
		getBusinessProvider(ShopSearchTask.class).execute(p);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mImageBinder != null) {
			mImageBinder.resume();
		}
	}
	
	@Override
	protected void onPause() {
		if (mImageBinder != null) {
			mImageBinder.pause();
		}
		super.onPause();
	}
	
	/**
	 * Releases the image binder and recycles the share bitmap; the field is cleared so the
	 * recycled bitmap is not referenced again.
	 */
	@Override
	protected void onDestroy() {
		if (mImageBinder != null) {
			mImageBinder.destroy();
		}
		if (mShareBmp != null) {
			mShareBmp.recycle();
			mShareBmp = null;
		}
		super.onDestroy();
	}
	
	/**
	 * After the base class, passes every activity result on to the login helper singleton as well.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SinaLogin.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Results are matched by provider class. The shop, auction and friends branches also require
	 * this activity as caller, so results requested by other screens are ignored. Collect results
	 * are matched by poi id instead and re-enable the toggle that onClick disabled; a successful
	 * request with actionType "1" leaves it checked, and "2" leaves it unchecked.
	 */
	@Override
	public void onBusinessSuccess(Class<? extends BusinessProvider> className, ResultDataObject data, Object caller) {
		if (className.equals(ShopSearchTask.class) && this == caller) {
			hidenLoadingAnimation();
			
			setupView((ShopDetailData)data);
		} else if (className.equals(AuctionSearchProvider.class) && this == caller) {
			mOneAuctionData = (AuctionData) mAuctionSearchBusiness.getItem(0);
		} else if (className.equals(PoiCollectBusiness.class) ) {
			PoiCollectResult tmp = (PoiCollectResult)data;
			if (mPoiId.equals(tmp.poiId)) {
				mCollect.setChecked("1".equals(tmp.actionType));
				mCollect.setClickable(true);
			}
		} else if (className.equals(SharedFriendsBusiness.class) && this == caller) {
			showSharedFriends((SharedFriendsData)data);
		}
	}

	/**
	 * A failed shop lookup shows an error in place of the page. A failed collect request restores
	 * the state the toggle had before the tap: a failed "1", sent while checked, ends unchecked,
	 * and a failed "2" ends checked.
	 */
	@Override
	public void onBusinessFail(Class<? extends BusinessProvider> className, ResultDataObject data, Object caller) {
		if (className.equals(ShopSearchTask.class) && this == caller) {
			hidenLoadingAnimation();
			
			super.loadDataError("该店铺不存在!");
		} else if (className.equals(PoiCollectBusiness.class) ) {
			PoiCollectResult tmp = (PoiCollectResult)data;
			if (mPoiId.equals(tmp.poiId)) {
				mCollect.setChecked("2".equals(tmp.actionType));
				mCollect.setClickable(true);
			}
		}
	}
	
	/**
	 * Copies the shop fields that later clicks and sharing use, then fills the header rows, hiding
	 * the address, phone and promotion rows when their data is empty. It then wires the bottom
	 * buttons, adds the feed fragment with the header as its list head, and starts the shared
	 * friends request.
	 */
	private void setupView(ShopDetailData data) {		
		View view = getLayoutInflater().inflate(R.layout.activity_shopdetail_headview, null);
		
		mImageBinder = new ImagePoolBinder(R.anim.fade_in, "shop_imageBinder", getApplication(), 1, 2);
		
		mX = data.x;
		mY = data.y;
		
		mPoiName = data.name;
		mPoiAddress = data.address;
		mPoiTel = data.tel;
		mPoiCatPath = data.catPath;
		mPoiDistance = data.distance;
		mPromotionCount = data.promotionCount;
		
		// Default image for sharing; recycled in onDestroy.
		mShareBmp = BitmapFactory.decodeResource(getResources(), R.drawable.shop_share_default);
		
		//类别图片
		mImageBinder.bindImage(
				ImageUrlUtil.buildCategoryImageUrl(data.catPath, 
									"1", 
									ImageUrlStrategy.imageSizeSmall), 
				(ImageView) view.findViewById(R.id.shop_cat));
		
		//商铺名称
		TextView tmpTV = (TextView) view.findViewById(R.id.shop_name);
		tmpTV.setText(data.name);
		
		//距离
		tmpTV = (TextView) view.findViewById(R.id.shop_distance);
		tmpTV.setText(data.distance);

		//商铺地址
		if (!TextUtils.isEmpty((data.address))) {
			tmpTV = (TextView) view.findViewById(R.id.shop_address);
			tmpTV.setText(data.address);
			// The address becomes clickable only when the maps library class can be loaded;
			// without it the row shows plain text and the map panel cannot be opened from here.
			try {
			    Class<?> cls = Class.forName("com.google.android.maps.MapActivity");
			    if (cls != null) {
			    	tmpTV.setOnClickListener(this);
			    }
			} catch(ClassNotFoundException e) {
			}
		} else {
			view.findViewById(R.id.shop_address).setVisibility(View.GONE);
		}
		// 电话
		if (!TextUtils.isEmpty((data.tel))) {
			tmpTV = (TextView) view.findViewById(R.id.shop_tel);
			tmpTV.setText(data.tel);
			tmpTV.setOnClickListener(this);
		} else {
			view.findViewById(R.id.shop_tel).setVisibility(View.GONE);
			view.findViewById(R.id.divider_tel).setVisibility(View.GONE);
		}
		
		//优惠
		int promotionCount = data.promotionCount;
		if (promotionCount > 0) {
			tmpTV = (TextView)view.findViewById(R.id.shop_auction);
			tmpTV.setOnClickListener(this);
			if (1 < promotionCount) {
				tmpTV.setText(getString(R.string.total_n_promotions, data.promotionCount));
			} else {
				tmpTV.setText(data.promotionTitle);
				startLoadingAuction();
			}
		} else {
			view.findViewById(R.id.shop_auction).setVisibility(View.GONE);
			view.findViewById(R.id.divider_auction).setVisibility(View.GONE);
		}
		
		mSharedFriendsLab = (TextView) view.findViewById(R.id.lab_shop_shared_friends);
		mSharedFriends = (TextView) view.findViewById(R.id.shop_shared_friends);
		
		//主动发话
		View resendbtn = findViewById(R.id.resend);
			resendbtn.setTag(data.poiId);
			resendbtn.setOnClickListener(this);
			
			// The initial collect state comes from the result, with "1" meaning checked.
			mCollect = (ToggleButton) findViewById(R.id.collect);
			if ("1".equals(data.collectFlag)) {
				mCollect.setChecked(true);
			} else {
				mCollect.setChecked(false);
			}
			mCollect.setOnClickListener(this);
		
		ShareButton sb = (ShareButton)findViewById(R.id.share);
		sb.setOnEventListener(this);
			
		// The feed list gets no pull-to-refresh and no cache check, and it loads this shop's feeds
		// by poi id; the header inflated above is set as its list head.
		ListFeedFragment fragment = new ListFeedFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("pullrefresh", false);
		bundle.putString("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
		bundle.putBoolean("checkcache", false);
		
		bundle.putString("listFeedType", "shop");
		bundle.putString("poiId", mPoiId);
		
		fragment.setArguments(bundle);
		
		fragment.setListRichViewHeadView(view);
		fragment.setEmptyString(this.getString(R.string.no_feed_shop));
			fragment.setEmptyDrawable(TaoApplication.resources.getDrawable(R.drawable.icon_empty));
		
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_parent, fragment, "listfeed").commit();  
		
		// Started last, after mSharedFriends has been assigned, since showSharedFriends writes to
		// it.
		startLoadingSharedFriends();
	}
	
	/**
	 * Builds a line of at most five nicks, each followed by the "、" separator and a space, then
	 * makes each nick a link. Example: nicks a and b give "a、 b、 "; the pattern matches "a、" and
	 * "b、", the transform filter drops the separator, and Linkify prefixes SCHEMA_PARAM, giving
	 * param=a and param=b.
	 */
	private void showSharedFriends(SharedFriendsData data) {
		
		if (data.friends.length > 0) {
			mSharedFriendsLab.setVisibility(View.VISIBLE);
			mSharedFriends.setVisibility(View.VISIBLE);
			
			StringBuilder string = new StringBuilder();
			int count = data.friends.length;
			SharedFriend dataObject;
			for (int i = 0; i < count; ++i) {
				dataObject = data.friends[i];
				if (i >= 5) {
					break;
				}
				string.append(dataObject.nick + "、 ");
			}
			
			mSharedFriends.setText(string.toString());
			
			//设置SharedFriends
			Pattern pattern = Pattern.compile("(\\S+?、)");
			// Clears any auto-link mask so that only the nick pattern adds links.
			mSharedFriends.setAutoLinkMask(0);
			Linkify.addLinks(mSharedFriends, pattern, SCHEMA_PARAM, new Linkify.MatchFilter() {
				@Override
				public boolean acceptMatch(CharSequence s, int start, int end) {
					return true;
				}

			}, new Linkify.TransformFilter() {

				public String transformUrl(final Matcher match, String url) {
					return url.substring(0,  url.length() - 1).trim();
				}
			});
			
			// Each Linkify span is replaced by a bold, non-underlined span ending one character
			// earlier, so the separator is neither styled nor clickable; end minus 1 relies on
			// every match ending with that separator.
			SpannableString s = new SpannableString(mSharedFriends.getText());
			URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
			for (URLSpan span : spans) {
		        int start = s.getSpanStart(span);
		        int end = s.getSpanEnd(span);
		        s.removeSpan(span);
		        span = new URLSpanNoUnderline(span.getURL());
		        s.setSpan(span, start, end - 1, 0);
		    }
			mSharedFriends.setText(s);
		}
	}
	
	/**
	 * Link span drawn bold without an underline. On click it takes the text after the first "=" of
	 * its URL as the nick and opens the user panel; SCHEMA_PARAM supplies that first "=", so an
	 * "=" inside a nick stays in the result.
	 */
	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}
		public void updateDrawState(TextPaint ds) {
		    super.updateDrawState(ds);
		    ds.setUnderlineText(false);
		    ds.setTypeface(Typeface.DEFAULT_BOLD);
		}
		public void onClick(View widget) {
			String string = Uri.parse(getURL()).toString();
			if (string.startsWith(SCHEMA_PARAM)) {
				int index = string.indexOf("=");
				switch2UserActivity(string.substring(index + 1));
			}
		}
		
	}
	
    /**
     * onBusinessSuccess reads the result through mAuctionSearchBusiness.getItem(0), so the field
     * must keep this provider instance.
     */
    private void startLoadingAuction() {
    	Parameter p = new Parameter();
		p.putParam("shop_id", mPoiId);
		mAuctionSearchBusiness = (AuctionSearchProvider) getBusinessProvider(
				AuctionSearchProvider.class);
		mAuctionSearchBusiness.execute(p);
    }
    
    /**
     * Asks for friends of the current user linked to this shop, passing the poi id as the item id.
     */
    private void startLoadingSharedFriends() {
    	Parameter p = new Parameter();
		p.putParam("tuiUserId",       AccountManager.getInstance().getSessionInfo().tuiUserId);
		p.putParam("itemId",  mPoiId);
		getBusinessProvider(SharedFriendsBusiness.class).execute(p);
    }
	
	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public int getPanelID() {
		return 2;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.resend:
			String poiId = (String) v.getTag();
			switch2PublishFeedActivity(poiId);
			break;
		// The toggle has already flipped when this runs, so isChecked is the state the user asked
		// for: checked sends "1", unchecked sends "2". The toggle stays unclickable until the
		// collect result arrives in either callback, so taps cannot queue conflicting requests.
		case R.id.collect: {
			Parameter p = new Parameter();
			p.putParam("poiId", mPoiId);
			p.putParam("poiName", mPoiName);
			p.putParam("tuiUserId", AccountManager.getInstance().getSessionInfo().tuiUserId);
			if (mCollect.isChecked()) {
				p.putParam("actionType", "1");
			} else {
				p.putParam("actionType", "2");
			}				
			mCollect.setClickable(false);
			getBusinessProvider(PoiCollectBusiness.class).execute(p);
			
			} break;
		// Builds the map data: the user's position first, with the same NaN fallback as onCreate,
		// then the shop, whose longitude comes from mY and latitude from mX, each 0 when missing.
		case R.id.shop_address:
			ArrayList<PoiInfo> datasource = new ArrayList<PoiInfo>();
			
			if (LocationState.locationInfo != null) {
				double lng;
				//坐标为NaN时改用备用坐标
				if (Double.isNaN(LocationState.locationInfo.getLongitude())) {
					lng = LocationState.locationInfo.getFallbackLongitude();
				} else {
					lng = LocationState.locationInfo.getLongitude();
				}
				
				double lat;
				if (Double.isNaN(LocationState.locationInfo.getLatitude())) {
					lat = LocationState.locationInfo.getFallbackLatitude();
				} else {
					lat = LocationState.locationInfo.getLatitude();
				}
				PoiInfo item = new PoiInfo();
				item.longitude = lng;
				item.latitude = lat;
				item.title = "我的位置";
				datasource.add(item);
			}
			PoiInfo item = new PoiInfo();
			item.longitude = (mY == null ? 0 : Double.parseDouble(mY));
			item.latitude = (mX == null ? 0 : Double.parseDouble(mX));
			item.title  = mPoiName;
			item.snippet = mPoiAddress;
			datasource.add(item);
			
			if (datasource.size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable(MapViewActivity.PARAM_DATASOURCE, datasource);
				PanelManager.getInstance().switchPanel2(14, bundle);
				//地图按钮统计
				TBS.Page.ctrlClicked(CT.Button, "map_click");
			}
			break;
		// splitTel returning null means a single number, which is dialled at once; otherwise the
		// numbers are listed in a dialog and the chosen one is dialled. The dialog callback splits
		// mPoiTel again and indexes the result by position, so both splits must give the same
		// order.
		case R.id.shop_tel:
			TBS.Page.ctrlClicked(CT.Button, "tel_click");
			if(StringUtils2.splitTel(mPoiTel) == null){
				//拨打电话
            	intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("tel:" + mPoiTel));
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	startActivity(intent);
			}
			else{
				final CustomDialog dialog = new CustomDialog(this);
				dialog.setTitle("选择号码");
				dialog.setItems(StringUtils2.splitTel(mPoiTel), new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try{
						//点击之后跳转到拨打电话的页面
						Intent it=new Intent("android.intent.action.VIEW", Uri.parse("tel:"+ StringUtils2.splitTel(mPoiTel)[position]));
						// Needed because the call starts from the application context rather than
						// from an activity.
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getApplicationContext().startActivity(it);
						}catch(Exception e){
							e.printStackTrace();
						}
						dialog.dismiss();
				   }
				});
				dialog.show();
			}
			break;
		// Opens the single promotion once it has loaded; otherwise it opens the shop's promotion
		// list, which also covers a single promotion whose item request has not finished.
		case R.id.shop_auction:
			if (mOneAuctionData != null) {
				switch2AuctionDetailActivity(mOneAuctionData);
			} else {
				switch2AuctionListActivity(mPoiId, 
										mPoiCatPath, 
										mPoiName, 
										mPoiDistance,
										mPromotionCount);
			}
			break;
		}
	}

	private void switch2AuctionListActivity(String poi_id, String catPath, String poi_name, String distance, int promotionCount) {
		Bundle bundle = new Bundle();
		bundle.putString(AuctionListActivity.PARAM_POI, poi_id);
		bundle.putString(AuctionListActivity.PARAM_NAME, poi_name);
		PanelManager.getInstance().switchPanel2(28, bundle);
	}
	
	private void switch2AuctionDetailActivity(AuctionData data) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(AuctionDetailActivity.PARAM_AUCTION_DATA, data);
		PanelManager.getInstance().switchPanel2(3, bundle);
	}
	
	/**
	 * Prepares a publish draft of type "102" for this shop, with the current user and the shop
	 * name; nothing happens when the id is null.
	 */
	private void switch2PublishFeedActivity(final String itemId) {
		if (itemId != null) {
			Bundle bundle = new Bundle();
			PublishFeedData dataObject = new PublishFeedData();
			dataObject.tuiUserId = AccountManager.getInstance().getSessionInfo().tuiUserId;
			dataObject.type = "102";
			dataObject.itemId = itemId;
			dataObject.shopName = mPoiName;
			bundle.putSerializable(PublishFeedActivity.PARAM_PUBLISHFEEDDATAOBJECT, dataObject);
			PanelManager.getInstance().switchPanel2(20, bundle);
		}
	}
	
	private void switch2UserActivity(final String userNick) {
		Bundle bundle = new Bundle();
		bundle.putString("tuiUserNick", userNick);
		PanelManager.getInstance().switchPanel2(16, bundle);
	}
	

	/**
	 * Fills the share request on demand after clearing it. Example: a shop named Cafe at 1 Road
	 * gives the title "[Cafe]", the description "1 Road " and the alternative description "[Cafe]
	 * 1 Road "; the link is the shop share URL string formatted with the poi id. The listener is
	 * set only in setupView, so mShareBmp is already decoded when this runs.
	 */
	@Override
	public void onReq(final ShareData data) {
		data.clear();
		
		data.setDescription(mPoiAddress + " ");
		data.setSinaDescription("[" + mPoiName + "] " + mPoiAddress + " ");
		data.setTitle("[" + mPoiName + "]");
		data.setUrl(getString(R.string.shop_share_url, mPoiId));
		data.setImage(mShareBmp);
	}

	/**
	 * Share outcomes are ignored.
	 */
	@Override
	public void onResp(final boolean b) {
	}
	
}
