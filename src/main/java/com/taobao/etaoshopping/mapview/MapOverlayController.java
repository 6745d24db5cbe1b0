/*
 * Puts points of interest and the current location on a map and shows a popup for the tapped
 * point. The constructor builds a location overlay and a PoiItemizedOverlay that share one
 * SafeHandler, fills the item overlay from the caller's list and registers both overlays. Taps
 * arrive as handler messages: code 11 selects the item, centers the map on it and animates the
 * popup there, and code 12 hides the popup. Popup clicks open the shop detail screen; after
 * release the controller can't be used again.
 */
package com.taobao.etaoshopping.mapview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.taobao.util.SafeHandler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;

import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import org.garnevio.android.utils.StringUtils2;
import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.ShopDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MapOverlayController implements Handler.Callback, OnClickListener {

	private MapView mapView;
	private CurrentLocationOverlay myLocationOverlay;
	private PoiItemizedOverlay itemOverlay;
	private OverlayItemPopView popView;
	private ArrayList<PoiOverlayItem> items;
	private List<Overlay> overlays;
	private MapController mapController;
	private Context context;
	private SafeHandler handler;

	/**
	 * items and overlays are held by reference, so setup and release change the caller's lists
	 * too.
	 */
	public MapOverlayController(MapView mapView, MapController mapController, ArrayList<PoiOverlayItem> items, List<Overlay> overlays, Context context) {
		this.mapView = mapView;
		this.overlays = overlays;
		this.mapController = mapController;
		this.context = context;
		this.handler = new SafeHandler(this);
		this.items = items;
		setup();
	}

	private void setup() {
		myLocationOverlay = new CurrentLocationOverlay(mapView, handler, mapController);
		itemOverlay = new PoiItemizedOverlay(null, context, handler);
		popView = new OverlayItemPopView(context, R.layout.couponpopview);
		// The popup starts hidden and is attached to the map only on the first tap message.
		popView.setVisibility(View.INVISIBLE);
		
		View popButton = popView.findViewById(R.id.couponpop_btn);
		// Each of the three clickable parts is wired only if the layout contains it, and all of
		// them route to onClick.
		if(popButton != null){
			popButton.setOnClickListener(this);
		}
		popButton = popView.findViewById(R.id.couponpop_title);
		if(popButton != null){
			popButton.setOnClickListener(this);
		}		
		popButton = popView.findViewById(R.id.couponpop_snippet);
		if(popButton != null){
			popButton.setOnClickListener(this);
		}

		// Clearing both first means the map ends up with exactly these two overlays and this item
		// set.
		overlays.clear();
		itemOverlay.clearItems();
		int itemSize = items.size();
		for (int i = 0; i < itemSize; i++) {
			itemOverlay.addItem(items.get(i));
		}

		// Added after the location overlay, the item overlay is drawn above it.
		overlays.add(myLocationOverlay);
		overlays.add(itemOverlay);

		// populate must run after the items are added so the overlay sees them; invalidate then
		// redraws the map.
		itemOverlay.refresh();
		mapView.invalidate();

	}

	public void release() {
		// release also clears the caller's overlay and item lists.
		mapView = null;
		mapController = null;
		handler = null;
		overlays.clear();
		context = null;
		myLocationOverlay = null;
		itemOverlay.clearItems();
		popView = null;
		items.clear();
		selectedItem = null;
	}

	@Override
	public void onClick(View view) {
		// Only a popup part, with a selected item that has a non-empty POI id, opens the detail
		// screen. It passes the id as the poi_id extra.
		if ((view.getId() == R.id.couponpop_btn 
				|| view.getId() == R.id.couponpop_title 
				|| view.getId() == R.id.couponpop_snippet)
				&& selectedItem != null
				&& !(StringUtils2.isEmpty(selectedItem.getPoiId()))) {
			Bundle bundle = new Bundle();
			bundle.putString("poi_id", selectedItem.getPoiId());
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(view.getContext(), ShopDetailActivity.class);
			context.startActivity(intent);
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		boolean handled = true;
		// 地图处理消息.
		if (message.what == 12) {
			// 隐藏优惠弹出框
			popView.hidePopView();
		} else if (message.what == 11) {
			// popAdded ensures the popup is added only once, anchored by its bottom center to a
			// map point.
			if (!popAdded && itemOverlay.size() >= 0) {
				mapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
				popAdded = true;
			}
			// arg1 is the tapped item's index, sent by PoiItemizedOverlay.onTap.
			selectedItem = itemOverlay.getPoiItem(message.arg1);
			mapController.animateTo(selectedItem.getPoint());
			popView.setPopViewInfo(selectedItem.getPoiTitle(), selectedItem.getPoiSnippet(), selectedItem.getPoiId());
			MapView.LayoutParams lp = (MapView.LayoutParams) popView.getLayoutParams();
			// Moving the layout point and calling updateViewLayout places the popup over the
			// selected item.
			lp.point = selectedItem.getPoint();
			popView.showPopView();
			mapView.updateViewLayout(popView, lp);

			Animation animation = AnimationUtils.loadAnimation(context, R.anim.couponpop);
			animation.setInterpolator(new OvershootInterpolator());

			popView.startAnimation(animation);
		} else {
			// Other codes are reported as unhandled.
			handled = false;
		}
		return handled;
	}

	/**
	 * Set once the popup is a child of the map view.
	 */
	private boolean popAdded = false;
	/**
	 * Item shown in the popup; onClick reads its POI id.
	 */
	private PoiOverlayItem selectedItem;

}
