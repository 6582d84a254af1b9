// Stand-in for the Google Maps add-on's MapView (the maps add-on cannot be had here): draws its overlays on a
// plain background, without map tiles, and hands taps to them.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private final MapController mController = new MapController(this);
	private final Projection mProjection = new Projection(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	GeoPoint mCenter = new GeoPoint(0, 0);
	int mZoom = 1;

	/**
	 * The API key is not needed by the stand-in.
	 */
	public MapView(Context context, String apiKey) {
		super(context);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return mController;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	/**
	 * The stand-in has no zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFE8E4D8);
		long when = SystemClock.uptimeMillis();
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this, true, when);
		}
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this, false, when);
		}
	}

	/**
	 * The lift of a touch is a tap on the point below it, offered to the topmost overlay first.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = mProjection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = mOverlays.size() - 1; i >= 0; i--) {
				if (mOverlays.get(i).onTap(p, this)) {
					break;
				}
			}
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
