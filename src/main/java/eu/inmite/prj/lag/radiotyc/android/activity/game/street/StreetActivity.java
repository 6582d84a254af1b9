/*
 * Drives the street screen of the game. It builds a StreetGame, wires the street menu items and
 * hands model loading to InitStreetAsyncTask behind a progress dialog. Showing the views calls
 * updateModel(true), so the full init path runs there. Moving to the radio screen always goes
 * through doRadio, whether it starts from the menu, from a selected radio or from message action
 * 1. It is refused with a toast in offline mode.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.street;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import eu.inmite.android.lib.game.Consts;
import eu.inmite.prj.lag.radiotyc.android.Application;
import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.activity.dashboard.HelpActivity;
import eu.inmite.prj.lag.radiotyc.android.activity.game.radio.RadioActivity;
import eu.inmite.prj.lag.radiotyc.android.game.RadioTycoonGameActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.BuyItemActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.GameMenuItem;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioInfo;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;

public class StreetActivity extends RadioTycoonGameActivity {

	/**
	 * Request code for RadioActivity, matched in onActivityResult.
	 */
	private static final int ACTIVITY_RADIO = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		handler = new Handler();
		setContentView(R.layout.activity_game);

		// The handler is created first because StreetGame receives it, and both are assigned
		// before super.onCreate is called.
		mGame = new StreetGame("streetGame", this, handler);

		super.onCreate(savedInstanceState);

	}

	@Override
	protected boolean isReadOnly() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			case ACTIVITY_RADIO:
				// A RESULT_CLOSE_ALL from the radio screen is passed on to this activity's caller,
				// and this activity finishes, so the close request travels down the back stack.
				if (resultCode == RESULT_CLOSE_ALL) {
					setResult(RESULT_CLOSE_ALL);
					finish();
				}
				break;
			default: {
				super.onActivityResult(requestCode, resultCode, intent);
				break;
			}
		}
	}

	@Override
	protected void updateModel(final boolean doInit) {
		// The dialog is opened only when it does not exist yet or is hidden, so repeated calls
		// reuse the one already showing.
		if (progressDialog == null || !progressDialog.isShowing()) {
			showDialog(DIALOG_PROGRESS);
			progressDialog.setMessage(getText(R.string.msg_loading_friends));
		}

		// The songs pool is filled from the current genres before the background task starts.
		Application.fillSongsPool(mRadioTycoon.getGenres());

		BlockingAsyncTaskListener<String, Integer> taskListener = new BlockingAsyncTaskListener<String, Integer>() {
			public void onPostExecute(Integer result) {
				dismissDialog(DIALOG_PROGRESS);
				// Any result other than TASK_OK, which the task sets on an exception, shows the
				// failure dialog.
				if (result.intValue() != InitStreetAsyncTask.TASK_OK) {
					showDialog(DIALOG_FAILED);
				}
			}

			public void onProgressUpdate(String... args) {
				// Only the first published string is used; the task publishes a single message.
				progressDialog.setMessage(args[0]);
			}
		};
		InitStreetAsyncTask task = new InitStreetAsyncTask(this, taskListener, doInit);

		task.execute();
	}

	@Override
	protected void fillViews() {
		super.fillViews();
		updateModel(true);
	}

	@Override
	protected View getMenuBodyView() {
		return getLayoutInflater().inflate(R.layout.menu_game_street, null);
	}

	@Override
	protected void setupViews() {
		super.setupViews();

		// connect menu item: go to radio
		mMenu.findViewById(R.id.menu_item_street_b).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StreetActivity.this.doRadio();
			}
		});

		// The help item may be absent from the inflated menu, hence the null check.
		GameMenuItem helpButton =  (GameMenuItem)  mMenu.findViewById(R.id.menu_item_help_b);
		if (helpButton != null) {
			helpButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// hide menu
					hideMenu();
					// open help
					Intent i = new Intent(StreetActivity.this, HelpActivity.class);
					i.putExtra(HelpActivity.EXTRA_HELP_SITE, "street");
					i.putExtra(HelpActivity.EXTRA_FROM_DASHBOARD, false);
					startActivity(i);
				}
			});
		}
	}

	private void doRadio() {
		if (!inOfflineMode) {
			Intent i = new Intent(StreetActivity.this, RadioActivity.class);
			startActivityForResult(i, ACTIVITY_RADIO);

			// The flag is set before finish(), so it is already in place when this activity closes
			// after launching RadioActivity.
			mStartingRadioStreetActivity = true;
			finish();
		} else {
			Toast.makeText(this, getText(R.string.msg_in_offline_to_radio), Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void doBuy() {
		hideMenu();
		Intent i = new Intent(StreetActivity.this, BuyItemActivity.class);
		// Restricts the shop to antenna items, with a street-specific message for when none are
		// available.
		i.putExtra(BuyItemActivity.EXTRA_ONLY_KINDS, new int[] { Consts.KIND_ANTENNA });
		i.putExtra(BuyItemActivity.EXTRA_EMPTY_MESSAGE, R.string.msg_street_empty_eshop);
		startActivityForResult(i, ACTIVITY_BUY_ITEM);
	}

	public void onRadioSelected(RadioInfo item) {
		if (!inOfflineMode) {
			RadioTycoon game = getRadioTycoon();
			// The chosen radio and its owner's user id are stored on the game before switching, so
			// the radio screen opens that radio.
			game.setRadioInfo(item);
			game.setUserId(item.userId);
			doRadio();
		} else {
			Toast.makeText(this, getText(R.string.msg_in_offline_to_radio), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected boolean doMessageAction() {
		boolean disableAction = false;
		// message action 1 leads to the radio
		if (selectedMessage.action == 1) {
			doRadio();
			// Navigating to the radio never disables the action; every other action defers to the
			// base class.
			disableAction = false;
		} else {
			disableAction = super.doMessageAction();
		}
		return (disableAction);
	}

	@Override
	protected Class<? extends RadioTycoonGameActivity> getActivityClass() {
		return StreetActivity.class;
	}

}
