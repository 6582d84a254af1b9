// Stand-in for the Google Maps add-on's MyLocationOverlay (the maps add-on cannot be had here): fed by the
// platform LocationManager, drawn as a blue dot.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {

	private final LocationManager mLocationManager;
	private final MapView mMapView;
	private final List<Runnable> mFirstFixRunnables = new ArrayList<Runnable>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Location mLocation;

	public MyLocationOverlay(Context context, MapView mapView) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mMapView = mapView;
		mPaint.setColor(0xFF3070F0);
	}

	/**
	 * Registers for updates from every enabled provider; false when there is none.
	 */
	public synchronized boolean enableMyLocation() {
		List<String> providers = mLocationManager.getProviders(true);
		for (String provider : providers) {
			mLocationManager.requestLocationUpdates(provider, 0, 0, this);
		}
		return !providers.isEmpty();
	}

	public synchronized void disableMyLocation() {
		mLocationManager.removeUpdates(this);
	}

	/**
	 * The last fix, or null before the first one.
	 */
	public synchronized GeoPoint getMyLocation() {
		if (mLocation == null) {
			return null;
		}
		return new GeoPoint((int) (mLocation.getLatitude() * 1e6), (int) (mLocation.getLongitude() * 1e6));
	}

	/**
	 * Runs the runnable now when there is a fix (true), else on the first fix, on the thread that
	 * delivers it (false).
	 */
	public synchronized boolean runOnFirstFix(Runnable runnable) {
		if (mLocation != null) {
			runnable.run();
			return true;
		}
		mFirstFixRunnables.add(runnable);
		return false;
	}

	@Override
	public synchronized void onLocationChanged(Location location) {
		mLocation = location;
		for (Runnable runnable : mFirstFixRunnables) {
			runnable.run();
		}
		mFirstFixRunnables.clear();
		mMapView.postInvalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		GeoPoint point = getMyLocation();
		if (!shadow && point != null) {
			Point p = mapView.getProjection().toPixels(point, null);
			canvas.drawCircle(p.x, p.y, 8, mPaint);
		}
	}
}
