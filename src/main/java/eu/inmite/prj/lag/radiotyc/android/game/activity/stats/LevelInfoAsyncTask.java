/*
 * Requests the level information from the levelInfo.x service on a background thread. It delivers
 * the parsed LevelInfo, or null on a service error or exception, to StatsActivity.onLevelInfo if
 * the activity is still open. Like the other stats tasks, it keeps only a weak reference to the
 * activity.
 */
package eu.inmite.prj.lag.radiotyc.android.game.activity.stats;

import android.os.AsyncTask;

import eu.inmite.prj.lag.radiotyc.android.game.model.LevelInfo;
import eu.inmite.prj.lag.radiotyc.android.game.parser.LevelInfoParser;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCallResult;

import java.lang.ref.WeakReference;

public class LevelInfoAsyncTask extends AsyncTask<Void, Void, LevelInfo> {

    private WeakReference<StatsActivity>    mStatsActivity;

    public LevelInfoAsyncTask(final StatsActivity statsActivity) {
        mStatsActivity = new WeakReference<StatsActivity>(statsActivity);
    }

    @Override
    protected LevelInfo doInBackground(Void... params) {
        try {
            ServiceCallResult scr = new ServiceCall(mStatsActivity.get(), "levelInfo.x").callGet();

            return (scr.isError())? null: LevelInfoParser.parse(scr.data);
        } catch (Exception e) {
            // TODO komunikacni chyba?
        }
        return null;
    }

    @Override
    protected void onPostExecute(final LevelInfo levelInfo) {
        final StatsActivity a = mStatsActivity.get();
        if (a != null && !a.isFinishing()) {
            // Each stats callback decrements the activity's task counter, so this call is needed
            // even when levelInfo is null.
            a.onLevelInfo(levelInfo);
        }
    }

}
