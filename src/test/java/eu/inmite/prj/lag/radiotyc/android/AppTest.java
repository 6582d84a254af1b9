package eu.inmite.prj.lag.radiotyc.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.inmite.android.lib.game.Game;
import eu.inmite.android.lib.game.GameActivity;
import eu.inmite.android.lib.game.GameCycleThread;
import eu.inmite.android.lib.game.fixedarray.FixedSizeArray;
import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.DrawableObject;
import eu.inmite.android.lib.game.object.GameObject;
import eu.inmite.android.lib.game.object.ObjectManager;
import eu.inmite.android.lib.game.object.component.SpriteComponent;
import eu.inmite.android.lib.game.object.system.CameraSystem;

import eu.inmite.prj.lag.radiotyc.android.activity.dashboard.DashboardActivity;
import eu.inmite.prj.lag.radiotyc.android.activity.dashboard.SplashscreenActivity;
import eu.inmite.prj.lag.radiotyc.android.activity.game.radio.SelectionComponent;
import eu.inmite.prj.lag.radiotyc.android.activity.game.street.StreetActivity;
import eu.inmite.prj.lag.radiotyc.standin.GameServer;
import eu.inmite.prj.lag.radiotyc.standin.World;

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
		// service (MessagingService) is created when it is first bound, before any client's
		// onServiceConnected, and destroyed when its last client unbinds (Robolectric's real bound
		// services, off unless this property is set).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		System.setProperty("robolectric.bindRealServices", "true");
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
		System.clearProperty("robolectric.bindRealServices");
		server.stop();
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

	/** The controller of a screen this test created, to pause or resume it as the platform would. */
	protected ActivityController<?> controller(Activity activity) {
		for (ActivityController<?> c : controllers) {
			if (c.get() == activity) {
				return c;
			}
		}
		throw new AssertionError("no controller for " + activity);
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

	/** From the launcher, Start signs in with the stand-in user and the street opens with the server's data. */
	protected StreetActivity openStreet() {
		DashboardActivity dashboard = launch();
		dashboard.findViewById(R.id.dashboard_start_game_b).performClick();
		return followStreet(dashboard);
	}

	/** Follows the screen to the street and waits until the street shows the server's data and its loading has ended. */
	protected StreetActivity followStreet(Activity from) {
		StreetActivity street = follow(from, StreetActivity.class);
		TextView gold = street.findViewById(R.id.gold_tv);
		idleUntil("the street to load", () -> gold.getText().length() > 0 && !((Dialog) field(street, "progressDialog")).isShowing());
		return street;
	}

	/** The radio of the stand-in user (1001 Jan Novak) on the server. */
	protected World.Radio jansRadio() {
		return server.world.player(1001).radio;
	}

	/** Removes the user's seeded messages, so that no pushed message screen comes between the screens a test follows. */
	protected void clearSeededMessages() {
		jansRadio().messages.clear();
	}

	/**
	 * Opens the game screen's menu, unless it is open, and taps the cell: a GameMenuItem gives its
	 * id to its inner icon too, and only the icon takes the click (a disabled one takes none).
	 */
	protected static void tapMenuCell(Activity screen, int cellId) {
		if (screen.findViewById(R.id.menu_body).getVisibility() != View.VISIBLE) {
			screen.findViewById(R.id.menu_b).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		tap(((ViewGroup) screen.findViewById(cellId)).getChildAt(0), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down and up on the view at a point of it. */
	protected static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The drawable resource the image was created from. */
	protected static int resId(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** The value of a private field, declared by the object's class or a superclass. */
	protected static Object field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) {
					throw new RuntimeException(e);
				}
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The application's music player; null while the music is off. */
	protected static MediaPlayer musicPlayer() {
		return (MediaPlayer) field(RuntimeEnvironment.getApplication(), "mPlayer");
	}

	/**
	 * Robolectric's surface never reports itself ready and gives no canvas, so the test plays the
	 * surface's part: it reports the size to the renderer (which starts the game and refresh
	 * threads) and draws the frames the game thread hands over.
	 */
	protected static Game startGame(GameActivity activity) {
		Game game = (Game) field(activity, "mGame");
		View surface = ((ViewGroup) activity.findViewById(R.id.game)).getChildAt(0);
		game.getRenderer().onSurfaceChanged(surface.getWidth(), surface.getHeight());
		return game;
	}

	/** The next frame the game hands to its renderer, drawn as the canvas thread would. */
	protected static Bitmap drawFrame(GameActivity activity, Game game) {
		View surface = ((ViewGroup) activity.findViewById(R.id.game)).getChildAt(0);
		Bitmap frame = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
		game.getRenderer().onDrawFrame(new Canvas(frame));
		return frame;
	}

	/** A touch down and up on the game surface at a point of the view; the game thread takes it in its next frame. */
	protected static void tapGame(GameActivity activity, float x, float y) {
		tap(((ViewGroup) activity.findViewById(R.id.game)).getChildAt(0), x, y);
	}

	/** A tap at a point of the game's scene: on the screen, that point less the camera's focus. */
	protected static void tapScene(GameActivity activity, float x, float y) {
		CameraSystem camera = BaseObject.sSystemRegistry.cameraSystem;
		tapGame(activity, x - camera.getFocusPositionX(), y - camera.getFocusPositionY());
	}

	/**
	 * The refresh thread's timer fires: what it does every config_refresh_interval ms, here at
	 * once (its task is set up when the thread starts).
	 */
	protected static void refreshTick(Game game) {
		GameCycleThread thread = (GameCycleThread) field(game, "mGameCycleThread");
		idleUntil("the refresh thread", () -> field(thread, "cycleTimerTask") != null);
		((Runnable) field(thread, "cycleTimerTask")).run();
	}

	/** The game objects of the scene, in the order the game updates them. */
	protected static List<GameObject> sceneObjects(Game game) {
		List<GameObject> objects = new ArrayList<>();
		for (BaseObject o : children((ObjectManager) field(game.getGameModelUpdater(), "objectManager"))) {
			if (o instanceof GameObject) {
				objects.add((GameObject) o);
			}
		}
		return objects;
	}

	protected static List<BaseObject> children(ObjectManager manager) {
		FixedSizeArray<BaseObject> array = manager.getObjects();
		List<BaseObject> children = new ArrayList<>();
		for (int i = 0; i < array.getCount(); i++) {
			children.add(array.get(i));
		}
		return children;
	}

	/** The object's sprite that draws a drawable of the type, or null. */
	protected static SpriteComponent sprite(GameObject go, Class<? extends DrawableObject> drawn) {
		for (BaseObject c : children(go)) {
			if (c instanceof SpriteComponent && drawn.isInstance(((SpriteComponent) c).getDrawable())) {
				return (SpriteComponent) c;
			}
		}
		return null;
	}

	/** What the object's SelectionComponent selects when it is tapped, or null. */
	protected static Object selectedItem(GameObject object) {
		for (BaseObject c : children(object)) {
			if (c instanceof SelectionComponent) {
				return ((SelectionComponent) c).getSelectedItem();
			}
		}
		return null;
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
}
