package com.google.android.maps;

import android.graphics.Point;

/** Stand-in for the Google Maps add-on: converts between points and the pixels of the MapView */
public interface Projection {

	Point toPixels(GeoPoint point, Point out);

	GeoPoint fromPixels(int x, int y);
}
