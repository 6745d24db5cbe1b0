package com.google.android.maps;

import android.graphics.drawable.Drawable;

/** Stand-in for the Google Maps add-on: a marked point with a title and a snippet */
public class OverlayItem {

	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;
	protected Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}
}
