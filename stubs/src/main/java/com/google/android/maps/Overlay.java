package com.google.android.maps;

/** Stand-in for the Google Maps add-on: a layer over the map that hears taps (nothing is drawn) */
public abstract class Overlay {

	/** a tap on the map at POINT; true when this overlay handled it */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
