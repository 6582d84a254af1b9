/*
 * Drives the new-radio flow end to end under Robolectric: Start on the dashboard opens the name
 * screen, its Create opens the look screen, and that one opens the map screen. Each screen's
 * result is then handed back one step at a time with deliverResult until the dashboard opens the
 * street. The player's identity comes from system properties that are set before each test and
 * cleared after it, so every test begins as the same unknown user. Helpers open the chain up to
 * the wanted screen and keep the earlier screens in fields, which the later deliverResult calls
 * need. Location fixes are simulated through the shadow location manager, and server.world is read
 * directly to check what was stored.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.dashboard.newradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import eu.inmite.prj.lag.radiotyc.android.AppTest;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.activity.dashboard.DashboardActivity;
import eu.inmite.prj.lag.radiotyc.android.activity.game.street.StreetActivity;
import eu.inmite.prj.lag.radiotyc.standin.World;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * A Facebook user the server does not know (2001) has no radio: from the dashboard's Start the app
 * asks for a name, a look and a place, creates the radio and opens the street.
 */
@RunWith(RobolectricTestRunner.class)
public class NewRadioTest extends AppTest {

	/**
	 * Filled in by the open helpers so that a later screen's result can be delivered back to the
	 * screen that started it.
	 */
	private DashboardActivity dashboard;
	private PickNameActivity name;
	private PickAvatarActivity avatar;
	/**
	 * Set only by tests that build the map screen themselves. clearPlayer tears it down so that an
	 * activity created outside the follow path is not left running.
	 */
	private ActivityController<PickPositionActivity> rotated;

	@Before
	public void newPlayer() {
		// The class comment says uid 2001 is unknown to the server, so Start leads to the
		// new-radio screens rather than to the street.
		System.setProperty("facebook.uid", "2001");
		System.setProperty("facebook.name", "Petra Nova");
		System.setProperty("facebook.locale", "en_US");
	}

	@After
	public void clearPlayer() {
		// The null check covers tests that never build this screen. The isDestroyed check keeps an
		// already destroyed activity from being driven through pause, stop and destroy again.
		if (rotated != null && !rotated.get().isDestroyed()) {
			rotated.pause().stop().destroy();
		}
		// The properties are cleared rather than reset, so they do not carry over into other test
		// classes that run in the same JVM.
		System.clearProperty("facebook.uid");
		System.clearProperty("facebook.name");
		System.clearProperty("facebook.locale");
	}

	@Test
	public void nameIsRequiredAndCzechSwitchesTheScreenKeepingIt() {
		// Overrides the en_US default from newPlayer, and it must happen before the screen opens.
		System.setProperty("facebook.locale", "cs_CZ");
		PickNameActivity screen = openPickName();
		EditText et = screen.findViewById(R.id.new_radio_name_et);
		// Create starts disabled and stays disabled for a name of only spaces, so blank text
		// counts as no name; any non-blank text enables it.
		assertFalse(screen.findViewById(R.id.create_b).isEnabled());
		et.setText("   ");
		assertFalse(screen.findViewById(R.id.create_b).isEnabled());
		et.setText("Radio Nova");
		assertTrue(screen.findViewById(R.id.create_b).isEnabled());

		assertEquals(View.VISIBLE, screen.findViewById(R.id.locales).getVisibility());
		// After the switch the label reads in Czech, while the typed name and the enabled state of
		// Create are kept.
		screen.findViewById(R.id.czech_rb).performClick();
		assertEquals("Název vašeho rádia", text(screen, R.id.new_radio_name_tv));
		assertEquals("Radio Nova", ((EditText) screen.findViewById(R.id.new_radio_name_et)).getText().toString());
		assertTrue(screen.findViewById(R.id.create_b).isEnabled());

		screen.findViewById(R.id.create_b).performClick();
		// The name and the chosen language reach the look screen as the extras name and language.
		Intent next = follow(screen, PickAvatarActivity.class).getIntent();
		assertEquals("Radio Nova", next.getStringExtra("name"));
		assertEquals("cs_CZ", next.getStringExtra("language"));
	}

	@Test
	public void newRadioWithChosenLookAndTappedPlaceStandsOnTheStreet() {
		openPickAvatar("Radio Nova");
		Gallery looks = avatar.findViewById(R.id.new_radio_avatar_g);
		// There are six looks with position 2 preselected. Choosing position 4 is later stored as
		// avatarStyle 5, so the stored style is the 0-based position plus one.
		assertEquals(6, looks.getCount());
		assertEquals(2, looks.getSelectedItemPosition());
		looks.setSelection(4);
		// Lets any posted selection callback run before Create reads the chosen look.
		shadowOf(Looper.getMainLooper()).idle();
		avatar.findViewById(R.id.create_b).performClick();
		PickPositionActivity position = follow(avatar, PickPositionActivity.class);

		MapView map = map(position);
		fix(50.08, 14.42);
		assertAt(50.08, 14.42, marker(map));
		// The expected point is taken from the map's own projection before the tap, 100 px right
		// of the centre and 50 px above it, so the check does not depend on zoom.
		GeoPoint tapped = map.getProjection().fromPixels(map.getWidth() / 2 + 100, map.getHeight() / 2 - 50);
		tap(map, map.getWidth() / 2 + 100, map.getHeight() / 2 - 50);
		assertAt(tapped.getLatitudeE6() / 1e6, tapped.getLongitudeE6() / 1e6, marker(map));
		// A later fix must not move a place the user has tapped.
		fix(50.2, 14.6);
		assertAt(tapped.getLatitudeE6() / 1e6, tapped.getLongitudeE6() / 1e6, marker(map));

		position.findViewById(R.id.create_b).performClick();
		// Create shows a progress dialog while the creation runs, and the wait ends when the
		// screen finishes itself.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		idleUntil("the radio to be created", position::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(position).getResultCode());
		// Results go back one screen at a time. Each earlier screen finishes on the OK result,
		// which carries the flow back to the dashboard.
		deliverResult(avatar, position);
		assertTrue(avatar.isFinishing());
		deliverResult(name, avatar);
		assertTrue(name.isFinishing());
		deliverResult(dashboard, name);

		World.Radio radio = server.world.player(2001).radio;
		assertEquals("Radio Nova", radio.name);
		assertEquals(5, radio.avatarStyle);
		assertEquals(tapped.getLatitudeE6() / 1e6, radio.latitude, 1e-6);
		assertEquals(tapped.getLongitudeE6() / 1e6, radio.longitude, 1e-6);

		// Once the radio exists, the dashboard goes on to the street, and the street shows the new
		// radio's name.
		StreetActivity street = followStreet(dashboard);
		assertEquals("Radio Nova", street.getRadioTycoon().getRadioInfo().name);
	}

	/** The server refuses (the session has expired): the failure dialog shows and Create works again. */
	@Test
	public void refusedCreationShowsFailureAndMyLocationRecentres() {
		PickPositionActivity position = openPickPosition();
		MapView map = map(position);
		fix(50.08, 14.42);
		// Tapping a corner first moves the marker off the fix, so My location from the menu has
		// something to undo.
		tap(map, 10, 10);
		shadowOf(position).clickMenuItem(R.id.menu_my_location);
		assertAt(50.08, 14.42, marker(map));
		// After recentring, fixes move the marker again, which they do not do after a tap.
		fix(50.1, 14.5);
		assertAt(50.1, 14.5, marker(map));

		// Emptying the session table makes the server refuse the request. A copy is kept so the
		// sessions can be restored afterwards.
		Map<String, Long> sessions = new HashMap<>(server.world.sessions);
		server.world.sessions.clear();
		position.findViewById(R.id.create_b).performClick();
		// ProgressDialog is an AlertDialog, so the latest alert may still be the progress dialog;
		// the wait skips it.
		idleUntil("the failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failed.isShowing());
		assertEquals(position.getString(R.string.msg_creating_radio_failed), shadowOf(failed).getMessage().toString());
		// The screen stays open and nothing is stored, so Create can be pressed again.
		assertFalse(position.isFinishing());
		assertNull(server.world.player(2001).radio);

		// With the sessions restored, the same screen succeeds, and the stored latitude is the
		// last fix, 50.1.
		server.world.sessions.putAll(sessions);
		position.findViewById(R.id.create_b).performClick();
		idleUntil("the radio to be created", position::isFinishing);
		assertEquals(50.1, server.world.player(2001).radio.latitude, 1e-6);
	}

	@Test
	public void rotationKeepsTheRunningCreationAndTheMarker() {
		openPickAvatar("Radio Nova").findViewById(R.id.create_b).performClick();
		// A one-element array, so the lambda can hand the started intent out.
		Intent[] next = new Intent[1];
		idleUntil("the map screen", () -> (next[0] = shadowOf(avatar).getNextStartedActivity()) != null);
		// Built through a controller instead of follow, so the test can recreate it; the field
		// lets clearPlayer destroy it.
		rotated = Robolectric.buildActivity(PickPositionActivity.class, next[0]).setup();
		PickPositionActivity position = rotated.get();
		MapView map = map(position);
		GeoPoint tapped = map.getProjection().fromPixels(250, 100);
		tap(map, 250, 100);

		PickPositionActivity after;
		// Holding the world keeps the server from answering, so the creation is still running.
		synchronized (server.world) {
			position.findViewById(R.id.create_b).performClick();
			// recreate destroys and rebuilds the activity as a configuration change does, while
			// the creation is still blocked on the world's lock.
			after = rotated.recreate().get();
			// The platform shows the managed progress dialog again; Robolectric's activity leaves that out.
			after.showDialog(1);
			// The rebuilt screen's map shows the marker where the old screen was tapped.
			assertAt(tapped.getLatitudeE6() / 1e6, tapped.getLongitudeE6() / 1e6, marker(map(after)));
		}
		// Once the lock is released the server answers, and the rebuilt screen finishes with OK.
		idleUntil("the radio to be created", after::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(after).getResultCode());
		assertEquals(tapped.getLatitudeE6() / 1e6, server.world.player(2001).radio.latitude, 1e-6);
	}

	/** The creation ends while the screen is being rotated: the new screen takes the dialog down. */
	@Test
	public void creationEndingDuringRotation() {
		PickPositionActivity position = openPickPosition();
		Object task;
		synchronized (server.world) {
			position.findViewById(R.id.create_b).performClick();
			// Read while the world is locked, so the object returned is the still running task
			// that the screen passes on to its next instance.
			task = position.onRetainNonConfigurationInstance();
		}
		// Waits until the task has finished before a new screen exists, so the end falls between
		// the two instances.
		idleUntil("the creation to end", () -> ((AsyncTask<?, ?, ?>) task).getStatus() == AsyncTask.Status.FINISHED);

		// Built by hand instead of with recreate, so the finished task can be set as the last
		// non-configuration instance before create runs.
		rotated = Robolectric.buildActivity(PickPositionActivity.class, position.getIntent());
		shadowOf(rotated.get()).setLastNonConfigurationInstance(task);
		// A non-null, empty bundle makes onCreate see a saved state, as it does after a rotation.
		Bundle saved = new Bundle();
		PickPositionActivity after = rotated.create(saved).start().postCreate(saved).resume().get();
		// The platform shows the managed progress dialog again; Robolectric's activity leaves that out.
		after.showDialog(1);
		shadowOf(Looper.getMainLooper()).idle();
		// The new screen finds the task already finished and dismisses the progress dialog it has
		// just shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private PickNameActivity openPickName() {
		dashboard = launch();
		dashboard.findViewById(R.id.dashboard_start_game_b).performClick();
		return name = follow(dashboard, PickNameActivity.class);
	}

	private PickAvatarActivity openPickAvatar(String radioName) {
		((EditText) openPickName().findViewById(R.id.new_radio_name_et)).setText(radioName);
		// The name is typed before Create is pressed, because Create is disabled while the name is
		// blank.
		name.findViewById(R.id.create_b).performClick();
		return avatar = follow(name, PickAvatarActivity.class);
	}

	private PickPositionActivity openPickPosition() {
		openPickAvatar("Radio Nova").findViewById(R.id.create_b).performClick();
		return follow(avatar, PickPositionActivity.class);
	}

	private static MapView map(Activity position) {
		// The map has no id of its own; it is the first child of the container.
		return (MapView) ((ViewGroup) position.findViewById(R.id.map_container)).getChildAt(0);
	}

	/**
	 * Returns the first PositionOverlay among the map's overlays, and fails the test if there is
	 * none.
	 */
	private static PositionOverlay marker(MapView map) {
		for (Object overlay : map.getOverlays()) {
			if (overlay instanceof PositionOverlay) {
				return (PositionOverlay) overlay;
			}
		}
		throw new AssertionError("no marker on the map");
	}

	private static void assertAt(double lat, double lon, PositionOverlay marker) {
		// Compares in E6 units with a tolerance of 1, that is one millionth of a degree; 50.08
		// becomes 50080000.
		assertEquals(lat * 1e6, marker.getGeoPoint().getLatitudeE6(), 1);
		assertEquals(lon * 1e6, marker.getGeoPoint().getLongitudeE6(), 1);
	}

	/** The device's part: a location fix from the GPS provider, delivered on the main looper. */
	private static void fix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// simulateLocation passes the fix to the location manager's listeners, and idling the main
		// looper runs what they post.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
