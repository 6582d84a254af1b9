/*
 * Checks buying from the e-shop and using the repository, both opened from the radio's menu. The
 * list helpers walk the expandable adapter's groups and children and match rows by the text of
 * item_tv. A purchase passes from the detail to the shop to the radio, and each result is
 * delivered back one screen at a time. Depending on the item's kind, the radio then opens the
 * placement bar, asks which employee should get it, stores it straight away or refuses it. The
 * assertions read server.world through count and placed, along with the radio's model and its gold
 * label.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.game.activity.BuyItemActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.GameItemActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.ItemDetailActivity;
import eu.inmite.prj.lag.radiotyc.android.game.model.Avatar;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;
import eu.inmite.prj.lag.radiotyc.standin.World;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The radio's e-shop and repository as its menu opens them: buying, placing, styles, selling. */
@RunWith(RobolectricTestRunner.class)
public class RadioShopTest extends RadioScreenBase {

	/**
	 * Set by detail, so buy can deliver the detail's result to the shop and then the shop's result
	 * to the radio.
	 */
	private BuyItemActivity shop;

	/** Clicks the row whose name is shown, as a tap on the expanded list does. */
	private static void clickRow(ExpandableListView list, String name) {
		// Rows are built from the adapter rather than found on screen, so rows in collapsed groups
		// can be matched too.
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				View row = a.getChildView(g, c, false, null, list);
				if (text(row, R.id.item_tv).equals(name)) {
					// The group is expanded before the click, because flat list positions count
					// only visible rows.
					list.expandGroup(g);
					list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), a.getChildId(g, c));
					return;
				}
			}
		}
		// Fails the test when no row matches the name.
		fail(name + " is not listed");
	}

	/**
	 * Collects the names of all rows in every group, expanded or not, in adapter order.
	 */
	private static List<String> rows(ExpandableListView list) {
		List<String> names = new ArrayList<>();
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				View row = a.getChildView(g, c, false, null, list);
				names.add(text(row, R.id.item_tv));
			}
		}
		return names;
	}

	/** E-shop from the radio's menu, the item's detail opened. */
	private ItemDetailActivity detail(RadioActivity radio, String name) {
		tapMenuCell(radio, R.id.menu_item_eshop_b);
		shop = follow(radio, BuyItemActivity.class);
		clickRow(shop.getExpandableListView(), name);
		return follow(shop, ItemDetailActivity.class);
	}

	/** Buy in the item's detail; the shop hands the item class back to the radio. */
	private void buy(RadioActivity radio, String name) {
		ItemDetailActivity detail = detail(radio, name);
		detail.findViewById(R.id.ok_b).performClick();
		deliverResult(shop, detail);
		deliverResult(radio, shop);
		// Runs whatever the radio posted after receiving the item class.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts items of the class in exactly that place, and returns 0 when there are none.
	 */
	private static int count(World.Radio r, int classId, String place) {
		int n = 0;
		for (World.Item it : r.items) {
			n += it.cls.get("id").equals(String.valueOf(classId)) && place.equals(it.place) ? 1 : 0;
		}
		return n;
	}

	private RepositoryActivity repository(RadioActivity radio) {
		tapMenuCell(radio, R.id.menu_item_inventory_b);
		return follow(radio, RepositoryActivity.class);
	}

	@Test
	public void buysTileAndWallItemsAtAFreePlace() {
		RadioActivity radio = openRadio(openStreet());
		tapMenuCell(radio, R.id.menu_item_eshop_b);
		shop = follow(radio, BuyItemActivity.class);
		List<String> offered = rows(shop.getExpandableListView());
		assertTrue(offered.contains("Antenna mast"));
		// above the player's level, not buyable
		assertFalse(offered.contains("Broadcast tower"));
		assertFalse(offered.contains("Street billboard"));
		// Finished so that detail opens a fresh shop and keeps it in the field.
		shop.finish();

		ItemDetailActivity detail = detail(radio, "Plant");
		assertEquals("Price: 30 gold", text(detail, R.id.item_price_tv));
		assertTrue(detail.findViewById(R.id.ok_b).isEnabled());
		detail.findViewById(R.id.ok_b).performClick();
		deliverResult(shop, detail);
		deliverResult(radio, shop);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, radio.findViewById(R.id.position_dialog).getVisibility());
		// the first free tile, row 1 column 2
		radio.findViewById(R.id.position_save).performClick();
		waitLoaded(radio);
		World.Item plant = placed(jan, 29);
		// The first free tile, 0-based row 0 and column 1, is stored 1-based as a=1, b=2.
		assertEquals(1, plant.a);
		assertEquals(2, plant.b);
		assertEquals(plant.id, radio.getRadioTycoon().getRadioMap().tiles[0][1].item.id);
		// The plant costs 30 gold, so the gold goes from 5000 to 4970.
		assertEquals("Gold: 4970", text(radio, R.id.gold_tv));

		buy(radio, "Band poster");
		radio.findViewById(R.id.position_save).performClick();
		waitLoaded(radio);
		assertEquals(2, count(jan, 40, "wall"));
		// The poster costs 20 gold: 4970 to 4950. The count of 2 includes the poster the fixture
		// already had.
		assertEquals("Gold: 4950", text(radio, R.id.gold_tv));
	}

	@Test
	public void nextBuysTheSameFloorAgain() {
		RadioActivity radio = openRadio(openStreet());
		buy(radio, "Marble floor");
		assertEquals(View.VISIBLE, radio.findViewById(R.id.position_next).getVisibility());
		// Next stores the floor style at the offered tile [0][0] and keeps the placement bar open
		// for another of the same.
		radio.findViewById(R.id.position_next).performClick();
		waitLoaded(radio);
		assertEquals(3, jan.tileStyles[0][0]);
		assertEquals(View.VISIBLE, radio.findViewById(R.id.position_dialog).getVisibility());
		tapTile(radio, 4, 4, 16);
		radio.findViewById(R.id.position_save).performClick();
		waitLoaded(radio);
		assertEquals(3, jan.tileStyles[4][4]);
		assertEquals(3, radio.getRadioTycoon().getRadioMap().tiles[4][4].style);
		// The two floors together cost 80 gold, 5000 to 4920.
		assertEquals("Gold: 4920", text(radio, R.id.gold_tv));
	}

	@Test
	public void buysOtherKindsTheirOwnWay() {
		// Class 110 is made buyable on the server before the radio loads its catalogue.
		server.world.get("itemClass", 110).put("buyable", "true");
		RadioActivity radio = openRadio(openStreet());
		RadioTycoon model = radio.getRadioTycoon();

		buy(radio, "Vocal coach");
		waitLoaded(radio);
		// Items that cannot be placed are stored at once without the placement bar, and the
		// model's list grows from 2 to 3.
		assertEquals(2, count(jan, 150, "notPlaceable"));
		assertEquals(3, model.getNonPlaceableItems().size());
		buy(radio, "Radio spot contract");
		waitLoaded(radio);
		assertEquals(2, count(jan, 120, "notPlaceable"));

		buy(radio, "Antenna mast");
		waitLoaded(radio);
		// After this purchase no placed item has class 100, and the class 101 item sits in the
		// antenna place.
		assertNull(placed(jan, 100));
		assertEquals("antenna", placed(jan, 101).place);

		// energy asks which employee gets it
		buy(radio, "Coffee");
		AvatarsActivity staff = follow(radio, AvatarsActivity.class);
		ListView list = staff.findViewById(R.id.list);
		int lucie = 0;
		// Scans list positions until the first name matches.
		while (!"Lucie".equals(((Avatar) list.getItemAtPosition(lucie)).firstname)) {
			lucie++;
		}
		list.performItemClick(null, lucie, 0);
		deliverResult(radio, staff);
		waitLoaded(radio);
		// The chosen employee is the avatar at index 2, and its energy is now 50.
		assertEquals(50, jan.avatars.get(2).energy);

		buy(radio, "Street billboard");
		// This kind is refused with a toast and costs no gold.
		assertEquals("Shopping for this item is not currently supported", ShadowToast.getTextOfLatestToast());
		assertEquals("Gold: " + jan.gold, text(radio, R.id.gold_tv));
		// The purchases add up to 5000 minus 200, 50, 500 and 10.
		assertEquals(5000 - 200 - 50 - 500 - 10, jan.gold);
	}

	@Test
	public void shortGoldDisablesBuy() {
		// Set before the radio opens, so the detail sees 100 gold, which is too little for the
		// desk.
		jan.gold = 100;
		RadioActivity radio = openRadio(openStreet());
		ItemDetailActivity detail = detail(radio, "DJ desk");
		assertFalse(detail.findViewById(R.id.ok_b).isEnabled());
		assertEquals(radio.getString(R.string.msg_not_enough_money), text(detail, R.id.item_info_tv));
	}

	@Test
	public void itemUnlockedByAReadMessage() {
		// the gold record needs template 1, read as a message the server no longer lists among read templates
		jan.readTemplates.clear();
		// A message with template 1, marked both read and delivered.
		World.Message welcome = server.world.addMessage(jan, 1);
		welcome.read = welcome.delivered = true;
		RadioActivity radio = openRadio(openStreet());
		tapMenuCell(radio, R.id.menu_item_eshop_b);
		shop = follow(radio, BuyItemActivity.class);
		assertTrue(rows(shop.getExpandableListView()).contains("Gold record"));
	}

	@Test
	public void noFreePlace() {
		// Puts a plant on every free tile of the 1-based 6 by 6 grid; the second tile of an item
		// whose sizeColumn is 2 also counts as taken.
		for (int row = 1; row <= 6; row++) {
			for (int column = 1; column <= 6; column++) {
				boolean free = true;
				for (World.Item it : jan.items) {
					free &= !("tile".equals(it.place) && ((it.a == row && it.b == column)
							|| (it.cls.get("sizeColumn").equals("2") && it.a == row && it.b + 1 == column)));
				}
				if (free) {
					server.world.newItem(jan, 29, "tile", row, column, 1);
				}
			}
		}
		RadioActivity radio = openRadio(openStreet());
		buy(radio, "Plant");
		// With no room left, the radio shows a toast and opens no placement bar.
		assertEquals(radio.getString(R.string.msg_no_space_available_in_radio), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, radio.findViewById(R.id.position_dialog).getVisibility());
	}

	@Test
	public void floorAndWallStylesFromTheRepository() {
		RadioActivity radio = openRadio(openStreet());
		RepositoryActivity stored = repository(radio);
		clickRow(stored.getExpandableListView(), "Blue carpet");
		GameItemActivity dialog = follow(stored, GameItemActivity.class);
		dialog.findViewById(R.id.edit_b).performClick();
		// The dialog's result goes to the repository, then the repository's result goes to the
		// radio, which starts placing.
		deliverResult(stored, dialog);
		deliverResult(radio, stored);
		shadowOf(Looper.getMainLooper()).idle();
		tapTile(radio, 3, 3, 16);
		radio.findViewById(R.id.position_save).performClick();
		// the refresh opens the repository again
		stored = follow(radio, RepositoryActivity.class);
		// The carpet's style 2 is stored at the tapped tile, and no carpet is left in the
		// repository.
		assertEquals(2, jan.tileStyles[3][3]);
		assertEquals(2, radio.getRadioTycoon().getRadioMap().tiles[3][3].style);
		assertEquals(0, count(jan, 2, "repository"));

		clickRow(stored.getExpandableListView(), "Brick wall");
		dialog = follow(stored, GameItemActivity.class);
		dialog.findViewById(R.id.edit_b).performClick();
		deliverResult(stored, dialog);
		deliverResult(radio, stored);
		shadowOf(Looper.getMainLooper()).idle();
		// The wall style is saved without a tap, and style 6 lands on the first right wall
		// segment.
		radio.findViewById(R.id.position_save).performClick();
		follow(radio, RepositoryActivity.class);
		assertEquals(6, jan.wallStyles[0][0]);
		assertEquals(6, radio.getRadioTycoon().getRadioMap().rightWalls[0].style);
	}

	@Test
	public void repositoryPlacesAndSells() {
		server.world.newItem(jan, 29, "repository", 0, 0, 1);
		server.world.newItem(jan, 33, "repository", 0, 0, 1);
		RadioActivity radio = openRadio(openStreet());
		RepositoryActivity stored = repository(radio);
		ExpandableListAdapter groups = stored.getExpandableListAdapter();
		assertEquals(radio.getString(R.string.l_not_placeable_items), groups.getGroup(1));
		// Group 0 lists five kinds and group 1 the two non-placeable ones. The plant row shows 2,
		// so items of one class share a row with their number.
		assertEquals(5, groups.getChildrenCount(0));
		assertEquals(2, groups.getChildrenCount(1));
		View plants = groups.getChildView(0, 0, false, null, stored.getExpandableListView());
		assertEquals("Plant", text(plants, R.id.item_tv));
		assertEquals("2", text(plants, R.id.number_tv));

		// from the repository the dialog offers place and sell only
		clickRow(stored.getExpandableListView(), "Sofa");
		GameItemActivity dialog = follow(stored, GameItemActivity.class);
		assertEquals(View.GONE, dialog.findViewById(R.id.upgrade).getVisibility());
		assertEquals(radio.getString(R.string.l_sell_item), text(dialog, R.id.inventory_b));
		dialog.findViewById(R.id.inventory_b).performClick();
		deliverResult(stored, dialog);
		deliverResult(radio, stored);
		stored = follow(radio, RepositoryActivity.class);
		assertEquals(0, count(jan, 33, "repository"));
		// Selling the sofa adds 90 gold: 5000 to 5090.
		assertEquals("Gold: 5090", text(radio, R.id.gold_tv));

		clickRow(stored.getExpandableListView(), "Plant");
		dialog = follow(stored, GameItemActivity.class);
		dialog.findViewById(R.id.edit_b).performClick();
		deliverResult(stored, dialog);
		deliverResult(radio, stored);
		shadowOf(Looper.getMainLooper()).idle();
		tapTile(radio, 2, 4, 16);
		radio.findViewById(R.id.position_save).performClick();
		follow(radio, RepositoryActivity.class);
		// One of the two plants has been placed and one stays stored, and the tile at 0-based row
		// 2, column 4 now shows class 29.
		assertEquals(1, count(jan, 29, "repository"));
		assertEquals(29, radio.getRadioTycoon().getRadioMap().tiles[2][4].item.itemClass.id);
	}
}
