/*
 * Fetches the desk list and then the studio map on a background thread and packs both into a fresh
 * RadioTycoon that serves only as a carrier. The desks and map are then passed to
 * StatsActivity.onDesks. The two requests run one after the other, and the map is requested only
 * when the desk request did not report an error.
 */
package eu.inmite.prj.lag.radiotyc.android.game.activity.stats;

import android.os.AsyncTask;

import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;
import eu.inmite.prj.lag.radiotyc.android.game.parser.DeskListParser;
import eu.inmite.prj.lag.radiotyc.android.game.parser.StudioMapParser;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCallResult;

import java.lang.ref.WeakReference;

public class DesksAsyncTask extends AsyncTask<Void, Void, RadioTycoon> {

    private WeakReference<StatsActivity>    mStatsActivity;

    public DesksAsyncTask(final StatsActivity statsActivity) {
        mStatsActivity = new WeakReference<StatsActivity>(statsActivity);
    }

    @Override
    protected RadioTycoon doInBackground(Void... params) {
        try {
            ServiceCallResult scr = new ServiceCall(mStatsActivity.get(), "deskList.x").callGet();
            if (scr.isError()) {
                return null;
            }
            // A new RadioTycoon is used instead of the shared game state, so the loaded values are
            // not written into the object the rest of the game obtains through RadioTycoon.get.
            final RadioTycoon rt = new RadioTycoon();
            rt.setDesks(DeskListParser.parse(scr.data));

            // get map
            ServiceCallResult scrMap = new ServiceCall(mStatsActivity.get(), "studioMap.x").callGet();
            rt.setRadioMap(StudioMapParser.parse(scrMap.data));
            return rt;

        } catch (Exception e) {
            // TODO komunikacni chyba?
        }
        return null;
    }

    @Override
    protected void onPostExecute(final RadioTycoon rt) {
        final StatsActivity a = mStatsActivity.get();
        if (a != null && !a.isFinishing()) {
            // A null result becomes two null arguments, and onDesks then leaves the desk section
            // unfilled.
            a.onDesks(rt != null? rt.getDesks(): null, rt != null? rt.getRadioMap(): null);
        }
    }

}
