/*
 * Loads or advances the radio game in the background for a RadioActivity. On first load it
 * initialises the game from the given calls; otherwise it runs one game cycle with them. In both
 * cases it then updates the game model, and the listener gets 0 on success or 1 if anything
 * throws.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.system.SelectionSystem;
import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.RadioTycoonBlockingAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.game.RadioTycoonGameActivity;

public class InitRadioAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, Integer> {

    private final boolean doInit;
    private final String[] calls;
    private final RadioTycoonGameActivity gameActivity;

    public InitRadioAsyncTask(final RadioActivity radioActivity, final BlockingAsyncTaskListener<String, Integer> asyncTaskListener, boolean doInit, String[] calls) {
        super(radioActivity, asyncTaskListener);
        // The same RadioActivity serves as the task's context and, typed as
        // RadioTycoonGameActivity, as the source of the game.
        this.gameActivity = radioActivity;
        this.doInit = doInit;
        this.calls = calls;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            publishProgress(context.getString(R.string.msg_loading_radio));
            if(doInit) {
                gameActivity.getGame().init(calls);
            }
            else {
                BaseObject.sSystemRegistry.selectionSystem.setSelectionState(SelectionSystem.SELECTION_STATE_SELECT_ITEM);
                gameActivity.getGame().onCycle(calls);
            }
            // Runs after both branches, so the model is refreshed after an init and after a cycle
            // alike.
            gameActivity.getGame().updateGameModel();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }
}
