/*
 * A map overlay item for a point of interest that also keeps its id, title, snippet and raw
 * coordinates. getKind marks an item as the user's location when its title equals a fixed string.
 * PoiItemizedOverlay uses that mark to pick the item's marker.
 */
package com.taobao.etaoshopping.mapview;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import java.io.Serializable;

public class PoiOverlayItem extends OverlayItem implements Serializable {
	private String title;
	private String snippet;
	private String id;
	private double longitude;
	private double latitude;
	
	public PoiOverlayItem(double longitude, double latitude, String title, String snippet, String id) {
		// GeoPoint takes latitude, then longitude, in microdegrees truncated to int: latitude 30.5
		// becomes 30500000. This constructor takes longitude first.
		super(new GeoPoint((int)(latitude * 1E6), (int) (longitude*1E6)), title, snippet);
		this.longitude = longitude;
		this.latitude = latitude;
		this.title = title;
		this.snippet = snippet;
		this.id = id;
	}
	
	public String getPoiId(){
		return id;
	}
	
	public String getPoiTitle() {
		return title;
	}
	public String getKind() {
		return "\u6211\u7684\u4f4d\u7f6e".equals(title) ? "mylocation" : null;
	}
	public String getPoiSnippet() {
		return snippet;
	}
}
