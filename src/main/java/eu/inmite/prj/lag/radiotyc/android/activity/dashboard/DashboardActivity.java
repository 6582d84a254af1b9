/*
 * Runs the start screen. It restores a saved Facebook session, and its start button either
 * authorizes with Facebook or, when the session is valid, continues the game. Starting goes in
 * order: the Facebook "me" request fills the session and a fresh RadioTycoon, LoginAsyncTask logs
 * in to the game server, the JSESSIONID cookie is saved to preferences, and GameInitAsyncTask
 * loads game data. After that, MessagingService is bound and StreetActivity opens. A login that
 * asks for a new radio first opens PickNameActivity, and an OK result from it resumes at game
 * loading. The progress dialog built in onCreateDialog spans these steps, and dialogMessage
 * carries the text that each showDialog call displays.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import eu.inmite.android.lib.facebook.FacebookAsyncRequestListener;
import eu.inmite.android.lib.facebook.FacebookRequestListener;
import eu.inmite.android.lib.facebook.FacebookSession;
import eu.inmite.prj.lag.radiotyc.android.Application;
import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.Constants;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Tools;
import eu.inmite.prj.lag.radiotyc.android.activity.dashboard.newradio.PickNameActivity;
import eu.inmite.prj.lag.radiotyc.android.activity.game.street.StreetActivity;
import eu.inmite.prj.lag.radiotyc.android.game.MessagingService;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;
import eu.inmite.prj.lag.radiotyc.android.webservice.HttpClient;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends Activity {

	/**
	 * Ids of the managed dialogs built in onCreateDialog: DIALOG_PROGRESS is the shared progress
	 * dialog and DIALOG_FAILED the error alert.
	 */
	private static final int DIALOG_PROGRESS = 1;
	private static final int DIALOG_FAILED = 2;

	/**
	 * Request code passed to startActivityForResult for PickNameActivity and matched in
	 * onActivityResult.
	 */
	private static final int ACTIVITY_CREATE_NEW_RADIO = 1;
	private static final int MENU_ABOUT = Menu.FIRST;

	/**
	 * Set by onCreateDialog for DIALOG_PROGRESS. doStartGame, doInitGame and the game-init
	 * progress callback change its message directly, so it must exist before doInitGame runs.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Variable that holds current dialog content
	 */
	private String dialogMessage;

	/**
	 * Holds the Facebook client and the user's id, name and locale. It is restored in onCreate,
	 * saved after a successful "me" request and cleared on logout or on authorize errors.
	 */
	private FacebookSession mSession;

	private Button bFinish;
	private Button bStart;
	private Button bHelp;
	private Button bLogin;

	/**
	 * Game state for the current attempt, created anew by each doCheckMe and handed to
	 * LoginAsyncTask and GameInitAsyncTask, which fill it.
	 */
	private RadioTycoon mRadioTycoon;

	/**
	 * Bound to the main thread's looper because onCreate runs there; it is passed to the Facebook
	 * request listeners.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Application application = (Application) getApplicationContext();
		application.getOriginalLocale();
		// Applies the preferred locale before the layout is inflated, so the views get their
		// strings in that language.
		Tools.setPrefLocale(this);

		setContentView(R.layout.activity_dashboard);

		handler = new Handler();

		mSession = new FacebookSession(getString(R.string.config_facebook_app_id));
		// Loads any saved session so that fillViews can offer to continue without a new Facebook
		// login.
		mSession.restore(this);

		setupViews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Tools.setPrefLocale(this);
		// Re-inflating replaces every button, so setupViews must look them up again and fillViews
		// must rebind the start button's listener.
		setContentView(R.layout.activity_dashboard);
		getWindow().setBackgroundDrawableResource(R.drawable.bgr_game);
		setupViews();
		fillViews();
	}

	@Override
	protected void onStop() {
		// Releases the MessagingService binding made after game loading, if there is one, when the
		// dashboard is hidden.
		doUnbindService();

		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Drops a binding still held from an earlier game start when the dashboard returns to the
		// front.
		doUnbindService();

		Tools.setPrefLocale(this);

		bLogin.setText(getText(R.string.l_dashboard_login));
		bFinish.setText(getText(R.string.l_dashboard_finish));
		bHelp.setText(getText(R.string.l_dashboard_help));
		// Re-reads the labels in case another screen changed the locale, and refreshes the start
		// button for the current session state.
		setLocalizedTexts();
	}

	/**
	 * Resets the button labels in the current locale. It is called after Tools.updateLocale so the
	 * visible text follows the new language.
	 */
	private void setLocalizedTexts() {
		bLogin.setText(getText(R.string.l_dashboard_login));
		bFinish.setText(getText(R.string.l_dashboard_finish));
		bHelp.setText(getText(R.string.l_dashboard_help));

		fillViews();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case DIALOG_PROGRESS:
				progressDialog = new ProgressDialog(this);
				// Back cannot cancel it; only the dismissDialog calls in the login and loading
				// steps close it.
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				dialog = progressDialog;
				break;

			case DIALOG_FAILED:
				// Uses the app's own AlertDialog type. Its placeholder message is replaced with
				// dialogMessage by onPrepareDialog on every show.
				AlertDialog d = new eu.inmite.prj.lag.radiotyc.android.AlertDialog(this);
				d.setTitle(getText(R.string.l_error));
				d.setIcon(android.R.drawable.ic_dialog_alert);
				d.setMessage(getText(R.string.l_na));
				d.setButton(DialogInterface.BUTTON_NEGATIVE,
						getText(R.string.l_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dialog = d;
				break;

			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/**
	 * Runs before each showDialog, so a dialogMessage set just before showDialog becomes the shown
	 * text. The cast fits both dialogs because ProgressDialog extends AlertDialog.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		((AlertDialog) dialog).setMessage(dialogMessage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case ACTIVITY_CREATE_NEW_RADIO:
				// Only a successful name pick goes on to game loading; a cancelled pick leaves the
				// dashboard as it is.
				if (resultCode == RESULT_OK) {
					doInitGame();
				}
				break;
		}
		// Every result is also forwarded to the Facebook client, which completes its authorize
		// flow when the request code belongs to it.
		mSession.getFacebook().authorizeCallback(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.FIRST,
				MENU_ABOUT,
				Menu.FIRST,
				getString(R.string.menu_about))
				.setIcon(R.drawable.ic_menu_info_details);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res;
		switch (item.getItemId()) {
			case MENU_ABOUT:
				startActivity(new Intent(this, AboutActivity.class));
				res = true;
				break;
			default:
				res = super.onOptionsItemSelected(item);
				break;
		}
		return res;
	}

	/**
	 * Starts a fresh game state, then requests the user's Facebook profile. On success the id,
	 * name and locale go into the session, the session is saved, and doStartGame(false) moves on
	 * to the server login. A null answer, a missing JSON field, an exception and a Facebook error
	 * each close the progress dialog, show the same toast and refresh the buttons.
	 */
	private void doCheckMe() {
		mRadioTycoon = new RadioTycoon();

		Application.fillSongsPool();

		RadioTycoon.set(this, mRadioTycoon);

		AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mSession.getFacebook());

		asyncRunner.request("me",
				new FacebookAsyncRequestListener(handler,
						new FacebookRequestListener.OnCompleteCallback<JSONObject>() {

							@Override
							public void onComplete(JSONObject response) {
								if (response == null) {
									dismissDialog(DIALOG_PROGRESS);
									Toast.makeText(DashboardActivity.this,
											getText(R.string.facebook_msg_cannot_login),
											Toast.LENGTH_LONG).show();
									fillViews();
								} else {
									try {
										// getString throws JSONException when a key is absent, so
										// a profile without id, name or locale falls into the
										// catch below and ends the attempt.
										mSession.setUID(response.getString("id"));
										mSession.setName(response.getString("name"));
										mSession.setLocale(response.getString("locale"));
										String fbLocale = response.getString("locale");
										// Only a non-empty Facebook locale is copied into the game
										// state; the session keeps whatever string was read.
										if (!TextUtils.isEmpty(fbLocale)) {
											mRadioTycoon.setFacebookLocale(Tools.getLocale(fbLocale));
										}
									} catch (JSONException e) {
										dismissDialog(DIALOG_PROGRESS);
										Toast.makeText(DashboardActivity.this,
												getText(R.string.facebook_msg_cannot_login),
												Toast.LENGTH_LONG).show();
										fillViews();
										return;
									}
									mSession.save(DashboardActivity.this);
									fillViews();
									// Passing false skips a second profile request and goes
									// straight to LoginAsyncTask with the filled state.
									doStartGame(false);
								}

							}
						}, new FacebookRequestListener.OnExceptionCallback() {

					@Override
					public void onException(Exception exception) {
						dismissDialog(DIALOG_PROGRESS);
						Toast.makeText(DashboardActivity.this,
								getText(R.string.facebook_msg_cannot_login),
								Toast.LENGTH_LONG).show();
						fillViews();
					}
				},
						new FacebookRequestListener.OnErrorCallback() {

							@Override
							public void onError(FacebookError error) {
								dismissDialog(DIALOG_PROGRESS);
								Toast.makeText(DashboardActivity.this,
										getText(R.string.facebook_msg_cannot_login),
										Toast.LENGTH_LONG).show();
								fillViews();
							}
						}
				));
	}

	private void doFacebookLogin() {
		// The outcome reaches FacebookLoginDialogListener; onActivityResult forwards the activity
		// result to the client so it can finish.
		mSession.getFacebook().authorize(this, Constants.FACEBOOK_PERMISSIONS, new FacebookLoginDialogListener());
	}

	/**
	 * Logs out of Facebook and on success resets the app: it wipes the preferences, clears the
	 * stored session, restores the original locale, relabels the buttons and immediately starts a
	 * new Facebook login. A failed logout only closes the dialog, shows a toast and refreshes the
	 * buttons.
	 */
	private void doFacebookLogout() {
		dialogMessage = getString(R.string.facebook_msg_logouting);
		showDialog(DIALOG_PROGRESS);

		AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mSession.getFacebook());
		asyncRunner.logout(this, new FacebookRequestListener<String>(handler,
				new FacebookRequestListener.OnCompleteCallback<String>() {

					public void onComplete(String response) {
						dismissDialog(DIALOG_PROGRESS);
						SharedPreferences.Editor e = getSharedPreferences(Constants.PREFS, MODE_PRIVATE).edit();
						// clear removes every key in the PREFS file, including the saved
						// JSESSIONID value and the music setting that HelpActivity reads.
						e.clear();
						e.commit();
						mSession.clear(DashboardActivity.this);
						Application application = (Application) getApplicationContext();
						Tools.updateLocale(DashboardActivity.this, application.getOriginalLocale(), true);
						setLocalizedTexts();
						doFacebookLogin();
					}
				},
				new FacebookRequestListener.OnExceptionCallback() {

					@Override
					public void onException(Exception exception) {
						dismissDialog(DIALOG_PROGRESS);
						Toast.makeText(DashboardActivity.this,
								getText(R.string.facebook_msg_cannot_logout),
								Toast.LENGTH_LONG).show();
						fillViews();
					}
				},
				new FacebookRequestListener.OnErrorCallback() {

					@Override
					public void onError(FacebookError error) {
						dismissDialog(DIALOG_PROGRESS);
						Toast.makeText(DashboardActivity.this,
								getText(R.string.facebook_msg_cannot_logout),
								Toast.LENGTH_LONG).show();
						fillViews();
					}
				}));
	}

	private void clearFacebookSession() {
		mSession.clear(DashboardActivity.this);
		fillViews();
	}

	/**
	 * Shows the progress dialog, or only changes its text if it is already up, so that no second
	 * showDialog is issued while the profile step's dialog is open. True (the continue button)
	 * runs the profile request first; false (after that request) starts the server login.
	 */
	private void doStartGame(final boolean doCheckMe) {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage(getText(R.string.msg_logging_in));
		} else {
			dialogMessage = getString(R.string.msg_logging_in);
			showDialog(DIALOG_PROGRESS);
		}

		if (doCheckMe) {
			doCheckMe();
		} else {
			LoginAsyncTask loginAsyncTask = new LoginAsyncTask(this, mListenerLogin, mSession, mRadioTycoon);
			loginAsyncTask.execute();
		}

	}

	/**
	 * Copies the JSESSIONID cookie from the client returned by HttpClient.getDefaultHttpClient
	 * into preferences, and stores null when its value is empty. With no such cookie nothing is
	 * written and any earlier value stays.
	 */
	private void saveJSessionCookie() {
		DefaultHttpClient httpClient = HttpClient.getDefaultHttpClient(this);
		List<Cookie> cookies = httpClient.getCookieStore().getCookies();
		for (Cookie c : cookies) {
			if ("JSESSIONID".equals(c.getName())) {
				String value = c.getValue();
				SharedPreferences.Editor e = getSharedPreferences(Constants.PREFS, MODE_PRIVATE).edit();
				if (TextUtils.isEmpty(value)) {
					e.putString(Constants.PREF_JSESSION_COOKIE, null);
				} else {
					e.putString(Constants.PREF_JSESSION_COOKIE, value);
				}
				e.commit();
			}
		}
	}

	/**
	 * Reached after a successful login or a successful name pick. In the name-pick case the dialog
	 * was dismissed before PickNameActivity opened, so it is shown again before its text is set.
	 */
	private void doInitGame() {
		if (!progressDialog.isShowing()) {
			showDialog(DIALOG_PROGRESS);
		}
		progressDialog.setMessage(getText(R.string.msg_loading_items));
		GameInitAsyncTask gameInitAsyncTask = new GameInitAsyncTask(DashboardActivity.this, mListenerGameInit, mRadioTycoon);
		gameInitAsyncTask.execute();
	}

	/**
	 * Handles the LoginAsyncTask result, saving the cookie first whatever the outcome. TASK_OK
	 * applies the game locale when the state has one and loads game data. TASK_CREATE_NEW_RADIO
	 * asks for a radio name. TASK_UPGRADE_REQUIRED opens the upgrade URL when one is given. Any
	 * other code shows the failure alert.
	 */
	private final BlockingAsyncTaskListener<String, LoginAsyncTask.LoginResult> mListenerLogin = new BlockingAsyncTaskListener<String, LoginAsyncTask.LoginResult>() {

		@Override
		public void onPostExecute(LoginAsyncTask.LoginResult result) {

			saveJSessionCookie();

			switch (result.result) {
				case LoginAsyncTask.TASK_OK: // logged in
					if (mRadioTycoon.getGameLocale() != null) {
						Tools.updateLocale(DashboardActivity.this, mRadioTycoon.getGameLocale());
						setLocalizedTexts();
					}
					doInitGame();
					break;
				case LoginAsyncTask.TASK_CREATE_NEW_RADIO: // radio name has to be picked first
					dismissDialog(DIALOG_PROGRESS);
					startActivityForResult(new Intent(DashboardActivity.this, PickNameActivity.class),
							ACTIVITY_CREATE_NEW_RADIO);
					break;
				case LoginAsyncTask.TASK_UPGRADE_REQUIRED: // application upgrade required
					dismissDialog(DIALOG_PROGRESS);
					if (!TextUtils.isEmpty(result.upgradeUrl)) {
						Toast.makeText(DashboardActivity.this,
								getText(R.string.msg_upgrade_required),
								Toast.LENGTH_LONG).show();
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.upgradeUrl)));
					} else {
						Toast.makeText(DashboardActivity.this,
								getText(R.string.msg_upgrade_required_no_url),
								Toast.LENGTH_LONG).show();
					}
					break;
				default:
					dismissDialog(DIALOG_PROGRESS);
					dialogMessage = getString(R.string.msg_logging_in_failed);
					showDialog(DIALOG_FAILED);
					break;
			}

		}

	};

	/**
	 * On TASK_OK it binds MessagingService, which stays bound until onStop or the next onResume,
	 * and opens StreetActivity with EXTRA_INIT. Any other code shows the failure alert.
	 */
	private final BlockingAsyncTaskListener<String, Integer> mListenerGameInit = new BlockingAsyncTaskListener<String, Integer>() {

		@Override
		public void onPostExecute(Integer result) {

			dismissDialog(DIALOG_PROGRESS);

			if (result.intValue() == GameInitAsyncTask.TASK_OK) {
				doBindService();

				Intent i = new Intent(DashboardActivity.this, StreetActivity.class);
				i.putExtra(StreetActivity.EXTRA_INIT, true);
				startActivity(i);
			} else {
				dialogMessage = getString(R.string.msg_loading_items_failed);
				showDialog(DIALOG_FAILED);
			}
		}

		@Override
		public void onProgressUpdate(String... values) {
			// Shows the step text that GameInitAsyncTask publishes, such as the loading-messages
			// string before the messages call.
			progressDialog.setMessage(values[0]);
		}

	};

	/**
	 * Receives the Facebook authorize outcome. Success starts the profile check under a loading
	 * dialog. Either error clears the session and shows a toast. Cancel does nothing, so the
	 * dashboard stays as it was.
	 */
	private final class FacebookLoginDialogListener implements Facebook.DialogListener {

		public void onComplete(Bundle values) {
			dialogMessage = getString(R.string.l_loading);
			showDialog(DIALOG_PROGRESS);
			doCheckMe();
		}

		public void onFacebookError(FacebookError error) {
			clearFacebookSession();
			Toast.makeText(DashboardActivity.this,
					getText(R.string.facebook_msg_cannot_login),
					Toast.LENGTH_LONG).show();
		}

		public void onError(DialogError error) {
			clearFacebookSession();
			Toast.makeText(DashboardActivity.this,
					getText(R.string.facebook_msg_cannot_login),
					Toast.LENGTH_LONG).show();
		}

		public void onCancel() {

		}
	}

	/**
	 * Rebinds the start button on each call. With a valid session it continues through
	 * doStartGame(true) and shows the logout button; otherwise it starts a Facebook login and
	 * hides that button.
	 */
	private void fillViews() {
		if (mSession != null && mSession.getFacebook().isSessionValid()) {
			// Session is OK
			bStart.setText(getText(R.string.l_dashboard_continue_game));
			bStart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doStartGame(true);
				}
			});

			bLogin.setVisibility(View.VISIBLE);
		} else {
			// Not logged in yet
			bStart.setText(getText(R.string.l_dashboard_start_game));
			bStart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doFacebookLogin();
				}
			});

			bLogin.setVisibility(View.GONE);
		}
	}

	private void setupViews() {

		View dashboardHelp = findViewById(R.id.dashboard_help_b);
		// Opens help at the "dashboard" site. EXTRA_FROM_DASHBOARD is not set, so HelpActivity
		// treats the call as coming from the dashboard and plays no music.
		dashboardHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(DashboardActivity.this, HelpActivity.class);
				i.putExtra(HelpActivity.EXTRA_HELP_SITE, "dashboard");
				startActivity(i);
			}
		});

		bFinish = (Button) findViewById(R.id.dashboard_finish_b);
		if (bFinish != null) {
			bFinish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}

			});
		}

		bStart = (Button) findViewById(R.id.dashboard_start_game_b);
		bHelp = (Button) findViewById(R.id.dashboard_help_b);
		bLogin = (Button) findViewById(R.id.dashboard_login_b);
		// The login button is visible only with a valid session (see fillViews). It logs out, then
		// starts a new login.
		bLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doFacebookLogout();
			}
		});

		Tools.setPilot(this);
	}

	//////////// MessagingService //////////////////////
	boolean mIsBound;
	/**
	 * The callbacks are empty; the binding only keeps MessagingService created while bound, and
	 * nothing here calls into the service.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
		}

		public void onServiceDisconnected(ComponentName className) {
		}
	};

	void doBindService() {
		bindService(new Intent(this, MessagingService.class), mConnection, BIND_AUTO_CREATE);
		// mIsBound lets doUnbindService skip unbindService when nothing is bound, since unbinding
		// an unregistered connection throws.
		mIsBound = true;
	}

	void doUnbindService() {
		if (mIsBound) {
			unbindService(mConnection);
			mIsBound = false;
		}
	}
}
