/*
 * Shows a help web page in a WebView, loading a URL template filled with a locale string and the
 * help site from the intent, or a default site. Page loading toggles a progress bar, JavaScript
 * alerts appear as native dialogs, and the menu reloads the page. When the screen is opened from
 * outside the dashboard it follows the stored music preference: music starts on resume, starts
 * again each time the track completes, and is stopped on a pause unless the activity is finishing.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.dashboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import eu.inmite.prj.lag.radiotyc.android.Application;
import eu.inmite.prj.lag.radiotyc.android.Constants;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Tools;

public class HelpActivity extends Activity implements MediaPlayer.OnCompletionListener {

	public static final String EXTRA_HELP_SITE = "helpSite";
	/**
	 * Defaults to true when absent, so callers that omit it, as the dashboard does, get no music.
	 */
	public static final String EXTRA_FROM_DASHBOARD = "fromDashboard";

	private static final int MENU_REFRESH = Menu.FIRST;

	private WebView wv;

	private ProgressBar pb;

	private boolean mPlayMusic;

	/**
	 * Cleared on each resume; while it is true, onPause leaves the music playing.
	 */
	private boolean mStartingGameActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		Intent intent = getIntent();
		boolean fromDashboard = intent.getBooleanExtra(EXTRA_FROM_DASHBOARD, true);

		if (fromDashboard) {
			mPlayMusic = false;
		} else {
			SharedPreferences settings = getSharedPreferences(Constants.PREFS, Context.MODE_PRIVATE);
			mPlayMusic = settings.getBoolean(Constants.PREF_PLAY_MUSIC, true);
		}

		setupViews();
		fillViews();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		((Application) getApplicationContext()).playMusic();
	}

	@Override
	protected void onPause() {

		// Music and the completion listener stay in place when the activity is finishing and are
		// removed on other pauses; removing the listener stops onCompletion from starting the
		// music again.
		if (!mStartingGameActivity && !isFinishing()) {
			((Application) getApplicationContext()).stopMusic();
			((Application) getApplicationContext()).setOnCompletionListener(null);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		mStartingGameActivity = false;

		if (mPlayMusic) {
			((Application) getApplicationContext()).playMusic();
			((Application) getApplicationContext()).setOnCompletionListener(this);
		}


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.FIRST,
				MENU_REFRESH,
				Menu.FIRST,
				getString(R.string.menu_refresh))
				.setIcon(R.drawable.ic_menu_refresh);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res;
		switch (item.getItemId()) {
			case MENU_REFRESH:
				wv.reload();
				res = true;
				break;
			default:
				res = super.onOptionsItemSelected(item);
				break;
		}
		return res;
	}

	private void fillViews() {
		Intent intent = getIntent();
		String helpSite = intent.getStringExtra(EXTRA_HELP_SITE);
		if (TextUtils.isEmpty(helpSite)) {
			// A missing or empty site name falls back to the configured default page.
			helpSite = getString(R.string.config_help_default_site);
		}
		// config_help_url is a format string; its two arguments are the locale text and the site
		// name, for example "dashboard" when opened from the dashboard.
		wv.loadUrl(getString(R.string.config_help_url,
				getText(R.string.config_help_locale),
				helpSite));
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupViews() {

		pb = (ProgressBar) findViewById(R.id.progress_pb);
		wv = (WebView) findViewById(R.id.webview);
		wv.setBackgroundColor(Color.TRANSPARENT);
		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress * 100);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Confirming and returning true lets the page's alert call return at once while
				// the native dialog stays open.
				new AlertDialog.Builder(view.getContext())
						.setMessage(message)
						.setCancelable(true).show();
				result.confirm();
				return true;
			}
		});
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pb.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pb.setVisibility(View.VISIBLE);
			}

		});

		Tools.setPilot(this);
	}
}
