/*
 * Draws one marker at a chosen map point and records whether that point follows automatic location
 * fixes or was set by the user. A tap moves the marker, turns automatic mode off and redraws the
 * map, while the activity moves it through setGeoPoint whenever automatic mode is on. getLocation
 * turns the point back into a Location based on the original one, for saving state and for
 * creating the radio.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.dashboard.newradio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import eu.inmite.prj.lag.radiotyc.android.R;

import java.util.Timer;
import java.util.TimerTask;

public class PositionOverlay extends Overlay {

	/**
	 * Template copied by getLocation; only its latitude and longitude are replaced.
	 */
	private Location location;
	private GeoPoint geoPoint;
	/**
	 * True while the owner may move the point from location fixes; onTap clears it.
	 */
	private boolean automaticLocation;
	private Drawable marker;
	private GeoPoint lastTeppedGeoPoint;
	private long lastTappedTime;
	private MapView lastMapView;
	private Timer timer;
	private TimerTask timerTask;
	private Handler handler;

	public PositionOverlay(final Context context, final Location location, final boolean automaticLocation) {

		this.location = location;
		// The point starts at the given location's coordinates, converted to microdegrees.
		this.geoPoint = PickPositionActivity.getGeoPoint(location);
		this.automaticLocation = automaticLocation;
		marker = context.getResources().getDrawable(R.drawable.ico_maps);
		timer = new Timer();
		handler = new Handler();
	}

	@Override
	public boolean onTap(final GeoPoint p, final MapView mapView) {

		geoPoint = p;
		automaticLocation = false;
		mapView.invalidate();
		// Returning true marks the tap as handled.
		return true;
	}

	private void onTimer() {

		geoPoint = lastTeppedGeoPoint;
		automaticLocation = false;
		lastMapView.invalidate();
	}

	@Override
	public boolean draw(final Canvas canvas, final MapView mapView, final boolean shadow, final long when) {

		super.draw(canvas, mapView, shadow);

		Point myScreenCoords = new Point();
		// The marker is drawn only in the non-shadow pass, with its bottom centre shifted 5 pixels
		// right of the point. For example, a point at (100,200) with a 20x30 marker gives bounds
		// from 95,170 to 115,200.
		if (!shadow) {
			mapView.getProjection().toPixels(geoPoint, myScreenCoords);
			int left = myScreenCoords.x - marker.getIntrinsicWidth() / 2 + 5;
			int top = myScreenCoords.y - marker.getIntrinsicHeight();
			int right = myScreenCoords.x + marker.getIntrinsicWidth() / 2 + 5;
			int bottom = myScreenCoords.y;
			// Drawing is skipped when the bounds lie entirely outside the canvas.
			if (left < canvas.getWidth() && top < canvas.getHeight() && right > 0 && bottom > 0) {
				marker.setBounds(left, top, right, bottom);
				marker.draw(canvas);
			}
		}
		return true;
	}

	public GeoPoint getGeoPoint() {

		return geoPoint;
	}

	public void setGeoPoint(final GeoPoint geoPoint) {

		this.geoPoint = geoPoint;
	}

	public Location getLocation() {

		// Works on a copy so the stored template is not changed; microdegrees are divided back to
		// degrees, so 14500000 gives 14.5.
		Location newLocation = new Location(location);
		newLocation.setLatitude(geoPoint.getLatitudeE6() / 1e6);
		newLocation.setLongitude(geoPoint.getLongitudeE6() / 1e6);
		return newLocation;
	}

	public boolean isAutomaticLocation() {

		return automaticLocation;
	}

	public void setAutomaticLocation(boolean automaticLocation) {

		this.automaticLocation = automaticLocation;
	}
}
