/*
 * Game for the radio screen whose only change is to supply a RadioGameModelUpdater as its model
 * updater. The updater is built from the object manager and the activity and handler held by the
 * base game.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import android.os.Handler;

import eu.inmite.android.lib.game.GameModelUpdater;
import eu.inmite.android.lib.game.object.ObjectManager;
import eu.inmite.prj.lag.radiotyc.android.game.RadioTycoonGame;
import eu.inmite.prj.lag.radiotyc.android.game.RadioTycoonGameActivity;

public class RadioGame extends RadioTycoonGame {

    public RadioGame(final String name, final RadioTycoonGameActivity radioTycoonGameActivity,
                     final Handler handler) {
        super(name, radioTycoonGameActivity, handler);
    }

    @Override
    public GameModelUpdater createGameModelUpdater(final ObjectManager objectManager) {
        // RadioActivity casts getGameModelUpdater() to RadioGameModelUpdater when shopping, so
        // this factory must keep returning that type.
        return new RadioGameModelUpdater(objectManager, radioTycoonGameActivity, handler);
    }
}
