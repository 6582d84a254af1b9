/*
 * Shows a statistics screen for a station. Basic radio values come straight from the game state.
 * For the player's own station, level limits, desks and employees are also fetched by three
 * background tasks, and their callbacks fill in the rest. fillViews either starts
 * LevelInfoAsyncTask, DesksAsyncTask and AvatarsAsyncTask, or shows the already known avatars of
 * another station and hides the sections that would need loading. startTask and finishTask count
 * the outstanding loads so the progress bar stays visible until every callback has returned.
 * setupViews must run before fillViews, because pb and the layout come from it.
 */
package eu.inmite.prj.lag.radiotyc.android.game.activity.stats;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Resources;
import eu.inmite.prj.lag.radiotyc.android.Tools;
import eu.inmite.prj.lag.radiotyc.android.game.activity.GameDialogActivity;
import eu.inmite.prj.lag.radiotyc.android.game.model.Avatar;
import eu.inmite.prj.lag.radiotyc.android.game.model.Desk;
import eu.inmite.prj.lag.radiotyc.android.game.model.Item;
import eu.inmite.prj.lag.radiotyc.android.game.model.LevelInfo;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioInfo;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioMap;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;

import java.util.Map;

public class StatsActivity extends GameDialogActivity {

    private RadioTycoon         mRadioTycoon;
    private ProgressBar         pb;
    /**
     * Number of loads still pending. It is 0 when none are running and is never left negative,
     * because finishTask clamps it.
     */
    private int                 mRunningTask;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Applied before super.onCreate, so anything the superclass sets up during creation
        // already runs under the stored language.
        Tools.setPrefLocale(this);
        super.onCreate(savedInstanceState);

        mRadioTycoon = RadioTycoon.get(this);
        if (mRadioTycoon == null) {
            finish();
        } else {
            mRunningTask = 0;
        }

    }

    @Override
    protected void fillViews() {
        super.fillViews();

        final RadioInfo ri = mRadioTycoon.getRadioInfo();

        ((TextView) findViewById(R.id.title_tv)).setText(ri.name);
        ((ImageView) findViewById(R.id.building_iv)).setImageResource(Resources.getBuildingInStats(ri.buildingSize));
        ((TextView) findViewById(R.id.level_tv)).setText(String.valueOf(ri.level));
        ((TextView) findViewById(R.id.ratings_tv)).setText(String.valueOf(ri.ratings));
        ((TextView) findViewById(R.id.reputation_tv)).setText(String.valueOf(ri.reputation));

        ((TextView) findViewById(R.id.gold_tv)).setText(String.valueOf(ri.gold));

        ((TextView) findViewById(R.id.ads_tv)).setText(ri.advertisementRate + " %");

        ((TextView) findViewById(R.id.studio_size_tv)).setText(ri.studioSize + " x " + ri.studioSize);

        // Only the player's own station triggers network loads; any other station uses data
        // already held in mRadioTycoon.
        if (mRadioTycoon.isPlayer()) {
            // get max ratings
            final Item antenna = mRadioTycoon.getAntenna();
            // Without an antenna the maximum ratings cannot be read, so the unknown label is shown
            // instead.
            if (antenna != null) {
                ((TextView) findViewById(R.id.max_ratings_tv)).setText(String.valueOf(antenna.itemClass.maxRatings));
            } else {
                ((TextView) findViewById(R.id.max_ratings_tv)).setText(getString(R.string.l_stats_unknown));
            }

            // Each task is executed before its counter step. This order is harmless because
            // onPostExecute is posted to the UI thread and cannot run before fillViews returns.
            // Once all three are started, the counter reads 3.
            new LevelInfoAsyncTask(this).execute();
            startTask();

            new DesksAsyncTask(this).execute();
            startTask();

            new AvatarsAsyncTask(this).execute();
            startTask();
        } else {
            // Called directly, so finishTask runs without a matching startTask. The counter drops
            // to -1 and is clamped back to 0, and finishTask therefore does not hide the progress
            // bar. The bar is hidden below along with the sections that need loading.
            onAvatars(mRadioTycoon.getAvatars());
            // hide stats that need loading
            findViewById(R.id.desks).setVisibility(View.GONE);
            findViewById(R.id.max_employees_tr).setVisibility(View.GONE);
            findViewById(R.id.max_ratings_tr).setVisibility(View.GONE);
            findViewById(R.id.progress_pb).setVisibility(View.GONE);
            findViewById(R.id.mixer).setVisibility(View.GONE);
        }
    }

    public void onLevelInfo(final LevelInfo levelInfo) {
        // The task is counted as finished before the null check, so a failed load still lets the
        // progress bar disappear.
        finishTask();
        if (levelInfo != null) {
            // The limit is passed to the game state as well as shown below.
            mRadioTycoon.setMaxEmployess(levelInfo.maxEmployees);
            ((TextView) findViewById(R.id.max_employees_tv)).setText(String.valueOf(levelInfo.maxEmployees));
        }
    }

    public void onAvatars(final Map<Integer, Avatar> avatars) {
        finishTask();
        if (avatars != null) {
            ((TextView) findViewById(R.id.employees_tv)).setText(String.valueOf(avatars.size()));

            final ViewGroup vAvatars = (ViewGroup) findViewById(R.id.employees_ll);
            // The container is cleared first, so a repeated callback replaces the rows instead of
            // appending to them.
            vAvatars.removeAllViews();

            // Density turns the 5 dp gap into pixels, rounded by adding 0.5 before the cast. At
            // density 1.5 the margin is 8 px; at density 2.0 it is 10 px.
            final float scale = getResources().getDisplayMetrics().density;
            int i = 0;
            final ImageLoader il = ImageLoader.get(this);
            for (final Avatar a: avatars.values()) {
                // The first avatar in the map's iteration order also sets the large avatar image.
                if (i == 0) {
                    ((ImageView) findViewById(R.id.avatar_iv)).setImageResource(Resources.getAvatarStats(a.style));
                }
                final TableRow tr = (TableRow) getLayoutInflater().inflate(R.layout.item_stats_employee, null);
                final TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                // Every row but the last gets the gap. With three avatars, rows 0 and 1 get it and
                // row 2 does not.
                if (i < avatars.size() - 1) {
                    lp.bottomMargin = (int) (5.0f * scale + 0.5f);
                }
                tr.setLayoutParams(lp);

                // fill values
                il.bind((ImageView) tr.findViewById(R.id.avatar_iv), a.picture, null);

                ((TextView) tr.findViewById(R.id.role_tv)).setText(a.role.name);
                ((TextView) tr.findViewById(R.id.name_tv)).setText(a.firstname + " " + a.lastname);
                // Rows for avatars that are not tired hide the status text entirely instead of
                // leaving it blank.
                if (a.tired) {
                    ((TextView) tr.findViewById(R.id.status_tv)).setText(getString(R.string.l_stats_avatar_tired));
                } else {
                    tr.findViewById(R.id.status_tv).setVisibility(View.GONE);
                }

                // add to layout
                vAvatars.addView(tr);

                i++;
            }
        }
    }

    public void onDesks(final Map<Integer, Desk> desks, final RadioMap map) {
        // As in the other callbacks, the task is counted before the null check. A null desks map
        // leaves the desk rows and the mix counts as they were.
        finishTask();
        if (desks != null) {
            int connected = 0;
            int available = 0;

            final ViewGroup vDesks = (ViewGroup) findViewById(R.id.desks_ll);
            vDesks.removeAllViews();

            final float scale = getResources().getDisplayMetrics().density;
            int i = 0;
            for (final Desk d: desks.values()) {
                // Counts the desks whose class needs the central mix; this number is shown below
                // as the connected inputs.
                if (d.deskClass.requiresCentralMix) {
                    connected++;
                }
                final TableRow tr = (TableRow) getLayoutInflater().inflate(R.layout.item_stats_desk, null);
                final TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                if (i < desks.size() - 1) {
                    lp.bottomMargin = (int) (5.0f * scale + 0.5f);
                }
                tr.setLayoutParams(lp);
                ((TextView) tr.findViewById(R.id.name_tv)).setText(d.deskClass.name);

                // desk state: 1 active, 2 nonactive, 3 ready
                switch (d.state) {
                    case 1:
                        ((TextView) tr.findViewById(R.id.status_tv)).setText(getText(R.string.l_stats_desks_active));
                        break;
                    case 2:
                        ((TextView) tr.findViewById(R.id.status_tv)).setText(getText(R.string.l_stats_desks_nonactive));
                        break;
                    case 3:
                        ((TextView) tr.findViewById(R.id.status_tv)).setText(getText(R.string.l_stats_desks_ready));
                        break;

                }
                
                // add to layout
                vDesks.addView(tr);

                i++;

            }

            // Without a map or an item map, both mix counts show the unknown label.
            if (map != null && map.itemMap != null) {
                // get mix (item kind 2)
                Item centralMix = null;
                // Only the first kind-2 item in the map's iteration order is used, and its input
                // count is taken as the total number of inputs.
                for (final Item item: map.itemMap.values()) {
                    if (item.itemClass.kind == 2) {
                        available = item.itemClass.inputCount;
                        centralMix = item;
                        break;
                    }
                }
                if (centralMix != null) {
                    ((TextView) findViewById(R.id.mix_connected_tv)).setText(String.valueOf(connected));
                    ((TextView) findViewById(R.id.mix_available_tv)).setText(String.valueOf((available - connected)));
                } else {
                    ((TextView) findViewById(R.id.mix_connected_tv)).setText(getText(R.string.l_stats_unknown));
                    ((TextView) findViewById(R.id.mix_available_tv)).setText(getText(R.string.l_stats_unknown));
                }
            } else {
                ((TextView) findViewById(R.id.mix_connected_tv)).setText(getText(R.string.l_stats_unknown));
                ((TextView) findViewById(R.id.mix_available_tv)).setText(getText(R.string.l_stats_unknown));
            }
        }
    }

    private void startTask() {
        // The progress bar is shown on every start, so it is visible as soon as the first load
        // begins.
        mRunningTask++;
        // show progress
        pb.setVisibility(View.VISIBLE);
    }
    
    private void finishTask() {
         // The bar is hidden only when the count reaches exactly 0. The clamp that follows resets
         // a count that went below 0, which happens when a callback runs without a matching
         // startTask.
         mRunningTask--;
        if (mRunningTask == 0) {
            // hide progress
            pb.setVisibility(View.GONE);
        }
        if (mRunningTask < 0) mRunningTask = 0;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        
        setWindowTitle(getString(R.string.menu_stats));
        setView(R.layout.activity_stats);
        
        // pb must be set here, before fillViews calls startTask.
        pb = (ProgressBar) findViewById(R.id.progress_pb);
        
        // hide buttons
        hideButtons();

    }

    @Override
    protected boolean isWrapContent() {
        return true;
    }
}
