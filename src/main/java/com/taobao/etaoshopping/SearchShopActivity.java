/*
 * Shows a location-aware shop search list. The keyword, category code and title come from the
 * launching intent. A ListRichView is bound to the ShopSearchProvider's list data logic, and
 * startSearchShop sends a request built from the keyword, the category, the viewer id and the
 * shared LocationState. Picking a category in the popup and finishing a relocation both lead back
 * to startSearchShop. Relocation first stores the new location into LocationState through a
 * broadcast receiver. Tapping a row opens panel 2 with the shop's poi id. PoiCollectBusiness
 * successes update the collected flag of the matching loaded rows.
 */
package com.taobao.etaoshopping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.taobao.datalogic.ListDataLogic;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.listview.ListRichView;
import android.taobao.dataservice.BusinessProvider;
import android.taobao.dataservice.DataService;
import android.taobao.dataservice.ListBusinessProvider;
import android.taobao.dataservice.ResultDataObject;
import android.taobao.locate.LocateManager;
import android.taobao.util.TaoLog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.etaocommon.locate.GlobalTaskManager;
import com.taobao.etaocommon.locate.LocateTask;
import com.taobao.etaoshopping.account.AccountManager;
import com.taobao.etaoshopping.poicollect.PoiCollectBusiness;
import com.taobao.etaoshopping.poicollect.PoiCollectResult;
import com.taobao.etaoshopping.shopsearch.ShopSearchItem;
import com.taobao.etaoshopping.shopsearch.ShopSearchProvider;
import com.taobao.etaoshopping.common.LocationState;
import com.taobao.etaoshopping.customview.ETaoTitleView;
import com.taobao.etaoshopping.panel.PanelManager;
import com.taobao.etaoshopping.search.ui.ShopSearchListAdapter;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class SearchShopActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Intent extra keys read in onCreate: the keyword becomes the "q" search parameter, cat
	 * becomes "cat", and title is shown on the category label or on the title view.
	 */
	public static String PARAM_KEYWORD="keyword";
	public static String PARAM_CAT="cat";
	public static String PARAM_TITLE="title";
	
	private String keyword;
	/**
	 * Category code sent as "cat"; it starts from the intent, and each popup pick in onClick
	 * overwrites it, so later searches use the last chosen code.
	 */
	private String cat;
	private String title;
	
	private ListBusinessProvider businessProvider;
	private TextView category;
	private PopupWindow popCategory;
	private ImageView relocation;
	/**
	 * Spun on the relocate icon while locating; only the locate-result branch of the receiver
	 * clears it.
	 */
	private Animation rotateAnimation;
	
	private TextView location;
	
	private ListRichView shopListView;
	private ShopSearchListAdapter shopSearchListAdapter;
	
	private ListDataLogic dataLogic;
	
	/**
	 * Locate task fetched from GlobalTaskManager on each relocate click.
	 */
	private LocateTask mLocate = null;

	/**
	 * Registered through LocateTask when relocation starts. A locate-result broadcast stores its
	 * "location_info" extra into the shared LocationState. The receiver then reruns the search,
	 * which also refreshes the address label, and stops the spinning icon. Broadcasts with other
	 * actions are ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (LocateManager.ACTION_LOCATE_RESULT.equals(action)) {
				LocationState.locationInfo = intent.getParcelableExtra("location_info");
				TaoLog.logDebug("Etao", "location success");
				startSearchShop();
				relocation.clearAnimation();
			}
		}};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// The layout must be set before init, because init looks up every view by id.
		setContentView(R.layout.activity_searchlist);
		Intent it = getIntent();
		if(it != null){
			keyword = it.getStringExtra(PARAM_KEYWORD);
			cat = it.getStringExtra(PARAM_CAT);
			title = it.getStringExtra(PARAM_TITLE);
		}
		init();
	}
	
	private void init(){
		// Registers this activity with DataService so that onBusinessSuccess receives results,
		// including PoiCollectBusiness ones.
		DataService.getInstance().addListener(this);
		category = (TextView)findViewById(R.id.category);
		// With a category code, the title text goes on the category label, whose click opens the
		// popup. Without one, the title goes in the title view and the label is made INVISIBLE,
		// which keeps its layout space.
		if(!TextUtils.isEmpty(cat)){
			category.setVisibility(View.VISIBLE);
			category.setText(title);
		}else{
			ETaoTitleView title_view = (ETaoTitleView)findViewById(R.id.title_view);
			title_view.setTitle(title);
			category.setVisibility(View.INVISIBLE);
		}
		category.setOnClickListener(this);
		LayoutInflater inflater = LayoutInflater.from(this);

		View categoryView = inflater.inflate(R.layout.popcategory, null);
		popCategory = new PopupWindow(categoryView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		popCategory.setFocusable(true);
		popCategory.setOutsideTouchable(true);
		popCategory.update();
		// Together with focusable and outside-touchable, a background drawable lets touches
		// outside the popup dismiss it; the empty BitmapDrawable supplies that background.
		popCategory.setBackgroundDrawable(new BitmapDrawable());
		
		// Every category entry routes to onClick, which maps the entry's id to a category code.
		categoryView.findViewById(R.id.category_food).setOnClickListener(this);
		categoryView.findViewById(R.id.category_xiuxian).setOnClickListener(this);
		categoryView.findViewById(R.id.category_hotel).setOnClickListener(this);
		categoryView.findViewById(R.id.category_chothes).setOnClickListener(this);
		categoryView.findViewById(R.id.category_furniture).setOnClickListener(this);
		categoryView.findViewById(R.id.category_market).setOnClickListener(this);
		categoryView.findViewById(R.id.category_beauty).setOnClickListener(this);
		categoryView.findViewById(R.id.category_family).setOnClickListener(this);
		categoryView.findViewById(R.id.category_service).setOnClickListener(this);
		categoryView.findViewById(R.id.category_jiadian).setOnClickListener(this);
		categoryView.findViewById(R.id.category_more).setOnClickListener(this);
		categoryView.findViewById(R.id.category_sport).setOnClickListener(this);
		rotateAnimation = AnimationUtils.loadAnimation(TaoApplication.context, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();  
        // A linear interpolator makes the icon spin at a constant speed instead of easing in and
        // out.
        rotateAnimation.setInterpolator(lin);  
		
		location = (TextView)findViewById(R.id.location);
		relocation = (ImageView)findViewById(R.id.relocation);
		relocation.setOnClickListener(this);
		// Initial address label; startSearchShop repeats this on every search, so the label
		// follows later location updates.
		if(LocationState.locationInfo != null){
			location.setText("位置："+LocationState.locationInfo.getAddress());
		}else{
			location.setText("定位失败");
		}
		
		shopListView = (ListRichView)findViewById(R.id.shoplistview);
        shopListView.setOnItemClickListener(this);
        shopListView.enablePageIndexTip(false);
        shopListView.setEmptyDrawable(getResources().getDrawable(R.drawable.icon_wrong));
        shopListView.setEmptyStr(getResources().getString(R.string.emptytext_shopsearch));
        // The provider is fetched by class; its data logic feeds the list. The click and result
        // handlers later read rows back from this same provider with getItem.
        businessProvider=(ListBusinessProvider)getBusinessProvider(ShopSearchProvider.class);        
        
        if(!TextUtils.isEmpty(cat)){
        	shopSearchListAdapter = new ShopSearchListAdapter(TaoApplication.context, R.layout.shopsearchitem, false);
        }else{
        	shopSearchListAdapter = new ShopSearchListAdapter(TaoApplication.context, R.layout.shopsearchitem, true);
        }
        
        dataLogic = businessProvider.getDataLogic();
        dataLogic.setAdapter(shopSearchListAdapter);
    	shopListView.bindDataLogic(dataLogic);
    	// The first search runs only after the adapter and data logic are bound, so the results
    	// have a list to fill.
    	startSearchShop();
	}

	private void startSearchShop(){
		// Closing the popup here covers category picks; when the popup is not showing, dismiss
		// does nothing.
		popCategory.dismiss();
		if(LocationState.locationInfo != null){
			location.setText("位置："+LocationState.locationInfo.getAddress());
		}else{
			location.setText("定位失败");
		}
		Parameter para = new Parameter();
		para.putParam("q", keyword);
		para.putParam("cat",cat);
		para.putParam("viewer_id", AccountManager.getInstance().getSessionInfo().tuiUserId);
		if(LocationState.locationInfo != null){
			// A city name containing 市 loses its last character; for example, "杭州市" is sent as
			// "杭州".
			String provcity = LocationState.locationInfo.getCityName();		
			if(provcity.contains("市"))
				provcity = provcity.substring(0, provcity.length()-1);
			// use the raw coordinates when the primary ones are unavailable
			double x = Double.isNaN(LocationState.locationInfo.getLongitude()) ? LocationState.locationInfo.getRawLongitude() : LocationState.locationInfo.getLongitude();
			double y = Double.isNaN(LocationState.locationInfo.getLatitude()) ? LocationState.locationInfo.getRawLatitude() : LocationState.locationInfo.getLatitude();
			para.putParam("provcity", provcity);
			// dist_y carries the longitude (x) and dist_x the latitude (y), the same mapping
			// ShopCollectedActivity uses. Unlike that screen, coordinates of 0 are still sent.
			para.putParam("dist_y", String.valueOf(x));
			para.putParam("dist_x", String.valueOf(y));
		}
		
		// Results reach the list through the data logic that init bound to shopListView.
		businessProvider.execute(para);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onStop() {
	    super.onStop();
	}
	
	@Override
	protected void onDestroy(){
	    // Drops the item click listener before the activity is torn down.
	    clearListener();
	    super.onDestroy();
	}
	
	private void clearListener(){
	    shopListView.setOnItemClickListener(null);
	}

	@Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 4;
	}

	@Override
	public void onClick(View v) {
		// Each category entry overwrites cat with its code, shows its label and reruns the search.
		// The "more" entry sends several comma-separated codes in a single parameter.
		switch(v.getId()){
		case R.id.category_food:
			cat = "10002";
			category.setText("美食");
			startSearchShop();
			break;
		case R.id.category_xiuxian:
			cat = "10003";
			category.setText("休闲");
			startSearchShop();
			break;
		case R.id.category_service:
			cat = "10005";
			category.setText("生活服务");
			startSearchShop();
			break;
		case R.id.category_beauty:
			cat = "10006";
			category.setText("丽人");
			startSearchShop();
			break;
		case R.id.category_sport:
			cat = "10004";
			category.setText("运动");
			startSearchShop();
			break;
		case R.id.category_chothes:
			cat = "10007";
			category.setText("服饰");
			startSearchShop();
			break;
		case R.id.category_market:
			cat = "10013";
			category.setText("卖场");
			startSearchShop();
			break;
		case R.id.category_jiadian:
			cat = "10009";
			category.setText("家电");
			startSearchShop();
			break;
		case R.id.category_furniture:
			cat = "10012";
			category.setText("家居");
			startSearchShop();
			break;
		case R.id.category_hotel:
			cat = "10014";
			category.setText("酒店");
			startSearchShop();
			break;
		case R.id.category_family:
			cat = "10008";
			category.setText("亲子");
			startSearchShop();
			break;
		case R.id.category_more:
			cat = "10001,10004,10005,10013,13007,13006,13005,13002";
			category.setText("其他");
			startSearchShop();
			break;
		case R.id.category:
			// Drops the popup below the title view, shifted 3 pixels up.
			popCategory.showAsDropDown(findViewById(R.id.title_view),0,-3);
			break;
		case R.id.relocation:
			// Gets locate task 1, registers the receiver, starts locating and spins the icon; the
			// spin stops only when a locate-result broadcast arrives.
			mLocate = (LocateTask) GlobalTaskManager.getTask(1, this, true);
			mLocate.registerReceiver(this, mBroadcastReceiver);
			mLocate.startLocate();
			relocation.startAnimation(rotateAnimation);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		// Rows reporting a negative id are ignored before any item lookup.
		if (id<0) return;
		// The adapter position is used directly as the provider index.
		ShopSearchItem data = (ShopSearchItem)businessProvider.getItem(position);
		// Only clicks from the shop list open panel 2 with the shop's poi_id and record a click
		// statistic.
		if(list == shopListView){
			Bundle bundle = new Bundle();
	    	bundle.putString("poi_id", data.poiId);
	    	PanelManager.getInstance().switchPanel2(2, bundle);
	    	
	    	TBS.Adv.ctrlClicked(CT.Button, "shoplistitem_click", data.poiId);
		}
	}

	@Override
	public void onBusinessSuccess(Class<? extends BusinessProvider> className, ResultDataObject data, Object caller) {
		// Only PoiCollectBusiness results are handled. The loop scans every loaded row, and each
		// row whose poiId matches gets its flag updated, is marked changed, and triggers an
		// adapter refresh.
		if(className == PoiCollectBusiness.class){
			PoiCollectResult rst = (PoiCollectResult)data;
			for(int i=0; i<businessProvider.getCount(); i++){
				ShopSearchItem item = (ShopSearchItem)businessProvider.getItem(i);
				if(item.poiId.equals(rst.poiId)){
					// actionType "1" sets isCollected to "1"; any other value, including null,
					// sets "0".
					item.isCollected = "1".equals(rst.actionType)? "1" : "0";
					item.setChanged(true);
					shopSearchListAdapter.notifyDataSetChanged();
				}
			}
		}
	}


	
}
