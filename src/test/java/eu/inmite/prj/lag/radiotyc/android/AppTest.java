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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.inmite.android.lib.game.Game;
import eu.inmite.android.lib.game.GameActivity;

import eu.inmite.prj.lag.radiotyc.android.activity.dashboard.DashboardActivity;
import eu.inmite.prj.lag.radiotyc.android.activity.dashboard.SplashscreenActivity;
import eu.inmite.prj.lag.radiotyc.android.activity.game.street.StreetActivity;
import eu.inmite.prj.lag.radiotyc.android.game.MessagingService;
import eu.inmite.prj.lag.radiotyc.standin.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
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

	/** From the launcher, Start signs in with the stand-in user and the street opens with the server's data. */
	protected StreetActivity openStreet() {
		DashboardActivity dashboard = launch();
		dashboard.findViewById(R.id.dashboard_start_game_b).performClick();
		StreetActivity street = follow(dashboard, StreetActivity.class);
		TextView gold = street.findViewById(R.id.gold_tv);
		idleUntil("the street to load", () -> gold.getText().length() > 0);
		return street;
	}

	/**
	 * Robolectric's surface never reports itself ready and gives no canvas, so the test plays the
	 * surface's part: it reports the size to the renderer (which starts the game and refresh
	 * threads) and draws the frames the game thread hands over.
	 */
	protected static Game startGame(GameActivity activity) {
		try {
			Field field = GameActivity.class.getDeclaredField("mGame");
			field.setAccessible(true);
			Game game = (Game) field.get(activity);
			View surface = ((ViewGroup) activity.findViewById(R.id.game)).getChildAt(0);
			game.getRenderer().onSurfaceChanged(surface.getWidth(), surface.getHeight());
			return game;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The next frame the game hands to its renderer, drawn as the canvas thread would. */
	protected static Bitmap drawFrame(GameActivity activity, Game game) {
		View surface = ((ViewGroup) activity.findViewById(R.id.game)).getChildAt(0);
		Bitmap frame = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
		game.getRenderer().onDrawFrame(new Canvas(frame));
		return frame;
	}

	/** A touch down and up on the game surface at a point of the view, then the UI thread runs what it posted. */
	protected static void tapGame(GameActivity activity, float x, float y) {
		View surface = ((ViewGroup) activity.findViewById(R.id.game)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Writes what the screen shows to target/screens/NAME.png: the game frame, if any, under the views. */
	public static File screenshot(Activity activity, Bitmap gameFrame, String name) {
		View content = activity.findViewById(android.R.id.content);
		Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.DKGRAY);
		if (gameFrame != null) {
			canvas.drawBitmap(gameFrame, 0, 0, null);
		}
		content.draw(canvas);
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return file;
	}

	/** Starts the app from the launcher entry of its manifest and follows the splash screen to the dashboard. */
	protected DashboardActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(SplashscreenActivity.class.getName(), launcher.getComponent().getClassName());
		return follow(start(SplashscreenActivity.class, launcher), DashboardActivity.class);
	}
}
