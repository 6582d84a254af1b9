/*
 * Checks the launcher path through the splash screen to the dashboard, whose start button shows
 * the start-game label.
 */
package eu.inmite.prj.lag.radiotyc.android;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import eu.inmite.prj.lag.radiotyc.android.activity.dashboard.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTest {

	@Test
	public void launcherShowsSplashThenDashboard() {
		// launch() also asserts that the launcher intent names the splash screen.
		DashboardActivity dashboard = launch();
		Button start = dashboard.findViewById(R.id.dashboard_start_game_b);
		assertEquals(dashboard.getString(R.string.l_dashboard_start_game), start.getText().toString());
	}
}
