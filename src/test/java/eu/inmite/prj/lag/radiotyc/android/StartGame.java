package eu.inmite.prj.lag.radiotyc.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.inmite.android.lib.game.Game;
import eu.inmite.prj.lag.radiotyc.android.activity.dashboard.DashboardActivity;
import eu.inmite.prj.lag.radiotyc.android.activity.dashboard.SplashscreenActivity;
import eu.inmite.prj.lag.radiotyc.android.activity.game.street.StreetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start (README: mvn test -Dtest=StartGame), not part of the test run: with the
 * stand-in game server up, the app starts from its launcher under Robolectric and each screen it
 * opens is printed and saved to target/screens/. The Facebook stand-in signs in the user that
 * -Dfacebook.uid (and .name, .locale) name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame extends AppTest {

	@Test
	public void start() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		SplashscreenActivity splash = start(SplashscreenActivity.class, launcher);
		show(splash, null, "1-splash");

		DashboardActivity dashboard = follow(splash, DashboardActivity.class);
		show(dashboard, null, "2-dashboard");

		dashboard.findViewById(R.id.dashboard_start_game_b).performClick();
		final Activity[] next = new Activity[1];
		idleUntil("the game to load", () -> (next[0] = startedNext(dashboard)) != null);
		if (next[0] instanceof StreetActivity) {
			StreetActivity street = (StreetActivity) next[0];
			TextView gold = street.findViewById(R.id.gold_tv);
			idleUntil("the street to load", () -> gold.getText().length() > 0);
			Game game = startGame(street);
			drawFrame(street, game); // a new scene's sprites show from its second frame
			show(street, drawFrame(street, game), "3-street");
		} else {
			show(next[0], null, "3-" + next[0].getClass().getSimpleName());
		}
	}

	private Activity startedNext(Activity from) {
		Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static void show(Activity activity, Bitmap gameFrame, String name) {
		System.out.println("== " + activity.getClass().getSimpleName() + " (screenshot: "
				+ screenshot(activity, gameFrame, name) + ")");
		printTexts(activity.getWindow().getDecorView(), "  ");
	}

	private static void printTexts(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
