/*
 * Shows the splash layout for one second, then opens DashboardActivity and finishes itself. The
 * named Timer fires on its own thread, so the launch is posted back with runOnUiThread. onDestroy
 * cancels the timer, so leaving before the second passes stops the pending launch.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import eu.inmite.prj.lag.radiotyc.android.Constants;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Tools;

import java.util.Timer;
import java.util.TimerTask;

public class SplashscreenActivity extends Activity {

	private Timer timer;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		Log.i( Constants.LOGTAG, "Starting Radio Tycoon version: " + Tools.getVersionCode( this ) + " " + Tools.getVersionName( this ) );

		setContentView( R.layout.activity_splashscreen );

		Tools.setPilot( this );

		// wait a while, then start dashboard activity
		timer = new Timer( "splashscreen waiting timer" );
		timer.schedule(
				new TimerTask() {
					@Override
					public void run() {
						// startActivity and finish belong on the UI thread, hence the hop from the
						// timer thread.
						runOnUiThread( new Runnable() {
							@Override
							public void run() {
								startActivity( new Intent( SplashscreenActivity.this, DashboardActivity.class ) );
								finish();
							}
						} );
					}
				}, 1000
		);
	}

	@Override
	protected void onDestroy() {
		if( timer != null ) timer.cancel();
		super.onDestroy();
	}
}
