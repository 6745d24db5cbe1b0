package com.google.android.maps;

import android.app.Activity;

/** Stand-in for the Google Maps add-on: the activity that holds a MapView */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
