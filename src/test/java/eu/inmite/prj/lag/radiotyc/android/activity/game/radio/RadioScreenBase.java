package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import eu.inmite.android.lib.game.Game;
import eu.inmite.android.lib.game.tools.Vector2;
import eu.inmite.prj.lag.radiotyc.android.AppTest;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.activity.game.street.StreetActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.GameItemActivity;
import eu.inmite.prj.lag.radiotyc.android.game.model.Item;
import eu.inmite.prj.lag.radiotyc.standin.World;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the radio screen's tests: the radio opened from the street, taps on its studio and its items. */
public abstract class RadioScreenBase extends AppTest {

	protected Game game;
	protected World.Radio jan;

	@Before
	public void quietRadio() {
		jan = jansRadio();
		clearSeededMessages();
	}

	/** From the street's "My radio" cell, the own radio loaded and its game running. */
	protected RadioActivity openRadio(StreetActivity street) {
		tapMenuCell(street, R.id.menu_item_street_b);
		return loaded(follow(street, RadioActivity.class));
	}

	protected RadioActivity loaded(RadioActivity radio) {
		waitLoaded(radio);
		game = startGame(radio);
		drawFrame(radio, game);
		return radio;
	}

	protected static void waitLoaded(RadioActivity radio) {
		TextView gold = radio.findViewById(R.id.gold_tv);
		idleUntil("the radio to load", () -> gold.getText().length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps up pixels above the bottom centre of the tile at a 0-based row and column, where its item stands. */
	protected void tapTile(RadioActivity radio, int row, int column, int up) {
		Vector2 p = ((RadioGameModelUpdater) game.getGameModelUpdater()).tileCoorToGameCoor(row, column);
		tapScene(radio, p.x, p.y - up);
		frames(radio);
	}

	/** Lets the game thread run a few frames (it waits for each to be drawn), then the UI thread what they posted. */
	protected Bitmap frames(RadioActivity radio) {
		Bitmap frame = null;
		for (int i = 0; i < 3; i++) {
			frame = drawFrame(radio, game);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return frame;
	}

	protected static World.Item placed(World.Radio r, int classId) {
		for (World.Item it : r.items) {
			if (it.cls.get("id").equals(String.valueOf(classId)) && !"repository".equals(it.place)) {
				return it;
			}
		}
		return null;
	}

	protected static Item shown(RadioActivity radio, int itemId) {
		return radio.getRadioTycoon().getRadioMap().itemMap.get(itemId);
	}

	/** Taps the item and presses a button of its dialog; the result goes back to the radio, which refreshes. */
	protected GameItemActivity itemAction(RadioActivity radio, int row, int column, int up, int button) {
		tapTile(radio, row, column, up);
		GameItemActivity dialog = follow(radio, GameItemActivity.class);
		dialog.findViewById(button).performClick();
		deliverResult(radio, dialog);
		waitLoaded(radio);
		return dialog;
	}
}
