/*
 * MapView subclass built only from within this package from a context and Maps API key; touch
 * interception defers unchanged to MapView.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.dashboard.newradio;

import android.content.Context;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

public class MyMapView extends MapView {

	private long lastTouchTime = -1;

	MyMapView( Context context, String apiKey ) {
		super( context, apiKey );
	}

	@Override
	public boolean onInterceptTouchEvent( MotionEvent ev ) {
		return super.onInterceptTouchEvent( ev );
	}
}
