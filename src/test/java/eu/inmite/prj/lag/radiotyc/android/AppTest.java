package eu.inmite.prj.lag.radiotyc.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import eu.inmite.prj.lag.radiotyc.android.activity.dashboard.DashboardActivity;
import eu.inmite.prj.lag.radiotyc.android.activity.dashboard.SplashscreenActivity;
import eu.inmite.prj.lag.radiotyc.android.game.MessagingService;
import eu.inmite.prj.lag.radiotyc.standin.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Base of the tests that drive the app as a user would: the stand-in game server runs for each
 * test, the app starts from its launcher, and each screen it opens is followed and created from
 * the intent the app sent.
 */
public abstract class AppTest {

	protected GameServer server;
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void startServer() {
		server = GameServer.start();
		// The platform's part that Robolectric leaves to the test: songs have a length, and a bound
		// service is created on its first use.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessagingService.class), new ServiceBinder());
	}

	@After
	public void closeScreens() {
		for (int i = controllers.size() - 1; i >= 0; i--) {
			ActivityController<?> c = controllers.get(i);
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	/** Creates MessagingService the first time a client looks at its binder, as binding does on a device. */
	private static class ServiceBinder extends Binder {
		private IBinder service;

		@Override
		public IInterface queryLocalInterface(String descriptor) {
			if (service == null) {
				Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagingService.class);
				service = Robolectric.buildService(MessagingService.class, intent).create().get().onBind(intent);
			}
			return service.queryLocalInterface(descriptor);
		}
	}

	/** Runs the main looper until the condition holds; background threads go on meanwhile. */
	public static void idleUntil(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		controllers.add(c);
		return c.setup().get();
	}

	/** Waits for the activity to start the next screen, checks which one and creates it. */
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		final Intent[] next = new Intent[1];
		idleUntil(type.getSimpleName() + " to be started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return start(type, next[0]);
	}

	/** Hands the finished screen's result back to the one that started it for result. */
	protected static void deliverResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Starts the app from the launcher entry of its manifest and follows the splash screen to the dashboard. */
	protected DashboardActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(SplashscreenActivity.class.getName(), launcher.getComponent().getClassName());
		return follow(start(SplashscreenActivity.class, launcher), DashboardActivity.class);
	}
}
