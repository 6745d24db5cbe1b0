package com.taobao.etaoshopping.mapview;

import android.os.Handler;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/** the layer under the shops: a tap that no shop takes hides the shop's pop view */
public class CurrentLocationOverlay extends Overlay {

	private Handler handler;

	public CurrentLocationOverlay(MapView mapView, Handler handler, MapController mapController) {
		this.handler = handler;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		handler.sendEmptyMessage(12);
		return false;
	}
}
