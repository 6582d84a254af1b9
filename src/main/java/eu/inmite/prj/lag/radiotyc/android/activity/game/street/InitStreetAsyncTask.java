/*
 * Runs the street game's model setup off the UI thread for StreetActivity, publishing a loading
 * message as progress and returning TASK_OK or TASK_ERROR to the listener. With doInit it
 * initializes the game with the single argument "deskList"; otherwise it resets the selection
 * state and runs one game cycle. Either way, it then refreshes the game model.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.street;

import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.RadioTycoonBlockingAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.game.RadioTycoonGameActivity;

public class InitStreetAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, Integer> {

	private final boolean doInit;

	private final RadioTycoonGameActivity gameActivity;

	/**
	 * Constructor class Hook up activity with AsyncTaskListener
	 * 
	 * @param activity
	 *            Activity to hook up
	 */
	public InitStreetAsyncTask(StreetActivity activity,
			BlockingAsyncTaskListener<String, Integer> taskListener, boolean doInit) {
		super(activity, taskListener);
		this.gameActivity = activity;
		this.doInit = doInit;
	}

	@Override
	protected Integer doInBackground(Void... args) {
		Integer result = TASK_OK;
		try {
			publishProgress(context.getString(R.string.msg_loading_friends));

			if (doInit) {
				gameActivity.getGame().init(new String[] { "deskList" });
			} else {
				BaseObject.sSystemRegistry.selectionSystem.setSelectionState(0);
				gameActivity.getGame().onCycle(null);
			}
			gameActivity.getGame().updateGameModel();
		} catch (Exception e) {
			e.printStackTrace();
			result = TASK_ERROR;
		}
		return result;
	}
}
