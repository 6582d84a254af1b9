/*
 * Drives the player's own radio under Robolectric, from the street into the studio, and checks the
 * staff flows: the avatar dialog with its energy purchase and role change, the staff list with its
 * hirable-role icons, hiring a friend, a refused hire and the invite list. Each test changes or
 * reads the server's world (employees, gold, catalogue) and then walks the screens by tapping
 * views and following each started activity. It hands each child's result back up the chain with
 * deliverResult, innermost first. Once the last result reaches the radio, refreshed waits for the
 * server round trip and a new frame before the world and the radio's model are compared.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.game.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.inmite.android.lib.game.object.GameObject;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.game.activity.BuyItemActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.FriendsActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.ItemDetailActivity;
import eu.inmite.prj.lag.radiotyc.android.game.model.Avatar;
import eu.inmite.prj.lag.radiotyc.standin.World;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The own radio's staff: the avatar dialog (role, energy), the staff list and hiring a friend. */
@RunWith(RobolectricTestRunner.class)
public class StaffTest extends RadioScreenBase {

	/**
	 * Set by openRadioWithItsStaff. It receives every final deliverResult and is the screen
	 * refreshed draws, so it must be set before tapAvatar, openStaff or refreshed run.
	 */
	private RadioActivity radio;

	@Test
	public void avatarDialogBuysEnergyAndChangesRole() {
		openRadioWithItsStaff();
		// The server-side world record, kept so the energy and role the server writes can be read
		// back after the refresh.
		World.Avatar eva = staff("Eva");
		GameAvatarActivity dialog = tapAvatar("Eva");
		assertEquals("News reader Eva Svobodova", text(dialog, R.id.title));
		assertEquals("Reads the news at a news desk.", text(dialog, R.id.avatar_tv));
		assertEquals(R.drawable.ico_career_news_active, resId(dialog.findViewById(R.id.role_iv)));
		ProgressBar energy = dialog.findViewById(R.id.progress);
		// The dialog shows 45 before the purchase. Coffee's 30 brings it to the 75 checked after
		// the refresh.
		assertEquals(45, energy.getProgress());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.tired_tv).getVisibility());
		ImageView picture = dialog.findViewById(R.id.avatar_iv);
		// The portrait loads asynchronously, so the test idles until a drawable is set rather than
		// asserting at once.
		idleUntil("the picture", () -> picture.getDrawable() != null);

		// Buy energy: the shop lists energy items only; Coffee adds 30.
		dialog.findViewById(R.id.energy_b).performClick();
		BuyItemActivity shop = follow(dialog, BuyItemActivity.class);
		ExpandableListView items = shop.getExpandableListView();
		// Opened from the energy button, the shop shows a single group.
		assertEquals(1, items.getExpandableListAdapter().getGroupCount());
		// Flat position 0 is the expanded group's own row, so position 1 is its first child, the
		// item checked below.
		items.performItemClick(null, 1, 0);
		ItemDetailActivity detail = follow(shop, ItemDetailActivity.class);
		assertEquals("Coffee", text(detail, R.id.title));
		detail.findViewById(R.id.ok_b).performClick();
		// Results go back in the reverse order the screens were opened: detail to shop, shop to
		// dialog, dialog to radio.
		deliverResult(shop, detail);
		deliverResult(dialog, shop);
		deliverResult(radio, dialog);
		// Both the world and the radio's own avatar map must show 75, so the wait covers the
		// server write as well as the radio's reload.
		refreshed("the energy to be bought", () -> eva.energy == 75 && radio.getRadioTycoon().getAvatars().get(eva.avatarId).energy == 75);
		// A fresh dialog is opened because the earlier one has already returned its result.
		dialog = tapAvatar("Eva");
		assertEquals(75, ((ProgressBar) dialog.findViewById(R.id.progress)).getProgress());

		// Change role: the roles list, then the role's dialog and Choose.
		dialog.findViewById(R.id.change_role_b).performClick();
		RolesActivity roles = follow(dialog, RolesActivity.class);
		ListView list = roles.findViewById(R.id.list);
		// Rows are created by the adapter after layout, so at least four children must exist
		// before child 3 is read.
		idleUntil("the roles", () -> list.getAdapter() != null && list.getChildCount() > 3);
		View row = list.getChildAt(3);
		assertEquals("Sports reporter", text(row, R.id.item_tv));
		assertEquals(R.drawable.ico_career_sport_active, resId(row.findViewById(R.id.item_iv)));
		// Child 3 is the role whose id, 4, is checked after the refresh.
		list.performItemClick(row, 3, 3);
		RoleActivity role = follow(roles, RoleActivity.class);
		assertEquals("Sports reporter", text(role, R.id.title));
		role.findViewById(R.id.ok_b).performClick();
		deliverResult(roles, role);
		deliverResult(dialog, roles);
		deliverResult(radio, dialog);
		refreshed("the role to be set", () -> eva.roleId == 4 && radio.getRadioTycoon().getAvatars().get(eva.avatarId).role.id == 4);
		// (without a desk now, Eva stands behind the furniture: the staff list shows her new role)
		assertEquals("Role: Sports reporter", text(listRow(openStaff(), "Eva Svobodova"), R.id.role_tv));
	}

	@Test
	public void staffListShowsEmployeesAndHirableRoles() {
		openRadioWithItsStaff();
		AvatarsActivity staff = openStaff();
		LinearLayout roles = staff.findViewById(R.id.available_roles_ll);
		// a progress bar, then one icon per role: the business manager cannot be hired
		assertEquals(7, roles.getChildCount());
		assertEquals(R.drawable.ico_career_dj_active, resId((ImageView) roles.getChildAt(1)));
		assertEquals(R.drawable.ico_career_business_inactive, resId((ImageView) roles.getChildAt(5)));
		ListView list = staff.findViewById(R.id.list);
		assertEquals("three employees and the add-avatar row", 4, list.getCount());
		// The add-avatar row comes last, at child 3 after the three employees, and is a plain
		// TextView rather than an employee row.
		assertEquals(staff.getString(R.string.l_invite_avatar), ((TextView) list.getChildAt(3)).getText().toString());
		// Looked up by name because the row order comes from the server. row throws if the name is
		// absent.
		int lucie = row(staff, "Lucie Cerna");
		assertEquals("Role: Entertainer", text(list.getChildAt(lucie), R.id.role_tv));
		ImageView picture = list.getChildAt(lucie).findViewById(R.id.avatar_iv);
		idleUntil("the picture", () -> picture.getDrawable() != null);

		// An employee opens the avatar dialog; Lucie has no desk (no energy to buy) and is tired.
		list.performItemClick(list.getChildAt(lucie), lucie, 0);
		GameAvatarActivity dialog = follow(staff, GameAvatarActivity.class);
		assertEquals("Entertainer Lucie Cerna", text(dialog, R.id.title));
		assertFalse(dialog.findViewById(R.id.energy_b).isEnabled());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.tired_tv).getVisibility());
	}

	@Test
	public void hiresFriendForRole() {
		openRadioWithItsStaff();
		AvatarsActivity staff = openStaff();
		LinearLayout roles = staff.findViewById(R.id.available_roles_ll);
		// Child 0 is the progress bar, so child 1 is the first role icon, the DJ.
		roles.getChildAt(1).performClick();
		RoleActivity role = follow(staff, RoleActivity.class);
		assertEquals("DJ", text(role, R.id.title));
		// Choose on a hirable role reached from the staff list starts the friends picker instead
		// of returning at once.
		role.findViewById(R.id.ok_b).performClick();
		FriendsActivity friends = follow(role, FriendsActivity.class);
		assertEquals("friends not on the staff", Arrays.asList("Petr"), friendNames(friends));
		ListView list = friends.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		HireAvatarActivity look = follow(friends, HireAvatarActivity.class);
		look.findViewById(R.id.ok_b).performClick();
		// Four hops back to the radio: hire preview, friends, role, staff.
		deliverResult(friends, look);
		deliverResult(role, friends);
		deliverResult(staff, role);
		deliverResult(radio, staff);
		// Three employees before and four after, so the size shows the hire reached the radio's
		// model.
		refreshed("Petr to be hired", () -> radio.getRadioTycoon().getAvatars().size() == 4);
		World.Avatar petr = staff("Petr");
		// The new record carries role id 1, the DJ chosen above, and the player's gold has been
		// charged.
		assertEquals(1, petr.roleId);
		assertEquals(3, petr.style);
		assertEquals(4900, jan.gold);
		assertTrue("Petr in the studio", avatarObjects().containsKey(petr.avatarId));
		assertEquals("Role: DJ", text(listRow(openStaff(), "Petr Dvorak"), R.id.role_tv));
	}

	@Test
	public void roleThatCannotBeChosenOrHired() {
		// Every catalogue role is made unhirable before the radio loads, so the roles list and the
		// staff screen both read the changed catalogue.
		for (Map<String, String> r : server.world.catalogue.get("role").values()) {
			r.put("canHire", "false");
		}
		openRadioWithItsStaff();
		// Retraining to the office worker is not possible: grey icon, Choose disabled, the role's message shown.
		GameAvatarActivity dialog = tapAvatar("Jan");
		dialog.findViewById(R.id.change_role_b).performClick();
		RolesActivity roles = follow(dialog, RolesActivity.class);
		ListView list = roles.findViewById(R.id.list);
		// Exactly six roles are listed, and child 5, the last one, is the office worker checked
		// next.
		idleUntil("the roles", () -> list.getChildCount() == 6);
		assertEquals(R.drawable.ico_career_office_inactive, resId(list.getChildAt(5).findViewById(R.id.item_iv)));
		list.performItemClick(list.getChildAt(5), 5, 5);
		RoleActivity role = follow(roles, RoleActivity.class);
		// The title shows the unavailable text instead of the role's name.
		assertEquals(role.getString(R.string.l_role_unavailable), text(role, R.id.title));
		assertFalse(role.findViewById(R.id.ok_b).isEnabled());
		assertEquals("Has no desk yet", text(((ViewGroup) role.findViewById(R.id.list)).getChildAt(0), R.id.item_tv));

		// No role can be hired: no add-avatar row, and a role icon opens a role that cannot be chosen.
		AvatarsActivity staff = openStaff();
		// Three rows: only the employees, because without a hirable role the add-avatar row is
		// left out.
		assertEquals(3, ((ListView) staff.findViewById(R.id.list)).getCount());
		LinearLayout icons = staff.findViewById(R.id.available_roles_ll);
		assertEquals(R.drawable.ico_career_dj_inactive, resId((ImageView) icons.getChildAt(1)));
		icons.getChildAt(1).performClick();
		role = follow(staff, RoleActivity.class);
		assertFalse(role.findViewById(R.id.ok_b).isEnabled());
	}

	@Test
	public void refusedHireLeavesStaffAsItWas() {
		// a fourth employee, and a friend without a radio: with more than three employees only players are offered
		server.world.newAvatar(jan, server.world.player(1001), 1, 3, 100);
		server.world.players.put(1005L, new World.Player(1005, "Karel", "Maly"));
		openRadioWithItsStaff();
		// Gold is zeroed only after the radio has loaded, so the screens still offer the hire and
		// only the server's check refuses it.
		jan.gold = 0;
		AvatarsActivity staff = openStaff();
		ListView list = staff.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(4), 4, 0); // the add-avatar row
		// Starting from the add-avatar row opens the roles list first. That adds one result hop
		// (roles) compared with starting from a role icon.
		RolesActivity roles = follow(staff, RolesActivity.class);
		ListView roleList = roles.findViewById(R.id.list);
		idleUntil("the roles", () -> roleList.getChildCount() == 6);
		roleList.performItemClick(roleList.getChildAt(0), 0, 0);
		RoleActivity role = follow(roles, RoleActivity.class);
		role.findViewById(R.id.ok_b).performClick();
		FriendsActivity friends = follow(role, FriendsActivity.class);
		assertEquals(Arrays.asList("Petr"), friendNames(friends));
		ListView friendList = friends.findViewById(R.id.list);
		friendList.performItemClick(friendList.getChildAt(0), 0, 0);
		HireAvatarActivity look = follow(friends, HireAvatarActivity.class);
		look.findViewById(R.id.ok_b).performClick();
		// Five hops back this time: hire preview, friends, role, roles, staff.
		deliverResult(friends, look);
		deliverResult(role, friends);
		deliverResult(roles, role);
		deliverResult(staff, roles);
		deliverResult(radio, staff);
		// The refusal arrives as a toast. Waiting for it together with the closed progress dialog
		// means the refresh has finished before the counts are checked.
		refreshed("the refusal", () -> ShadowToast.getLatestToast() != null);
		assertEquals("Operation not permitted: You do not have enough gold.", ShadowToast.getTextOfLatestToast());
		// Both the world and the radio's model still hold four employees.
		assertEquals(4, jan.avatars.size());
		assertEquals(4, radio.getRadioTycoon().getAvatars().size());
	}

	@Test
	public void inviteListLeavesOutStaff() {
		openRadioWithItsStaff();
		tapMenuCell(radio, R.id.menu_item_invite_b);
		// Only the one friend who is not an employee is offered for invitation.
		assertEquals(Arrays.asList("Petr"), friendNames(follow(radio, FriendsActivity.class)));
	}

	// ---- helpers

	/** The own radio from the street, its staff in the studio. */
	private void openRadioWithItsStaff() {
		radio = openRadio(openStreet());
		// Waits until each avatar in the radio's model has a studio object, because tapAvatar
		// searches those objects.
		refreshed("the avatars to be drawn", () -> avatarObjects().size() == radio.getRadioTycoon().getAvatars().size());
	}

	/** Waits for the radio's refresh after an action (its progress dialog gone) and for a frame of the new studio. */
	private void refreshed(String what, BooleanSupplier condition) {
		// The radio's progress dialog must also be closed, so a condition that is already true
		// before the reload ends cannot end the wait early.
		idleUntil(what, () -> condition.getAsBoolean() && !ShadowDialog.getLatestDialog().isShowing());
		// Drawing a frame places the reloaded avatars in the studio scene, where they can be
		// tapped.
		drawFrame(radio, game);
	}

	private World.Avatar staff(String firstName) {
		// Searches the world's records, not the radio's model. The first employee with a matching
		// first name is returned.
		for (World.Avatar av : jan.avatars) {
			if (av.firstName.equals(firstName)) {
				return av;
			}
		}
		throw new AssertionError("no " + firstName + " on the staff");
	}

	/** Taps the middle of the avatar's sprite in the studio. */
	private GameAvatarActivity tapAvatar(String firstName) {
		try {
			// The studio objects are untyped here, so their public fields avatar, gameObject and
			// selectionComponent are read by reflection.
			for (Object o : avatarObjects().values()) {
				Avatar a = (Avatar) o.getClass().getField("avatar").get(o);
				if (a.firstname.equals(firstName)) {
					GameObject go = (GameObject) o.getClass().getField("gameObject").get(o);
					SelectionComponent sc = (SelectionComponent) o.getClass().getField("selectionComponent").get(o);
					// The tap point is the object's position plus half the selection highlight's
					// width and height. The radio then starts the avatar dialog.
					tapScene(radio, go.getPosition().x + sc.getBleachComponent().getWidth() / 2f, go.getPosition().y + sc.getBleachComponent().getHeight() / 2f);
					return follow(radio, GameAvatarActivity.class);
				}
			}
		} catch (ReflectiveOperationException e) {
			// A missing or inaccessible field is rethrown unchecked so that the test fails.
			throw new RuntimeException(e);
		}
		throw new AssertionError("no avatar " + firstName + " in the studio");
	}

	@SuppressWarnings("unchecked")
	private Map<Integer, Object> avatarObjects() {
		// Reads the game model updater's private map from avatar id to studio object. Both
		// avatarObjects().size() checks and tapAvatar depend on it.
		return (Map<Integer, Object>) field(game.getGameModelUpdater(), "avatarObjects");
	}

	private AvatarsActivity openStaff() {
		// The hire menu cell opens the staff list.
		tapMenuCell(radio, R.id.menu_item_hire_b);
		AvatarsActivity staff = follow(radio, AvatarsActivity.class);
		ProgressBar loading = staff.findViewById(R.id.progress);
		// Loading counts as done when the progress bar is gone and the list has at least one
		// laid-out row.
		idleUntil("the staff and roles", () -> loading.getVisibility() == View.GONE && ((ListView) staff.findViewById(R.id.list)).getChildCount() > 0);
		return staff;
	}

	private static List<String> friendNames(FriendsActivity friends) {
		ListView list = friends.findViewById(R.id.list);
		// Waits for the adapter only. The names are then read from whatever rows are laid out.
		idleUntil("the friends", () -> list.getAdapter() != null);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only first names are collected, so two friends who share a first name appear twice.
			names.add(text(list.getChildAt(i), R.id.item_first_tv));
		}
		return names;
	}

	/** The position of the employee's row in the staff list. */
	private static int row(AvatarsActivity staff, String name) {
		ListView list = staff.findViewById(R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// The add-avatar row has no avatar_tv and is skipped by the null check. The returned
			// child index is also the list position while the list is unscrolled.
			if (row.findViewById(R.id.avatar_tv) != null && name.equals(text(row, R.id.avatar_tv))) {
				return i;
			}
		}
		throw new AssertionError(name + " not in the staff list");
	}

	private static View listRow(AvatarsActivity staff, String name) {
		// Reads the row from the given screen without opening a new one.
		return ((ListView) staff.findViewById(R.id.list)).getChildAt(row(staff, name));
	}
}
