package com.google.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps add-on: a map view with no tiles. It keeps its centre, zoom and overlays, lays out
 * its child views at their points (Web Mercator, 256 pixels a tile), and hands a tap to its overlays, topmost first.
 */
public class MapView extends ViewGroup {

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** readies the map; there are no tiles to fetch */
	public void preLoad() {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return new Projection() {
			public Point toPixels(GeoPoint point, Point out) {
				out = out != null ? out : new Point();
				double[] at = world(point), middle = world(center);
				out.set((int) Math.round(at[0] - middle[0]) + getWidth() / 2, (int) Math.round(at[1] - middle[1]) + getHeight() / 2);
				return out;
			}

			public GeoPoint fromPixels(int x, int y) {
				double[] middle = world(center);
				double size = 256.0 * (1 << zoom);
				double lng = (middle[0] + x - getWidth() / 2) / size * 360 - 180;
				double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (middle[1] + y - getHeight() / 2) / size))));
				return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
			}
		};
	}

	/** the world pixel of a point at the current zoom */
	private double[] world(GeoPoint point) {
		double size = 256.0 * (1 << zoom), lat = Math.toRadians(point.getLatitudeE6() / 1E6);
		return new double[] { (point.getLongitudeE6() / 1E6 + 180) / 360 * size,
				(1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size };
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = getProjection().fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(point, this)) {
					break;
				}
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/** each child at its point (or the view's centre), placed by its alignment */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth(), height = child.getMeasuredHeight();
			ViewGroup.LayoutParams params = child.getLayoutParams();
			Point at = new Point(getWidth() / 2, getHeight() / 2);
			int alignment = LayoutParams.BOTTOM_CENTER;
			if (params instanceof LayoutParams) {
				if (((LayoutParams) params).point != null) {
					getProjection().toPixels(((LayoutParams) params).point, at);
				}
				alignment = ((LayoutParams) params).alignment;
			}
			int x = (alignment & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? at.x - width / 2 : at.x;
			int y = (alignment & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? at.y - height : at.y;
			child.layout(x, y, x + width, y + height);
		}
	}

	/** where a child view stands on the map */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
