/*
 * Runs the street screen under Robolectric against a local game server and checks loading, the
 * refresh, taps on buildings, the menu's eshop, help, sound and radio entries, the back key and
 * offline mode. Tests open the street, start its game loop with startGame and draw frames so the
 * scene's objects are laid out. They then find objects by what their selection points at and by
 * the drawable type they draw, and tap their centres. Server state lives in a world object that
 * tests change before or during a run, and refreshTick makes the street's refresh pull the change.
 * The scene helper turns the drawn buildings into label-and-antenna strings ordered left to right.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import eu.inmite.android.lib.game.Game;
import eu.inmite.android.lib.game.object.DrawableCachedBitmap;
import eu.inmite.android.lib.game.object.DrawableObject;
import eu.inmite.android.lib.game.object.DrawableText;
import eu.inmite.android.lib.game.object.GameObject;
import eu.inmite.android.lib.game.object.component.SpriteComponent;
import eu.inmite.prj.lag.radiotyc.android.AppTest;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Resources;
import eu.inmite.prj.lag.radiotyc.android.activity.dashboard.HelpActivity;
import eu.inmite.prj.lag.radiotyc.android.activity.game.radio.RadioActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.BuyItemActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.GameItemActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.ItemDetailActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.SoundActivity;
import eu.inmite.prj.lag.radiotyc.android.game.model.Item;
import eu.inmite.prj.lag.radiotyc.android.game.model.ItemClass;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioInfo;
import eu.inmite.prj.lag.radiotyc.standin.GameServer;
import eu.inmite.prj.lag.radiotyc.standin.World;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The street screen's jobs, from the dashboard's Start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StreetTest extends AppTest {

	/** The player's unread messages would open their dialogs amid these jobs; messages are their own issue. */
	@Before
	public void noMessages() {
		clearSeededMessages();
	}

	@Test
	public void loadShowsOwnBuildingThenFriendsAndTheHeader() {
		// Set before opening, so the header's first load already reads it.
		jansRadio().gold = 4321;
		StreetActivity street = openStreet();
		// The latest dialog is the friends-loading dialog, and it has already closed by the time
		// openStreet returns.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(street.getString(R.string.msg_loading_friends), shadowOf(progress).getMessage().toString());
		assertFalse(progress.isShowing());
		Game game = startGame(street);
		drawFrame(street, game); // a new scene's sprites show from its second frame
		screenshot(street, drawFrame(street, game), "street");

		// The formatted strings contain markup, which the regex strips before they are compared
		// with the TextView's plain text.
		assertEquals(street.getString(R.string.l_gold, 4321).replaceAll("<[^>]*>", ""), text(street, R.id.gold_tv));
		assertEquals(street.getString(R.string.l_reputation, 120).replaceAll("<[^>]*>", ""), text(street, R.id.reputation_tv));
		// own radio first, then the friends with a radio (Lucie has none), each with its label and antenna
		assertEquals(List.of("Radio Jan " + Resources.getItem(100), "Eva FM " + Resources.getItem(101), "Rock Radio Petr -1"), scene(game));
	}

	@Test
	public void refreshThreadShowsGoldChangedOnTheServer() {
		StreetActivity street = openStreet();
		Game game = startGame(street);
		// Changed after the scene is up, so only the refresh can bring it to the header.
		jansRadio().gold = 777;
		// One refresh pass runs. The header updates later on the main thread, hence the idle wait.
		refreshTick(game);
		idleUntil("the new gold", () -> text(street, R.id.gold_tv).contains("777"));
	}

	@Test
	public void tapOnAFriendsLabelOpensTheRadioReadOnly() {
		StreetActivity street = openStreet();
		Game game = startGame(street);
		// A friend's label is the text sprite whose selection is that radio's RadioInfo.
		tap(street, game, o -> o instanceof RadioInfo && "Eva FM".equals(((RadioInfo) o).name), DrawableText.class);
		RadioActivity radio = follow(street, RadioActivity.class);
		// Opening a radio finishes the street.
		assertTrue(street.isFinishing());
		// 1002 is the world's id for that friend. The radio is not the player's own, so its menu
		// has no eshop cell.
		assertEquals(1002L, radio.getRadioTycoon().getUserId());
		assertFalse(radio.getRadioTycoon().isPlayer());
		assertEquals(null, radio.findViewById(R.id.menu_item_eshop_b));
	}

	@Test
	public void ownAntennaUpgradeRunsOnTheServerAndRefreshes() {
		StreetActivity street = openStreet();
		Game game = startGame(street);
		// The first object that selects an Item and draws a cached bitmap is the own antenna.
		tap(street, game, o -> o instanceof Item, DrawableCachedBitmap.class);
		GameItemActivity dialog = follow(street, GameItemActivity.class);
		// The antenna's dialog shows neither the repair nor the function section.
		assertEquals(View.GONE, dialog.findViewById(R.id.repair).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.function).getVisibility());
		dialog.findViewById(R.id.upgrade_b).performClick();
		deliverResult(street, dialog);
		// The header's gold change shows the server has answered. The world's antenna is then read
		// directly.
		idleUntil("the upgrade", () -> text(street, R.id.gold_tv).contains("4700"));
		assertEquals("101", antenna().cls.get("id"));
	}

	@Test
	public void menuBuysAnAntennaInTheEshop() {
		StreetActivity street = openStreet();
		Game game = startGame(street);
		street.findViewById(R.id.menu_b).performClick();
		assertEquals(View.VISIBLE, street.findViewById(R.id.menu_body).getVisibility());
		tapMenuCell(street, R.id.menu_item_eshop_b);
		BuyItemActivity shop = follow(street, BuyItemActivity.class);
		ExpandableListView list = shop.getExpandableListView();
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		// Stays -1 if class 101 is not offered, in which case 1 + mast is 0 and the click lands on
		// the group row itself.
		int mast = -1;
		for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(0); i++) {
			ItemClass ic = (ItemClass) list.getExpandableListAdapter().getChild(0, i);
			assertEquals(1, ic.kind); // antennas only
			if (ic.id == 101) {
				mast = i;
			}
		}
		list.performItemClick(null, 1 + mast, 0); // below the (expanded) group's row
		ItemDetailActivity detail = follow(shop, ItemDetailActivity.class);
		detail.findViewById(R.id.ok_b).performClick();
		deliverResult(shop, detail);
		deliverResult(street, shop);
		// the gold shows before the street's scene is built again, so the wait lasts until its loading ends
		idleUntil("the purchase", () -> text(street, R.id.gold_tv).contains("4500") && !((Dialog) field(street, "progressDialog")).isShowing());
		assertEquals("101", antenna().cls.get("id"));
		// The rebuilt scene's first, leftmost building now carries class 101's antenna bitmap.
		assertEquals("Radio Jan " + Resources.getItem(101), scene(game).get(0));
	}

	@Test
	public void eshopWithoutAntennasShowsItsEmptyText() {
		// Every antenna class is made unbuyable before the street opens, so the shop has no group
		// at all.
		for (Map<String, String> ic : server.world.catalogue.get("itemClass").values()) {
			if ("ANTENNA".equals(ic.get("kind"))) {
				ic.put("buyable", "false");
			}
		}
		StreetActivity street = openStreet();
		tapMenuCell(street, R.id.menu_item_eshop_b);
		BuyItemActivity shop = follow(street, BuyItemActivity.class);
		assertEquals(0, shop.getExpandableListView().getExpandableListAdapter().getGroupCount());
		assertEquals(street.getString(R.string.msg_street_empty_eshop), text(shop, android.R.id.empty));
	}

	@Test
	public void menuHelpOpensTheStreetPage() {
		StreetActivity street = openStreet();
		tapMenuCell(street, R.id.menu_item_help_b);
		HelpActivity help = follow(street, HelpActivity.class);
		// The help page is loaded from the local server by the screen's name.
		assertEquals("http://127.0.0.1:8765/help/en/street.html", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void menuGoesToMyRadioEditable() {
		StreetActivity street = openStreet();
		tapMenuCell(street, R.id.menu_item_street_b);
		RadioActivity radio = follow(street, RadioActivity.class);
		assertTrue(radio.getRadioTycoon().isPlayer());
		assertTrue(radio.findViewById(R.id.menu_item_eshop_b) != null);
	}

	@Test
	public void musicOnKeepsPlayingWhenTheRadioHasAWorkingDjDesk() {
		StreetActivity street = openStreet();
		// Music is already playing when the street opens. Confirming the sound dialog must not
		// stop it.
		assertTrue(musicPlayer().isPlaying());
		tapMenuCell(street, R.id.menu_item_sound_b);
		SoundActivity sound = follow(street, SoundActivity.class);
		sound.findViewById(R.id.ok_b).performClick();
		deliverResult(street, sound);
		assertTrue(musicPlayer().isPlaying());
	}

	@Test
	public void backClosesTheMenuThenReturnsToTheDashboard() {
		StreetActivity street = openStreet();
		// The menu key opens the same menu body as the menu button.
		street.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, street.findViewById(R.id.menu_body).getVisibility());
		street.onBackPressed();
		// The first back press closes the menu, possibly not at once, hence the wait. The activity
		// stays open.
		idleUntil("the menu to close", () -> street.findViewById(R.id.menu_body).getVisibility() == View.GONE);
		assertFalse(street.isFinishing());
		street.onBackPressed();
		assertTrue(street.isFinishing());
	}

	@Test
	public void offlineRefusesTheRadioUntilTheServerIsBack() {
		StreetActivity street = openStreet();
		Game game = startGame(street);
		// With the server stopped, the next refresh fails and the street switches to offline mode.
		server.stop();
		refreshTick(game);
		idleUntil("offline mode", () -> street.findViewById(R.id.offline_tv).getVisibility() == View.VISIBLE);
		tap(street, game, o -> o instanceof RadioInfo && "Radio Jan".equals(((RadioInfo) o).name), DrawableCachedBitmap.class);
		idleUntil("the toast", () -> street.getString(R.string.msg_in_offline_to_radio).equals(ShadowToast.getTextOfLatestToast()));
		// No activity is started while offline.
		assertEquals(null, shadowOf(street).getNextStartedActivity());

		// A new server on the same port and with the same world brings the street back online at
		// the next refresh.
		server = GameServer.start(GameServer.PORT, server.world);
		refreshTick(game);
		idleUntil("online mode", () -> street.findViewById(R.id.offline_tv).getVisibility() == View.GONE);
		tap(street, game, o -> o instanceof RadioInfo && "Radio Jan".equals(((RadioInfo) o).name), DrawableCachedBitmap.class);
		follow(street, RadioActivity.class);
	}

	private World.Item antenna() {
		// Returns the first item placed on the antenna spot, or null when there is none.
		for (World.Item it : jansRadio().items) {
			if ("antenna".equals(it.place)) {
				return it;
			}
		}
		return null;
	}

	/** The buildings left to right, each as "label antenna-bitmap" (-1 without an antenna). */
	private static List<String> scene(Game game) {
		// Keyed by x so the values run left to right. Two buildings at the same x would overwrite
		// each other.
		TreeMap<Float, String> out = new TreeMap<>();
		for (GameObject b : sceneObjects(game)) {
			SpriteComponent bs = sprite(b, DrawableCachedBitmap.class);
			// Only objects that draw a cached bitmap and select a RadioInfo count as buildings.
			if (bs == null || !(selectedItem(b) instanceof RadioInfo)) {
				continue;
			}
			String label = null;
			int antenna = -1;
			for (GameObject o : sceneObjects(game)) {
				SpriteComponent s = sprite(o, DrawableObject.class);
				// An object belongs to a building when its horizontal centre lies within the
				// building's width and its y is smaller than the building's. For example, a
				// building at x 100 that is 80 wide takes centres from 100 to 180.
				float mid = o.getPosition().x + (s == null ? 0 : s.getWidth() / 2f);
				if (s == null || o == b || mid < b.getPosition().x || mid > b.getPosition().x + bs.getWidth() || o.getPosition().y >= b.getPosition().y) {
					continue;
				}
				// A text sprite gives the label. If several match, the last one found wins.
				if (s.getDrawable() instanceof DrawableText) {
					label = String.join(" ", rows((DrawableText) s.getDrawable()));
				} else if (s.getDrawable().getClass() == DrawableCachedBitmap.class) {
					antenna = ((DrawableCachedBitmap) s.getDrawable()).getBitmapId();
				}
			}
			out.put(b.getPosition().x, label + " " + antenna);
		}
		return new ArrayList<>(out.values());
	}

	/** Taps the middle of the scene object that selects what the predicate accepts and draws a drawable of the type. */
	private static void tap(StreetActivity street, Game game, Predicate<Object> selects, Class<? extends DrawableObject> drawn) {
		drawFrame(street, game); // a frame has laid out the scene
		for (GameObject go : sceneObjects(game)) {
			SpriteComponent sprite = sprite(go, drawn);
			if (sprite != null && selects.test(selectedItem(go))) {
				// Taps the centre: the position plus half the sprite's width and height.
				tapScene(street, go.getPosition().x + sprite.getWidth() / 2f, go.getPosition().y + sprite.getHeight() / 2f);
				return;
			}
		}
		throw new AssertionError("nothing to tap");
	}

	private static String[] rows(DrawableText t) {
		// Reads the text drawable's private row array by reflection.
		return (String[]) field(t, "mRows");
	}
}
