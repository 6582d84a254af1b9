// Stand-in for the Google Maps add-on's Overlay (the maps add-on cannot be had here).
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * The return value (ask for another frame) is ignored by the stand-in MapView.
	 */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	/**
	 * Returns true when the tap is handled, so overlays below do not get it.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
