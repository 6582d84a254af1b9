/*
 * Loads the employee avatar list from the avatarList.x service on a background thread and hands
 * the parsed map to StatsActivity.onAvatars. The activity is held only through a weak reference,
 * so a pending request does not keep a closed screen in memory.
 */
package eu.inmite.prj.lag.radiotyc.android.game.activity.stats;

import android.os.AsyncTask;

import eu.inmite.prj.lag.radiotyc.android.game.model.Avatar;
import eu.inmite.prj.lag.radiotyc.android.game.parser.AvatarListParser;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCallResult;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AvatarsAsyncTask extends AsyncTask<Void, Void, Map<Integer, Avatar>> {

    private WeakReference<StatsActivity>    mStatsActivity;

    public AvatarsAsyncTask(final StatsActivity statsActivity) {
        mStatsActivity = new WeakReference<StatsActivity>(statsActivity);
    }

    @Override
    protected Map<Integer, Avatar> doInBackground(Void... params) {
        try {
            ServiceCallResult scr = new ServiceCall(mStatsActivity.get(), "avatarList.x").callGet();
            // A service error or any exception yields null. onAvatars treats null as nothing to
            // show but still counts the task as finished.
            return (scr.isError())? null: AvatarListParser.parse(scr.data, null);
        } catch (Exception e) {
            // TODO komunikacni chyba?
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Map<Integer, Avatar> avatars) {
        final StatsActivity a = mStatsActivity.get();
        // Skipped when the activity is gone or finishing, so no view is touched after the screen
        // closes.
        if (a != null && !a.isFinishing()) {
            a.onAvatars(avatars);
        }
    }

}
