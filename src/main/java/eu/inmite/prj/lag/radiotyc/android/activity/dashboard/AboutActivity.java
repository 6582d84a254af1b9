package eu.inmite.prj.lag.radiotyc.android.activity.dashboard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Tools;

/**
 * About screen from the dashboard's options menu: the game's name, its version and the web link
 * that the layout shows.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.setPrefLocale(this);
		setContentView(R.layout.activity_about);

		TextView tvDescr = (TextView) findViewById(R.id.descr_tv);
		tvDescr.setText(getString(R.string.app_name) + " " + Tools.getVersionName(this) + " (" + Tools.getVersionCode(this) + ")");

		Tools.setPilot(this);
	}
}
