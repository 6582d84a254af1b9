/*
 * Drives the in-game slide-up menu through Robolectric, opening each cell from a street or radio
 * screen as a player would, then checking both the screens and the state the test server holds
 * afterwards. Dialog tests go through openDialog and back: openDialog taps a cell, pauses the game
 * screen and follows the started activity; back requires the dialog to be finishing, hands its
 * result to the game screen, resumes it and drains the main looper. Server-side effects are read
 * back through jansRadio() and server.world. Background loads such as stats, pictures and progress
 * dialogs are awaited with idleUntil on the main looper.
 */
package eu.inmite.prj.lag.radiotyc.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import eu.inmite.prj.lag.radiotyc.android.AppTest;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.activity.dashboard.DashboardActivity;
import eu.inmite.prj.lag.radiotyc.android.activity.dashboard.newradio.PickNameActivity;
import eu.inmite.prj.lag.radiotyc.android.activity.game.radio.RadioActivity;
import eu.inmite.prj.lag.radiotyc.android.activity.game.street.StreetActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.AdsActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.ChooseContactActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.ExpandActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.FriendsActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.GameMenuItem;
import eu.inmite.prj.lag.radiotyc.android.game.activity.SettingsActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.SoundActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.stats.StatsActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The dialogs of the game screens' slide-up menu, opened from the street or the radio screen as a player would. */
@RunWith(RobolectricTestRunner.class)
public class GameMenuTest extends AppTest {

	/** The menu cell opens its dialog over the game screen, which pauses meanwhile. */
	private <T extends Activity> T openDialog(Activity game, int cellId, Class<T> dialog) {
		tapMenuCell(game, cellId);
		// Pausing between the tap and following keeps the platform's order, in which the screen
		// underneath is paused once another activity starts over it.
		controller(game).pause();
		return follow(game, dialog);
	}

	/** The dialog has finished: its result goes back to the game screen, which comes to the front again. */
	private void back(Activity game, Activity dialog) {
		// Stops the test early when the dialog refused to close, for example after a disallowed
		// choice, so a result is never delivered from a dialog that is still open.
		assertTrue(dialog.isFinishing());
		deliverResult(game, dialog);
		// Resume comes after the result, the order Android uses for onActivityResult and onResume;
		// idling the main looper then runs whatever the result posted, such as a server request or
		// a restart.
		controller(game).resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the server action's progress dialog to go. */
	private static void idleUntilDone(RadioTycoonGameActivity game) {
		// Requiring a non-null dialog means the wait cannot end before the action has created its
		// progress dialog; it ends once that dialog is no longer showing.
		idleUntil("the server action", () -> game.progressDialog != null && !game.progressDialog.isShowing());
	}

	/** No pushed message opens its own screen in between. */
	@Before
	public void noMessages() {
		// A seeded unread message would otherwise be pushed as its own screen when the game opens,
		// and following the menu dialog would meet that screen instead.
		clearSeededMessages();
	}

	// ---- 1. statistics

	@Test
	public void statsShowTheOwnRadioWithDesksMixerAndStaff() {
		StatsActivity stats = openDialog(openStreet(), R.id.menu_item_stats_b, StatsActivity.class);
		View progress = stats.findViewById(R.id.progress_pb);
		// The stats arrive in the background; the progress bar turning GONE marks the views as
		// filled, so the values below can be read.
		idleUntil("the stats to load", () -> progress.getVisibility() == View.GONE);

		assertEquals("Radio Jan", text(stats, R.id.title_tv));
		assertEquals("2", text(stats, R.id.level_tv));
		assertEquals("120", text(stats, R.id.ratings_tv));
		assertEquals("20", text(stats, R.id.reputation_tv));
		assertEquals("5000", text(stats, R.id.gold_tv));
		// The rate is shown with a percent sign, so the seeded rate of 10 reads "10 %".
		assertEquals("10 %", text(stats, R.id.ads_tv));
		assertEquals("6 x 6", text(stats, R.id.studio_size_tv));
		assertEquals("100", text(stats, R.id.max_ratings_tv));
		assertEquals("4", text(stats, R.id.max_employees_tv));
		// desks with their state, the central mix's inputs
		ViewGroup desks = stats.findViewById(R.id.desks_ll);
		// Three desk rows; the row at index 1 is checked for its name and for the active status
		// string.
		assertEquals(3, desks.getChildCount());
		assertEquals("DJ desk", text(desks.getChildAt(1), R.id.name_tv));
		assertEquals(stats.getString(R.string.l_stats_desks_active), text(desks.getChildAt(1), R.id.status_tv));
		assertEquals("2", text(stats, R.id.mix_connected_tv));
		assertEquals("2", text(stats, R.id.mix_available_tv));
		// employees with their pictures from the server
		assertEquals("3", text(stats, R.id.employees_tv));
		ViewGroup staff = stats.findViewById(R.id.employees_ll);
		assertEquals("Eva Svobodova", text(staff.getChildAt(1), R.id.name_tv));
		assertEquals(View.VISIBLE, staff.getChildAt(2).findViewById(R.id.status_tv).getVisibility());
		// Avatars load asynchronously, so the test waits for a drawable on the first employee row
		// rather than checking it at once.
		idleUntil("the pictures", () -> ((ImageView) staff.getChildAt(0).findViewById(R.id.avatar_iv)).getDrawable() != null);
	}

	@Test
	public void statsOfAFriendsRadioShowOnlyItsStaff() {
		StreetActivity street = openStreet();
		drawFrame(street, startGame(street)); // a frame has laid out the scene
		tapGame(street, 228, 350); // Eva FM, the second building
		RadioActivity radio = follow(street, RadioActivity.class);
		TextView gold = radio.findViewById(R.id.gold_tv);
		// The gold text stays empty until the radio's data has arrived, so a non-empty text marks
		// the screen as loaded before the menu is used.
		idleUntil("the radio to load", () -> gold.getText().length() > 0);

		StatsActivity stats = openDialog(radio, R.id.menu_item_stats_b, StatsActivity.class);
		assertEquals("Eva FM", text(stats, R.id.title_tv));
		assertEquals("1", text(stats, R.id.employees_tv));
		// For another player's radio the stats list only that radio's single employee and hide
		// desks, mixer, both maximum rows and the progress bar.
		assertEquals(1, ((ViewGroup) stats.findViewById(R.id.employees_ll)).getChildCount());
		for (int id : new int[] { R.id.desks, R.id.mixer, R.id.max_ratings_tr, R.id.max_employees_tr, R.id.progress_pb }) {
			assertEquals(View.GONE, stats.findViewById(id).getVisibility());
		}
	}

	// ---- 2. music

	private void switchMusic(StreetActivity street, boolean expectedBefore) {
		// Toggles music through the sound dialog and checks that OK saved the opposite value under
		// "playMusic" in the "preferences" file.
		SoundActivity sound = openDialog(street, R.id.menu_item_sound_b, SoundActivity.class);
		CheckBox music = sound.findViewById(R.id.music_ch);
		assertEquals(expectedBefore, music.isChecked());
		music.performClick();
		// Only the OK click finishes the dialog, which back() asserts; clicking the checkbox alone
		// saves nothing that is checked here.
		sound.findViewById(R.id.ok_b).performClick();
		back(street, sound);
		// A missing key reads as true, so this check can pass without a saved value only when
		// music is expected on afterwards.
		assertEquals(!expectedBefore, street.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("playMusic", true));
	}

	@Test
	public void musicGoesOffAndOnAndPlaysTheNextSongWhenOneEnds() {
		StreetActivity street = openStreet();
		MediaPlayer first = musicPlayer();
		assertTrue(first.isPlaying());

		switchMusic(street, true);
		// Turning music off releases the player: no current player remains and the shadow of the
		// first one reports END.
		assertNull(musicPlayer());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

		switchMusic(street, false);
		MediaPlayer player = musicPlayer();
		assertTrue(player.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // songs last 1000 ms
		// After 1500 ms the first 1000 ms song has ended, so a player still playing here shows the
		// next song was started.
		assertTrue(musicPlayer().isPlaying());
	}

	// ---- 3. language

	@Test
	public void czechRestartsTheScreenInCzech() {
		StreetActivity street = openStreet();
		SettingsActivity settings = openDialog(street, R.id.menu_item_settings_b, SettingsActivity.class);
		// English is the selected language when the dialog opens.
		assertTrue(((android.widget.RadioButton) settings.findViewById(R.id.english_rb)).isChecked());
		settings.findViewById(R.id.czech_rb).performClick();
		settings.findViewById(R.id.ok_b).performClick();
		back(street, settings);

		// Choosing a language finishes the old street screen; followStreet picks up the street
		// screen started in its place.
		StreetActivity czech = followStreet(street);
		assertTrue(street.isFinishing());
		// The choice also reaches the server, which stores cs_CZ as player 1001's locale.
		assertEquals("cs_CZ", server.world.player(1001).locale);
		assertEquals("Zlaťáky: 5000", text(czech, R.id.gold_tv));
		// A menu cell's second child is its label, so the stats cell reads in Czech after the
		// restart.
		assertEquals("Statistiky", ((TextView) ((ViewGroup) czech.findViewById(R.id.menu_item_stats_b)).getChildAt(1)).getText().toString());
	}

	// ---- 4. advertisement rate

	@Test
	public void adsRateIsSavedAndShownInTheStats() {
		StreetActivity street = openStreet();
		AdsActivity ads = openDialog(street, R.id.menu_item_ads_b, AdsActivity.class);
		SeekBar bar = ads.findViewById(R.id.ratio_sb);
		// The bar runs from 0 to 30 and starts at the radio's current rate of 10.
		assertEquals(30, bar.getMax());
		assertEquals(10, bar.getProgress());
		bar.setProgress(25);
		// The info text follows the bar at once: 25 % is shown as level 2.5, the percentage
		// divided by ten.
		assertEquals("Advertising: 25 % (level 2.5)", text(ads, R.id.ads_info_tv));
		ads.findViewById(R.id.ok_b).performClick();
		back(street, ads);
		// The new rate is sent after the dialog returns; waiting for the progress dialog to go
		// makes sure the server has stored 25 before it is read.
		idleUntilDone(street);
		assertEquals(25, jansRadio().advertisementRate);

		// A stats dialog opened afterwards shows the new rate.
		StatsActivity stats = openDialog(street, R.id.menu_item_stats_b, StatsActivity.class);
		assertEquals("25 %", text(stats, R.id.ads_tv));
	}

	// ---- 5. expand studio

	private static int tilesInARow(RadioActivity radio) {
		// Counts the entries of row 0 up to the first null and takes that as the studio's width;
		// row 0 must hold a null after the studio's tiles for the loop to stop.
		int n = 0;
		while (radio.getRadioTycoon().getRadioMap().tiles[0][n] != null) {
			n++;
		}
		return n;
	}

	@Test
	public void expandOffersOnlyTheNextSizeAndGrowsTheStudio() {
		StreetActivity street = openStreet();
		// The own radio opens straight from this cell without a dialog, so follow is used instead
		// of openDialog.
		tapMenuCell(street, R.id.menu_item_street_b); // My radio
		RadioActivity radio = follow(street, RadioActivity.class);
		// Waiting for the radio's progress dialog lets the map be built before its width is
		// counted.
		idleUntilDone(radio);
		assertEquals(6, tilesInARow(radio));

		ExpandActivity expand = openDialog(radio, R.id.menu_item_expand_b, ExpandActivity.class);
		ListView list = expand.findViewById(R.id.list);
		shadowOf(list).populateItems();
		assertEquals(3, list.getCount()); // sizes 6, 8, 10 up to level 2; 12 needs level 3
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2)); // 10 x 10: not yet
		// A refused size leaves the dialog open.
		assertFalse(expand.isFinishing());
		// Position 1 is 8 x 8, the next size after the current 6 x 6.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		back(radio, expand);
		idleUntilDone(radio);
		// The server stores size 8 and charges 800: 5000 - 800 = 4200; the client's map and radio
		// info show 8 once the reload has finished.
		assertEquals(8, jansRadio().size);
		assertEquals(4200, jansRadio().gold);
		assertEquals(8, tilesInARow(radio));
		assertEquals(8, radio.getRadioTycoon().getRadioInfo().studioSize);
	}

	@Test
	public void expandWithoutEnoughGoldOffersNoSize() {
		jansRadio().gold = 799; // the next size costs 800
		ExpandActivity expand = openDialog(openStreet(), R.id.menu_item_expand_b, ExpandActivity.class);
		ListView list = expand.findViewById(R.id.list);
		shadowOf(list).populateItems();
		// Position 1 is the next size; with 799 gold against a price of 800 the click is refused
		// and the dialog stays open.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		assertFalse(expand.isFinishing());
	}

	// ---- 6. go bankrupt

	private static void confirmBankrupt(StreetActivity street) {
		// This cell starts no activity; it shows a confirmation dialog, and its positive button
		// sends the request.
		tapMenuCell(street, R.id.menu_item_bancrupt_b);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		((android.app.AlertDialog) confirm).getButton(Dialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void bankruptRemovesTheRadioAndTheNextStartCreatesANewOne() {
		// The server must allow bankruptcy here, otherwise it refuses, as in the next test.
		jansRadio().bankrotable = true;
		// Starting from the dashboard lets the same dashboard start the game again once the street
		// screen has closed.
		DashboardActivity dashboard = launch();
		dashboard.findViewById(R.id.dashboard_start_game_b).performClick();
		StreetActivity street = followStreet(dashboard);

		confirmBankrupt(street);
		idleUntil("the game to close", street::isFinishing);
		// The server no longer holds a radio for the player.
		assertNull(jansRadio());

		dashboard.findViewById(R.id.dashboard_start_game_b).performClick();
		// Without a radio, starting the game leads to the name picker for a new one.
		follow(dashboard, PickNameActivity.class);
	}

	@Test
	public void bankruptRefusedShowsTheServersMessage() {
		// Allowed while the street screen loads, so the cell is enabled, then disallowed on the
		// server, so the confirmed request meets a refusal.
		jansRadio().bankrotable = true;
		StreetActivity street = openStreet();
		jansRadio().bankrotable = false;

		confirmBankrupt(street);
		idleUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		// The toast carries the server's error text.
		assertEquals("Operation not permitted: You cannot go bankrupt now.", ShadowToast.getTextOfLatestToast());
		assertFalse(street.isFinishing());
	}

	@Test
	public void adsAndBankruptCellsAreDisabledWhenTheRadioMayNot() {
		jansRadio().canSetAdvertisementRate = false;
		StreetActivity street = openStreet();
		// The loading dialog is the latest one before the taps; while it stays the latest and no
		// activity has started, neither the confirmation nor the ads dialog opened.
		Dialog loading = ShadowDialog.getLatestDialog();
		tapMenuCell(street, R.id.menu_item_ads_b);
		tapMenuCell(street, R.id.menu_item_bancrupt_b);
		assertNull(shadowOf(street).getNextStartedActivity());
		assertEquals(loading, ShadowDialog.getLatestDialog());
	}

	/** A cell declared with a click handler, as a layout's android:onClick does, and a bare cell given a listener. */
	@Test
	public void cellsWithAnXmlClickHandlerOrWithoutAnIconTakeClicks() {
		StreetActivity street = openStreet();
		// An onClick attribute naming a method makes the item's first child take clicks;
		// performClick returns true only when a click handler ran.
		GameMenuItem declared = new GameMenuItem(street,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.onClick, "doCancelPositionDialog").build());
		assertTrue(declared.getChildAt(0).performClick());
		// A cell built without attributes has no icon; once given a listener and enabled, the cell
		// itself takes the click.
		GameMenuItem bare = new GameMenuItem(street);
		bare.setOnClickListener(v -> { });
		bare.setEnabled(true);
		assertTrue(bare.performClick());
	}

	// ---- 7. invite friends

	/** The phone's contacts: name, e-mail or phone number, one row each. */
	private static class Contacts extends ContentProvider {
		/**
		 * Each row is a pair, a display name and then one address; the row's index serves as the
		 * contact id.
		 */
		final String[][] rows;

		Contacts(String[]... rows) {
			this.rows = rows;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor's columns come from the caller's projection, and every added row holds
			// two values, so the projection must name two columns.
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < rows.length; i++) {
				// A name filter under /contacts/filter/ returns the id and name of each row whose
				// name contains the last path segment.
				if (uri.getPath().startsWith("/contacts/filter/") && rows[i][0].contains(uri.getLastPathSegment())) {
					c.addRow(new Object[] { i, rows[i][0] });
				} else if (uri.getPath().equals("/data") && args[0].equals(String.valueOf(i))
						&& args[1].equals(rows[i][1].contains("@") ? ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
						: ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
					// A /data lookup returns the address when args[0] is the row's index and
					// args[1] is the e-mail item type for an address containing "@", or the phone
					// item type for any other.
					c.addRow(new Object[] { i, rows[i][1] });
				}
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Type, insert, delete and update answer null or zero without touching the rows.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Invite: the friend list with pictures, a tap on a friend looks the name up in the contacts. */
	private ChooseContactActivity chooseContactFor(String friend, Contacts contacts) {
		// Registered before the street opens, so contact lookups under the contacts authority
		// reach this provider.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, contacts);
		StreetActivity street = openStreet();
		FriendsActivity friends = openDialog(street, R.id.menu_item_invite_b, FriendsActivity.class);
		ListView list = friends.findViewById(R.id.list);
		// The friend list loads in the background; an adapter being set marks it as loaded.
		idleUntil("the friends", () -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		int i = 0;
		// The row's first text must be a prefix of the given name; the friend must be listed, or
		// the loop runs past the rows.
		while (!friend.startsWith(text(list.getChildAt(i), R.id.item_first_tv))) {
			i++;
		}
		View row = list.getChildAt(i);
		idleUntil("the picture", () -> ((ImageView) row.findViewById(R.id.item_iv)).getDrawable() != null);
		list.performItemClick(row, i, list.getItemIdAtPosition(i));
		// Tapping a friend starts the contact chooser, which either sends at once or lists several
		// contacts.
		return follow(friends, ChooseContactActivity.class);
	}

	/** The chooser the invitation went through, and the invitation in it. */
	private static Intent invitation(Activity from) {
		// The invitation is wrapped in a chooser whose inner intent is EXTRA_INTENT;
		// getNextStartedActivity takes the started intent off the queue, so each call reads the
		// next one.
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void invitingAFriendWithOneEmailSendsTheEmail() {
		// A single contact with an e-mail address is sent to at once as an HTML mail, and the
		// chooser closes.
		ChooseContactActivity choose = chooseContactFor("Eva Svobodova", new Contacts(new String[] { "Eva Svobodova", "eva@example.com" }));
		Intent mail = invitation(choose);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/html", mail.getType());
		assertEquals("eva@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(choose.isFinishing());
	}

	@Test
	public void inviteListsSeveralContactsAndTextsAPhone() {
		ChooseContactActivity choose = chooseContactFor("Petr Dvorak", new Contacts(
				new String[] { "Petr Dvorak", "petr@example.com" }, new String[] { "Petr Dvorak", "+420 777 123 456" }));
		// Two matching contacts keep the chooser open for a choice.
		assertFalse(choose.isFinishing());
		ListView list = choose.findViewById(R.id.list);
		shadowOf(list).populateItems();
		assertEquals(4, list.getCount()); // "not in the list" above and below the two contacts
		// Position 2 is the second contact, the phone number, so the invite goes out as an SMS
		// view intent with the number in "address".
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
		Intent sms = invitation(choose);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("+420 777 123 456", sms.getStringExtra("address"));
	}

	@Test
	public void inviteWithoutAContactSendsTheGeneralText() {
		// With no matching contact the chooser sends a plain-text invite and shows a toast naming
		// the friend.
		ChooseContactActivity choose = chooseContactFor("Lucie Cerna", new Contacts());
		Intent send = invitation(choose);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(choose.getString(R.string.msg_no_contact_available, "Lucie Cerna"), ShadowToast.getTextOfLatestToast());
	}

	// ---- 8. finish

	@Test
	public void finishClosesTheGameBackToTheDashboard() {
		StreetActivity street = openStreet();
		// This cell opens no dialog: the street screen finishes at once with RESULT_CLOSE_ALL.
		tapMenuCell(street, R.id.menu_item_finish_b);
		assertTrue(street.isFinishing());
		assertEquals(RadioTycoonGameActivity.RESULT_CLOSE_ALL, shadowOf(street).getResultCode());
	}
}
