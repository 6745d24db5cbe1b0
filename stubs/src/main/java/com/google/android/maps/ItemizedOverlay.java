package com.google.android.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps add-on: a layer of items, each shown by its marker (or the default one) anchored at
 * its point; a tap inside an item's marker reaches onTap(index), the topmost item first.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();
	private int lastFocusedIndex = -1;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract OverlayItem createItem(int i);

	public abstract int size();

	/** reads the items again through createItem */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public void setLastFocusedIndex(int lastFocusedIndex) {
		this.lastFocusedIndex = lastFocusedIndex;
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(point, null);
		for (int i = items.size() - 1; i >= 0; i--) {
			OverlayItem item = items.get(i);
			Drawable marker = item.mMarker != null ? item.mMarker : defaultMarker;
			Point at = projection.toPixels(item.getPoint(), null);
			Rect bounds = marker.getBounds();
			if (bounds.contains(tap.x - at.x, tap.y - at.y)) {
				lastFocusedIndex = i;
				return onTap(i);
			}
		}
		return false;
	}
}
