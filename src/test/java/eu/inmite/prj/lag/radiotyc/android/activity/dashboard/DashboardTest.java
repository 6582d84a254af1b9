package eu.inmite.prj.lag.radiotyc.android.activity.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import eu.inmite.android.lib.facebook.FacebookRequestListener;
import eu.inmite.prj.lag.radiotyc.android.AppTest;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.activity.dashboard.newradio.PickNameActivity;
import eu.inmite.prj.lag.radiotyc.android.activity.game.street.StreetActivity;
import eu.inmite.prj.lag.radiotyc.android.db.DatabaseHelper;
import eu.inmite.prj.lag.radiotyc.standin.GameServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dashboard's jobs, from the launcher, against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTest {

	@After
	public void signInDefaultUser() {
		System.clearProperty("facebook.uid");
	}

	@Test
	public void startSignsInLogsInAndOpensTheStreet() {
		// The gold is set on the server before login, so the 4321 checked below can only come from
		// the server's answer.
		jansRadio().gold = 4321;
		StreetActivity street = openStreet();

		assertTrue(text(street, R.id.gold_tv).contains("4321"));
		// A non-empty list shows the street's path left a service bound.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
		// The session saved under "facebook-session" holds the signed-in uid, which lets a later
		// launch continue without signing in.
		assertEquals("1001", street.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getString("uid", null));
	}

	@Test
	public void savedSessionContinuesAndLogoutSignsInAgain() {
		// follow asserts the class of the next started screen, so a pushed message screen before
		// the second street would fail it.
		clearSeededMessages();
		openStreet();
		// A Czech game locale saved in the preferences is applied by the dashboard and goes with the logout.
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
				.putString("locale", "cs_CZ").commit();
		// A second launch finds the session saved by openStreet, so the start button reads
		// "continue" and the login button shows.
		DashboardActivity dashboard = launch();
		assertEquals("cs", dashboard.getResources().getConfiguration().locale.getLanguage());
		Button start = dashboard.findViewById(R.id.dashboard_start_game_b);
		assertEquals(dashboard.getString(R.string.l_dashboard_continue_game), start.getText().toString());
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.dashboard_login_b).getVisibility());

		dashboard.findViewById(R.id.dashboard_login_b).performClick();
		follow(dashboard, StreetActivity.class);
		// Back to the US language once the login has dropped the saved locale.
		assertEquals(Locale.US.getLanguage(), dashboard.getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void playerWithoutRadioIsSentToNameTheRadio() {
		System.setProperty("facebook.uid", "2001");
		DashboardActivity dashboard = launch();
		dashboard.findViewById(R.id.dashboard_start_game_b).performClick();
		follow(dashboard, PickNameActivity.class);
	}

	@Test
	public void upgradeRequiredOpensTheUpgradeUrl() {
		// A minimum version above the app's makes the login answer that an upgrade is required;
		// the app then opens server.androidUrl in an ACTION_VIEW intent and shows a toast.
		server.minAndroidVersion = 2;
		DashboardActivity dashboard = launch();
		dashboard.findViewById(R.id.dashboard_start_game_b).performClick();
		Intent[] next = new Intent[1];
		idleUntil("the upgrade url", () -> (next[0] = shadowOf(dashboard).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, next[0].getAction());
		assertEquals(server.androidUrl, next[0].getDataString());
		assertEquals(dashboard.getString(R.string.msg_upgrade_required), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginFailsWhenTheServerIsDownOrAnswersNothing() throws Exception {
		// With nothing listening on the port, the login's connection fails.
		server.stop();
		DashboardActivity dashboard = launch();
		dashboard.findViewById(R.id.dashboard_start_game_b).performClick();
		assertFailedDialog(dashboard);

		// The same port now answers every request with status 200 and no body (length -1), so the
		// login fails on an empty answer.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", GameServer.PORT), 0);
		empty.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		empty.start();
		try {
			// Without the reset, the first failure dialog, still the latest, would satisfy the
			// wait at once.
			ShadowDialog.reset();
			dashboard.findViewById(R.id.dashboard_start_game_b).performClick();
			assertFailedDialog(dashboard);
		} finally {
			empty.stop(0);
			// A running server is restored for the @After step, which stops whatever server holds.
			server = GameServer.start();
		}
	}

	private static void assertFailedDialog(DashboardActivity dashboard) {
		// ProgressDialog is a subclass of AlertDialog, so the login's progress dialog is excluded
		// explicitly.
		idleUntil("the failure dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(dashboard.getString(R.string.msg_logging_in_failed),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	/** The radio is gone (bankrupt elsewhere) after the login, while the game loads: loading fails. */
	@Test
	public void radioGoneWhileLoadingFailsTheLoading() {
		Map<Integer, Map<String, String>> classes = server.world.catalogue.get("itemClass");
		// Each time the server reads the item classes through values(), player 1001 loses the
		// radio, so the state changes after the login has passed.
		server.world.catalogue.put("itemClass", new LinkedHashMap<Integer, Map<String, String>>(classes) {
			@Override
			public Collection<Map<String, String>> values() {
				server.world.player(1001).radio = null;
				return super.values();
			}
		});
		DashboardActivity dashboard = launch();
		dashboard.findViewById(R.id.dashboard_start_game_b).performClick();
		// This wait does not require the dialog to be showing, only that the latest dialog is an
		// AlertDialog and not a progress dialog.
		idleUntil("the failure dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals(dashboard.getString(R.string.msg_loading_items_failed),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void failedProfileShowsCannotLogin() {
		System.setProperty("facebook.uid", "");
		DashboardActivity dashboard = launch();
		dashboard.findViewById(R.id.dashboard_start_game_b).performClick();
		idleUntil("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(dashboard.getString(R.string.facebook_msg_cannot_login), ShadowToast.getTextOfLatestToast());
		// The progress dialog was shown and then dismissed, and no screen was started.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(shadowOf(dashboard).getNextStartedActivity() == null);
	}

	/** Two answers that arrive before the first is handed over each reach the callback. */
	@Test
	public void eachFacebookAnswerReachesTheCallback() {
		List<String> answers = new ArrayList<>();
		FacebookRequestListener<String> listener = new FacebookRequestListener<String>(new Handler(Looper.getMainLooper()),
				new FacebookRequestListener.OnCompleteCallback<String>() {
					@Override
					public void onComplete(String response) {
						answers.add(response);
					}
				}, null, null);
		// Both answers are posted through the main-looper handler before it runs; idle() then
		// delivers them in order.
		listener.onComplete("first");
		listener.onComplete("second");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("first", "second"), answers);
	}

	@Test
	public void helpLoadsTheDashboardPageAndRefreshes() {
		DashboardActivity dashboard = launch();
		dashboard.findViewById(R.id.dashboard_help_b).performClick();
		HelpActivity help = follow(dashboard, HelpActivity.class);
		WebView webView = help.findViewById(R.id.webview);
		assertEquals("http://127.0.0.1:8765/help/en/dashboard.html", shadowOf(webView).getLastLoadedUrl());

		shadowOf(help).clickMenuItem(Menu_REFRESH);
		assertEquals(1, shadowOf(webView).getReloadInvocations());
	}

	/**
	 * The help screen's refresh item id; the dashboard's about item shares the value Menu.FIRST.
	 */
	private static final int Menu_REFRESH = android.view.Menu.FIRST;

	@Test
	public void aboutShowsTheVersionAndFinishCloses() {
		DashboardActivity dashboard = launch();
		// Menu.FIRST is the item the dashboard handles as about, returning true.
		assertTrue(dashboard.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST)));
		AboutActivity about = follow(dashboard, AboutActivity.class);
		// The description is the app name followed by the version string.
		assertEquals(about.getString(R.string.app_name) + " 1.0 (1)", text(about, R.id.descr_tv));

		dashboard.findViewById(R.id.dashboard_finish_b).performClick();
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void databaseHelperIsTheApplicationsAndHoldsTheMessagesTable() {
		DashboardActivity dashboard = launch();
		DatabaseHelper helper = DatabaseHelper.get(dashboard);
		// get returns the very instance the application context gives out as the
		// DATABASE_HELPER_SERVICE system service.
		assertTrue(helper == dashboard.getApplicationContext().getSystemService(DatabaseHelper.DATABASE_HELPER_SERVICE));
		try (Cursor c = helper.getReadableDatabase().query(DatabaseHelper.MESSAGES_TABLE_NAME, null, null, null, null, null, null)) {
			// With a null projection the query returns all columns, in table order.
			assertEquals(Arrays.asList("_id", "action", "add_gold", "message", "status", "type"), Arrays.asList(c.getColumnNames()));
		}
	}
}
