/*
 * Checks the radio screen through the RadioScreenBase helpers. Each test opens the street, goes to
 * the radio, waits until it has loaded and its game runs, and then taps tiles or scene objects. It
 * reads the results from the game model, the drawn frame or server.world. Item dialogs open from
 * taps, and their results are delivered back to the radio, which reloads; waitLoaded waits for
 * that reload. Changes written straight into the world before a tick or a save show how the screen
 * reacts to server state, such as a raised level, new gold or a place taken in the meantime.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eu.inmite.android.lib.game.Game;
import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.DrawableObject;
import eu.inmite.android.lib.game.object.GameObject;
import eu.inmite.android.lib.game.object.component.SpriteComponent;
import eu.inmite.android.lib.game.tools.Vector2;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.activity.dashboard.HelpActivity;
import eu.inmite.prj.lag.radiotyc.android.activity.game.street.StreetActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.GameItemActivity;
import eu.inmite.prj.lag.radiotyc.android.game.model.Avatar;
import eu.inmite.prj.lag.radiotyc.android.game.model.Item;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;
import eu.inmite.prj.lag.radiotyc.android.game.model.Wall;
import eu.inmite.prj.lag.radiotyc.standin.World;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

/** The radio screen as the street opens it: the studio, a friend's radio, refresh, items, moves, back and help. */
@RunWith(RobolectricTestRunner.class)
public class RadioScreenTest extends RadioScreenBase {

	@Test
	public void loadsOwnStudio() {
		StreetActivity street = openStreet();
		// the level rose since the street loaded: the radio reads the catalogue again
		jan.level = 3;
		// Class 36 is a copy of class 29 under a new id. It is added only after the street has
		// loaded, so the radio has it only if it reads the catalogue again.
		Map<String, String> cls = new HashMap<>(server.world.get("itemClass", 29));
		cls.put("id", "36");
		server.world.catalogue.get("itemClass").put(36, cls);
		RadioActivity radio = openRadio(street);

		// The latest dialog is still the loading progress dialog, even after it has been
		// dismissed.
		ShadowProgressDialog progress = shadowOf((android.app.ProgressDialog) ShadowDialog.getLatestDialog());
		assertEquals(radio.getString(R.string.msg_loading_radio), progress.getMessage().toString());
		RadioTycoon model = radio.getRadioTycoon();
		assertTrue(model.getAllItems().containsKey(36));
		// The counts follow the fixture: four items in the repository and two that cannot be
		// placed. The tiles array is indexed by row and then column, both from 0.
		assertEquals(4, model.getRepositoryItems().size());
		assertEquals(2, model.getNonPlaceableItems().size());
		assertEquals(placed(jan, 22).id, model.getRadioMap().tiles[1][1].item.id);
		assertEquals(placed(jan, 47).id, model.getRadioMap().leftWalls[3].item.id);
		assertEquals("Gold: 5000", text(radio, R.id.gold_tv));

		// avatars at a desk carry an energy bar, the one without a desk none
		Map<String, Integer> parts = new HashMap<>();
		// Each avatar's scene object is recorded by first name with its number of child objects;
		// an avatar at a desk has two more children than one without.
		for (GameObject o : sceneObjects(game)) {
			if (selectedItem(o) instanceof Avatar) {
				parts.put(((Avatar) selectedItem(o)).firstname, o.getObjects().getCount());
			}
		}
		assertEquals(Map.of("Jan", 6, "Eva", 6, "Lucie", 4), parts);
		screenshot(radio, drawFrame(radio, game), "radio-studio");
	}

	@Test
	public void friendsRadioIsReadOnly() {
		StreetActivity street = openStreet();
		Game streetGame = startGame(street);
		drawFrame(street, streetGame);
		// Eva's building is the second on the street; the street pauses before the radio opens and
		// is gone before the radio's game runs
		tapGame(street, 249, 330);
		// peek leaves the started intent in place, so follow can still take it.
		idleUntil("the radio to be started", () -> shadowOf(street).peekNextStartedActivity() != null);
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		// The calls run by hand in the platform's order: the street pauses, the radio starts, and
		// then the street stops and is destroyed, all before loaded starts the radio's game.
		host.callActivityOnPause(street);
		RadioActivity radio = follow(street, RadioActivity.class);
		host.callActivityOnStop(street);
		host.callActivityOnDestroy(street);
		loaded(radio);

		assertEquals(View.VISIBLE, radio.findViewById(R.id.player_ll).getVisibility());
		assertEquals("Eva FM", text(radio, R.id.player_tv));
		idleUntil("Eva's picture", () -> ((ImageView) radio.findViewById(R.id.player_iv)).getDrawable() != null);
		// On another player's radio the hire cell is not there at all.
		assertNull(radio.findViewById(R.id.menu_item_hire_b));
		assertEquals(placed(server.world.player(1002).radio, 24).id, radio.getRadioTycoon().getRadioMap().tiles[1][1].item.id);
		tapTile(radio, 1, 1, 30);
		// Tapping a friend's item starts no activity.
		assertNull(shadowOf(radio).getNextStartedActivity());
	}

	@Test
	public void refreshesUnlessPlacing() throws Exception {
		RadioActivity radio = openRadio(openStreet());
		TextView gold = radio.findViewById(R.id.gold_tv);
		// The change is made on the server only. refreshTick lets the game fetch fresh data, and
		// the wait ends when the label shows the new value.
		jan.gold = 4321;
		refreshTick(game);
		idleUntil("the refreshed gold", () -> gold.getText().toString().equals("Gold: 4321"));

		// while an item is picked, the refresh leaves the studio alone
		tapTile(radio, 1, 3, 50);
		GameItemActivity dialog = follow(radio, GameItemActivity.class);
		jan.gold = 1234;
		refreshTick(game);
		// The sleep gives a refresh running off the UI thread time to finish, so an unchanged
		// label shows the refresh was skipped rather than late.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Gold: 4321", gold.getText().toString());
		// Closing the dialog ends the picking, so after a few frames the next tick refreshes
		// again.
		dialog.findViewById(R.id.top_close_b).performClick();
		deliverResult(radio, dialog);
		frames(radio);
		refreshTick(game);
		idleUntil("the refreshed gold", () -> gold.getText().toString().equals("Gold: 1234"));
	}

	@Test
	public void itemDialogActions() {
		RadioActivity radio = openRadio(openStreet());
		World.Item amplifier = placed(jan, 23), jukebox = placed(jan, 25), sofa = placed(jan, 33), desk = placed(jan, 24);

		// The amplifier stands at row 0, column 5. Repairing it takes 40 gold, from 5000 to 4960.
		tapTile(radio, 0, 5, 10);
		GameItemActivity dialog = follow(radio, GameItemActivity.class);
		assertEquals("Price: 80 gold", text(dialog, R.id.item_price_tv));
		assertEquals(radio.getString(R.string.msg_item_info_no_desk), text(dialog, R.id.item_info_tv));
		assertFalse(dialog.findViewById(R.id.edit_b).isEnabled());
		assertEquals(View.GONE, dialog.findViewById(R.id.upgrade).getVisibility());
		dialog.findViewById(R.id.repair_b).performClick();
		deliverResult(radio, dialog);
		waitLoaded(radio);
		assertEquals("ACTIVE", amplifier.state);
		assertEquals("Gold: 4960", text(radio, R.id.gold_tv));
		// State 1 in the game model matches ACTIVE on the server.
		assertEquals(1, shown(radio, amplifier.id).state);

		itemAction(radio, 3, 4, 10, R.id.action_b);
		assertEquals("ACTIVE", jukebox.state);
		assertNotNull(shown(radio, jukebox.id).activeEnd);

		// Upgrade changes the sofa's class from 33 to 34 on the server, and the reloaded model
		// shows the new class name.
		itemAction(radio, 4, 3, 10, R.id.upgrade_b);
		assertEquals("34", sofa.cls.get("id"));
		assertEquals("Leather sofa", shown(radio, sofa.id).itemClass.name);

		// Sending the desk to the inventory sets its place to repository and removes it from the
		// map's items.
		GameItemActivity deskDialog = itemAction(radio, 1, 3, 50, R.id.inventory_b);
		assertTrue(text(deskDialog, R.id.item_info_tv).contains("dj desk"));
		assertEquals("repository", desk.place);
		assertNull(shown(radio, desk.id));
		assertTrue(radio.getRadioTycoon().getRepositoryItems().stream().anyMatch(i -> i.id == desk.id));
	}

	@Test
	public void movesRotatesAndCancels() {
		RadioActivity radio = openRadio(openStreet());
		World.Item desk = placed(jan, 24);

		// Cancel puts the picked item back
		itemAction(radio, 1, 3, 50, R.id.edit_b);
		assertEquals(View.VISIBLE, radio.findViewById(R.id.position_dialog).getVisibility());
		// Tapping 16 px above the tile at row 2, column 4 moves the shown desk there before
		// anything is saved.
		tapTile(radio, 2, 4, 16);
		Item shownDesk = shown(radio, desk.id);
		assertEquals(4, shownDesk.position.column);
		radio.findViewById(R.id.position_cancel).performClick();
		frames(radio);
		// Cancel puts the desk back in column 3 while the server's b stays 4, so server columns
		// are 1-based: 0-based 3 plus one.
		assertEquals(3, shownDesk.position.column);
		assertEquals(4, desk.b);
		assertEquals(View.GONE, radio.findViewById(R.id.position_dialog).getVisibility());

		itemAction(radio, 1, 3, 50, R.id.edit_b);
		assertEquals(View.VISIBLE, radio.findViewById(R.id.position_rotate).getVisibility());
		tapTile(radio, 2, 4, 16);
		radio.findViewById(R.id.position_rotate).performClick();
		frames(radio);
		assertEquals(1, shown(radio, desk.id).position.facing);
		radio.findViewById(R.id.position_save).performClick();
		waitLoaded(radio);
		// Saved at 0-based row 2, column 4, the desk becomes a=3, b=5 on the server, and facing 1
		// in the model is stored as 2.
		assertEquals(3, desk.a);
		assertEquals(5, desk.b);
		assertEquals(2, desk.facing);
		assertEquals(desk.id, radio.getRadioTycoon().getRadioMap().tiles[2][4].item.id);
		screenshot(radio, drawFrame(radio, game), "radio-moved");
	}

	/** A wall item moved to the other wall and cancelled hangs where it was. */
	@Test
	public void cancelledWallMoveHangsTheItemBack() {
		RadioActivity radio = openRadio(openStreet());
		GameObject poster = null, leftWall = null;
		// Finds the poster's scene object and the wall segment with side 1 and position 1, each by
		// the item it has selected.
		for (GameObject o : sceneObjects(game)) {
			Object selected = selectedItem(o);
			if (selected instanceof Item && ((Item) selected).id == placed(jan, 40).id) {
				poster = o;
			} else if (selected instanceof Wall && ((Wall) selected).side == 1 && ((Wall) selected).position == 1) {
				leftWall = o;
			}
		}
		// The position is copied, so the later check compares against the old values.
		Vector2 before = new Vector2(poster.getPosition());

		tapObject(radio, poster);
		GameItemActivity dialog = follow(radio, GameItemActivity.class);
		dialog.findViewById(R.id.edit_b).performClick();
		deliverResult(radio, dialog);
		// Tapping the other wall hangs the picked poster there and turns its facing from 0 to 1;
		// cancel must undo both the facing and the drawn position.
		tapObject(radio, leftWall);
		Item item = (Item) selectedItem(poster);
		assertEquals(1, item.position.facing);
		radio.findViewById(R.id.position_cancel).performClick();
		frames(radio);
		assertEquals(0, item.position.facing);
		assertEquals(before.x, poster.getPosition().x, 0);
		assertEquals(before.y, poster.getPosition().y, 0);
	}

	/** Taps the middle of what the object shows. */
	private void tapObject(RadioActivity radio, GameObject object) {
		SpriteComponent sprite = sprite(object, DrawableObject.class);
		tapScene(radio, object.getPosition().x + sprite.getWidth() / 2f, object.getPosition().y + sprite.getHeight() / 2f);
		// frames lets the game thread handle the tap before the caller reads the model.
		frames(radio);
	}

	@Test
	public void invalidPlaceIsShownAndNotTaken() {
		RadioActivity radio = openRadio(openStreet());
		World.Item sofa = placed(jan, 33);
		// The colour of the target tile is read before the move, so it can be compared afterwards.
		int before = drawFrame(radio, game).getPixel(tileX(5, 5), tileY(5, 5));

		itemAction(radio, 4, 3, 10, R.id.edit_b);
		// the double sofa, facing along the row, has no second tile in the last column
		tapTile(radio, 5, 5, 16);
		int after = frames(radio).getPixel(tileX(5, 5), tileY(5, 5));
		// The tile counts as marked red when its red is higher than before and its blue is no
		// higher.
		assertTrue("the tile is shown red", Color.red(after) > Color.red(before) && Color.blue(after) < Color.blue(before) + 1);
		// The refused place leaves the sofa in column 3.
		assertEquals(3, shown(radio, sofa.id).position.column);
		// a free place with room for both halves is taken
		tapTile(radio, 5, 3, 16);
		assertEquals(5, shown(radio, sofa.id).position.row);
	}

	private int tileX(int row, int column) {
		Vector2 p = ((RadioGameModelUpdater) game.getGameModelUpdater()).tileCoorToGameCoor(row, column);
		// Screen x of a tile: the tile's game point minus the camera's focus.
		return (int) (p.x - BaseObject.sSystemRegistry.cameraSystem.getFocusPositionX());
	}

	private int tileY(int row, int column) {
		Vector2 p = ((RadioGameModelUpdater) game.getGameModelUpdater()).tileCoorToGameCoor(row, column);
		// The same for y, then minus 8 px.
		return (int) (p.y - BaseObject.sSystemRegistry.cameraSystem.getFocusPositionY()) - 8;
	}

	@Test
	public void refusedMoveKeepsTheItem() {
		RadioActivity radio = openRadio(openStreet());
		World.Item desk = placed(jan, 24);
		// meanwhile the place was taken on the server
		server.world.newItem(jan, 29, "tile", 3, 5, 1);

		// Server row 3, column 5 is 0-based row 2, column 4, which is exactly the tile the desk is
		// then moved to.
		itemAction(radio, 1, 3, 50, R.id.edit_b);
		tapTile(radio, 2, 4, 16);
		radio.findViewById(R.id.position_save).performClick();
		waitLoaded(radio);
		// The server's refusal reaches the user as a toast that carries its reason.
		assertEquals(radio.getString(R.string.msg_operation_not_permitted, "This place is taken."), ShadowToast.getTextOfLatestToast());
		// The desk keeps a=2, which is 0-based row 1, and the plant added on the server is shown
		// where the desk would have gone.
		assertEquals(2, desk.a);
		assertEquals(desk.id, radio.getRadioTycoon().getRadioMap().tiles[1][3].item.id);
		assertEquals("Plant", radio.getRadioTycoon().getRadioMap().tiles[2][4].item.itemClass.name);
	}

	@Test
	public void backToStreetAndHelp() {
		RadioActivity radio = openRadio(openStreet());
		tapMenuCell(radio, R.id.menu_item_help_b);
		HelpActivity help = follow(radio, HelpActivity.class);
		assertEquals("radio", help.getIntent().getStringExtra("helpSite"));
		// The default of true makes a missing extra fail this check.
		assertFalse(help.getIntent().getBooleanExtra("fromDashboard", true));

		tapMenuCell(radio, R.id.menu_item_street_b);
		StreetActivity street = followStreet(radio);
		// Going to the street finishes the radio.
		assertTrue(radio.isFinishing());

		RadioActivity again = openRadio(street);
		// Back also returns to the street and finishes the radio.
		again.onBackPressed();
		follow(again, StreetActivity.class);
		assertTrue(again.isFinishing());
	}
}
