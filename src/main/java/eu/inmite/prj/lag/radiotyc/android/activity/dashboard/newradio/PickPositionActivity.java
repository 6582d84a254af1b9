/*
 * Lets the user choose a map position and then creates a radio there, using the name, avatar style
 * and language passed in the launching intent. A PositionOverlay holds the chosen point. While it
 * is in automatic mode, fixes from the my-location overlay move the point; a tap on the map sets
 * it by hand, and the my-location menu item snaps it back to the device position. The create
 * button starts a single CreateNewRadioAsyncTask behind a cancelable progress dialog. The task is
 * detached and handed across configuration changes, and its listener either finishes with
 * RESULT_OK or shows a failure dialog.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.dashboard.newradio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Tools;

public class PickPositionActivity extends MapActivity {

	/**
	 * Ids of the managed dialogs built in onCreateDialog and shown with showDialog.
	 */
	private static final int DIALOG_PROGRESS = 1;
	private static final int DIALOG_FAILED = 2;

	/**
	 * Intent extra keys read by doCreate; EXTRA_LOCATION is private and doubles as the saved-state
	 * key for the picked position.
	 */
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_LANGUAGE = "language";
	public static final String EXTRA_AVATAR_STYLE = "avatarStyle";
	private static final String EXTRA_LOCATION = "location";

	/**
	 * The running create task, or null when none is running; doCreate starts a new one only while
	 * this is null, and markAsDone clears it.
	 */
	private CreateNewRadioAsyncTask task;
	private MapView mapView;
	private MyLocationOverlay myLocationOverlay;
	private PositionOverlay positionOverlay;

	private Button bCreate;
	/**
	 * Starting position, taken from saved state or else from the intent; fillViews substitutes a
	 * fresh location when both are absent.
	 */
	private Location location;

	@Override
	protected void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		Tools.setPrefLocale(this);

		// A create task started before a configuration change comes back here. The new listener is
		// attached to it. If the task finished while detached, its result was not delivered, so
		// the progress dialog is dismissed and the task reference cleared. Managed dialogs are
		// restored only after onCreate, so this waits until they are.
		task = (CreateNewRadioAsyncTask)getLastNonConfigurationInstance();
		if (task != null) {
			task.attach(mListener);
			if (task.getStatus() == AsyncTask.Status.FINISHED) {
				new Handler().post(new Runnable() {

					public void run() {
						markAsDone();
					}
				});
			}
		}

		setContentView(R.layout.activity_pick_position);

		// Saved state wins over the intent, so a point the user picked before a restart is kept
		// rather than reset to the launch position.
		location = icicle != null ? icicle.getParcelable(EXTRA_LOCATION)
				: getIntent().getParcelableExtra(EXTRA_LOCATION);

		setupViews();
		fillViews();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// Saves the overlay's current point rather than the starting location, so a tapped or
		// auto-followed position survives a restart.
		outState.putParcelable(EXTRA_LOCATION, positionOverlay.getLocation());
		super.onSaveInstanceState(outState);
	}

	public Object onRetainNonConfigurationInstance() {
		// Detaching keeps the task from calling back into this instance, which is being destroyed;
		// the next instance reattaches it in onCreate.
		if (task != null)
			task.detach();
		return task;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location updates run only while the activity is in the foreground; onResume turns them
		// back on.
		myLocationOverlay.disableMyLocation();

	}

	@Override
	protected void onResume() {
		super.onResume();
		myLocationOverlay.enableMyLocation();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.pick_position, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		// Only the my-location item is handled here; any other id returns false so the item is
		// left to other handlers.
		boolean handled = true;

		switch (item.getItemId()) {
			case R.id.menu_my_location:
				doMyLocation();
				break;
			default:
				handled = false;
		}
		if (handled) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {

		Dialog result;
		switch (id) {

			case DIALOG_PROGRESS:
				ProgressDialog progressDialog = new ProgressDialog(this);
				// Cancelling detaches and cancels the task so its result is never delivered, then
				// markAsDone clears it so the create button works again.
				progressDialog.setCancelable(true);
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage(getText(R.string.msg_creating_radio));
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(final DialogInterface dialog) {

						if (task != null) {
							task.detach();
							task.cancel(true);
						}
						markAsDone();
					}
				});
				result = progressDialog;
				break;

			case DIALOG_FAILED:
				// Shown by the listener when the task reports anything but TASK_OK; OK only closes
				// it, leaving the user on the map to try again.
				AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(getText(R.string.l_error)).setCancelable(true).setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage(getText(R.string.msg_creating_radio_failed)).setPositiveButton(getText(R.string.l_ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog, final int which) {

								dialog.dismiss();
							}
						}).create();
				result = alertDialog;

				break;
			default:
				result = super.onCreateDialog(id);
		}
		return result;
	}

	private void markAsDone() {

		// Closes the progress dialog and drops the task reference, which lets doCreate start
		// another task.
		dismissDialog(DIALOG_PROGRESS);
		task = null;
	}

	private void doCreate() {

		// Ignores further presses while a task is running, for example a double tap on the create
		// button.
		if (task == null) {
			showDialog(DIALOG_PROGRESS);
			// Coordinates come from the overlay, so they reflect the last tap or fix. The avatar
			// style falls back to 1 when the extra is absent.
			Location currentLocation = positionOverlay.getLocation();
			task = new CreateNewRadioAsyncTask(this, mListener, getIntent().getStringExtra(EXTRA_NAME),
					getIntent().getIntExtra(EXTRA_AVATAR_STYLE, 1), currentLocation != null ? currentLocation.getLatitude() : null,
					currentLocation != null ? currentLocation.getLongitude() : null, Tools.getLocale(getIntent().getStringExtra(EXTRA_LANGUAGE)));
			task.execute();
		}
	}

	private void doMyLocation() {

		// getMyLocation gives null before any fix has arrived, in which case nothing changes.
		GeoPoint myLocation = myLocationOverlay.getMyLocation();
		if (myLocation != null) {
			positionOverlay.setGeoPoint(myLocation);
			mapView.getController().setCenter(myLocation);
			// Turning automatic mode back on lets later fixes keep moving the marker again,
			// undoing the effect of an earlier tap.
			positionOverlay.setAutomaticLocation(true);
		}
	}

	private void fillViews() {

		// With no starting location, the overlay starts in automatic mode so that fixes place the
		// marker; a given location stays put until the user moves it.
		if (location == null) {
			location = new Location(LocationManager.NETWORK_PROVIDER);
			positionOverlay = new PositionOverlay(this, location, true);
		} else {
			positionOverlay = new PositionOverlay(this, location, false);
		}
		mapView.getOverlays().add(positionOverlay);
	}

	/**
	 * Receives the create task's result. The dialog is closed and the task cleared before
	 * branching, so after a failure the screen is ready for another attempt.
	 */
	private final BlockingAsyncTaskListener<Void, Integer> mListener = new BlockingAsyncTaskListener<Void, Integer>() {

		public void onPostExecute(final Integer result) {

			markAsDone();
			if (result == CreateNewRadioAsyncTask.TASK_OK) {
				setResult(RESULT_OK);
				finish();
			} else {
				showDialog(DIALOG_FAILED);
			}
		}
	};

	private void onFix(final GeoPoint myLocation) {

		// Fixes move the marker only in automatic mode; after a tap, the user's choice is kept.
		if (positionOverlay.isAutomaticLocation())
			positionOverlay.setGeoPoint(myLocation);
	}

	private void onFirstFix(final GeoPoint myLocation) {

		// The first fix recentres the map once, whether or not the marker follows it; later fixes
		// never move the map.
		mapView.getController().setCenter(myLocation);
		onFix(myLocation);
	}

	private void setupViews() {

		bCreate = (Button)findViewById(R.id.create_b);
		bCreate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				doCreate();
			}
		});

		// Configure the map display options
		mapView = new MyMapView(this, getString(R.string.config_map_api_key));
		mapView.setEnabled(true);
		mapView.setFocusable(true);
		mapView.setClickable(true);
		((ViewGroup)findViewById(R.id.map_container)).addView(mapView);

		mapView.setBuiltInZoomControls(true);

		mapView.getController().setZoom(13);

		// Configure the "my location" overlay
		myLocationOverlay = new MyLocationOverlay(this, mapView) {

			// Each location update is passed to onFix so the marker can follow the device.
			public synchronized void onLocationChanged(final android.location.Location location) {

				super.onLocationChanged(location);
				PickPositionActivity.this.onFix(getMyLocation());
			};
		};

		// Centring waits until the overlay has its first position.
		myLocationOverlay.runOnFirstFix(new Runnable() {

			public void run() {

				onFirstFix(myLocationOverlay.getMyLocation());
			}
		});
		mapView.getOverlays().add(myLocationOverlay);

		findViewById(R.id.back_b).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		Tools.setPilot(this);
	}

	@Override
	protected boolean isRouteDisplayed() {

		return false;
	}

	/**
	 * Passes longitude first to match the parameter order of the overload below.
	 */
	public static GeoPoint getGeoPoint(final Location location) {

		return getGeoPoint(location.getLongitude(), location.getLatitude());
	}

	/**
	 * Converts degrees to the integer microdegrees GeoPoint uses, truncating any fraction; for
	 * example, 14.5 becomes 14500000. Longitude comes first here, while GeoPoint takes latitude
	 * first.
	 */
	public static GeoPoint getGeoPoint(final double longitude, final double latitute) {

		Double lon = longitude * 1E6;
		Double lat = latitute * 1E6;
		return new GeoPoint(lat.intValue(), lon.intValue());
	}
}
