/*
 * StreetGame is the RadioTycoonGame variant for the street screen. It differs only in supplying a
 * StreetGameModelUpdater, built from the object manager, the owning activity and the handler.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.street;

import android.os.Handler;

import eu.inmite.android.lib.game.GameModelUpdater;
import eu.inmite.android.lib.game.object.ObjectManager;
import eu.inmite.prj.lag.radiotyc.android.game.RadioTycoonGame;
import eu.inmite.prj.lag.radiotyc.android.game.RadioTycoonGameActivity;

public class StreetGame extends RadioTycoonGame {

	public StreetGame(String name, RadioTycoonGameActivity activity, Handler handler) {
		super(name, activity, handler);
	}

	@Override
	public GameModelUpdater createGameModelUpdater(ObjectManager objectManager) {
		return new StreetGameModelUpdater(objectManager, radioTycoonGameActivity, handler);
	}

}
