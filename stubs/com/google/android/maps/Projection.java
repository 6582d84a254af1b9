// Stand-in for the Google Maps add-on's Projection (the maps add-on cannot be had here): a linear projection
// around the map centre, 256 * 2^zoom pixels per 360 degrees on both axes.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	private double pixelsPerE6() {
		return 256.0 * (1 << mMapView.mZoom) / 360e6;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double scale = pixelsPerE6();
		out.x = (int) Math.round(mMapView.getWidth() / 2.0 + (in.getLongitudeE6() - mMapView.mCenter.getLongitudeE6()) * scale);
		out.y = (int) Math.round(mMapView.getHeight() / 2.0 - (in.getLatitudeE6() - mMapView.mCenter.getLatitudeE6()) * scale);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double scale = pixelsPerE6();
		return new GeoPoint((int) Math.round(mMapView.mCenter.getLatitudeE6() + (mMapView.getHeight() / 2.0 - y) / scale),
				(int) Math.round(mMapView.mCenter.getLongitudeE6() + (x - mMapView.getWidth() / 2.0) / scale));
	}
}
