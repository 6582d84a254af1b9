/*
 * Exercises in-game messages through Robolectric against the test server: the message list, a
 * single message built from HTML with embedded image markers, a pushed message that the player
 * confirms, and the timed notification bar. Opening the street pushes a seeded unread sponsor
 * message worth 250 gold as a MessageActivity, so several tests follow it first or leave it open.
 * A confirmation travels from the message's result through the game screen to the server. statusOf
 * polls the client's copy of the message list, under its lock, until the expected status appears.
 */
package eu.inmite.prj.lag.radiotyc.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import eu.inmite.prj.lag.radiotyc.android.AppTest;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.Resources;
import eu.inmite.prj.lag.radiotyc.android.activity.game.radio.RadioActivity;
import eu.inmite.prj.lag.radiotyc.android.activity.game.street.StreetActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.MessageActivity;
import eu.inmite.prj.lag.radiotyc.android.game.activity.MessagesActivity;
import eu.inmite.prj.lag.radiotyc.android.game.model.Message;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;
import eu.inmite.prj.lag.radiotyc.standin.World;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Messages from a game screen as the app joins them: the list, a pushed message and its
 * confirmation through MessagingService, and notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTest {

	@Test
	public void listShowsReadAndUnreadAndAMessageWithItsImages() {
		World.Message pictures = server.world.addMessage(jansRadio(), "INFORMATION",
				"<p>Hello</p><!-- image(24,1) --><p>A desk</p><!-- image(3,2) --><!-- image(2,3) --><!-- image(4,4) --><p>Staff</p>", 0);
		// Marked read so that its row shows the read icon, while the seeded sponsor message stays
		// unread.
		pictures.read = true;
		StreetActivity street = openStreet();
		follow(street, MessageActivity.class); // the unread sponsor message pushed by the service, left open

		tapMenuCell(street, R.id.menu_item_messages_b);
		MessagesActivity list = follow(street, MessagesActivity.class);
		ListView lv = list.findViewById(R.id.list);
		assertEquals(3, lv.getAdapter().getCount()); // newest first: pictures, sponsor (unread), welcome
		assertRow(lv, 0, R.drawable.menulist_prectena, "Hello");
		assertRow(lv, 1, R.drawable.menulist_neprectena_zprava, "A sponsor likes your station and sends you 250 gold.");
		assertRow(lv, 2, R.drawable.menulist_prectena, "Welcome to your new radio station!");

		screenshot(list, null, "messages");
		// A null view is enough for performItemClick here; position 0 is the newest entry, the
		// message with pictures.
		lv.performItemClick(null, 0, 0);
		MessageActivity message = follow(list, MessageActivity.class);
		screenshot(message, null, "message");
		ViewGroup parts = message.findViewById(R.id.messages);
		assertEquals(4, parts.getChildCount()); // three paragraphs, a row of images after the third
		assertEquals("A desk", ((TextView) parts.getChildAt(1)).getText().toString().trim());
		// The marker before "A desk", image(24,1), is checked as that paragraph's left compound
		// drawable with icon 24.
		assertEquals(Resources.getIcon(24), shadowOf(((TextView) parts.getChildAt(1)).getCompoundDrawables()[0]).getCreatedFromResId());
		LinearLayout images = parts.getChildAt(3).findViewById(R.id.main);
		// The three later markers are checked in order: image(3,2) as getAvatar(3, 5), image(2,3)
		// as role 2 and image(4,4) as menu icon 4.
		assertEquals(Resources.getAvatar(3, 5), resId((ImageView) images.getChildAt(0)));
		assertEquals(Resources.getRole(2), resId((ImageView) images.getChildAt(1)));
		assertEquals(Resources.getMenuIcon(4), resId((ImageView) images.getChildAt(2)));
		// An already read message offers plain OK; an unread pushed one offers the confirm label
		// instead, as the next test shows.
		assertEquals(message.getString(R.string.l_ok), text(message, R.id.ok_b));
	}

	@Test
	public void emptyListShowsItsToast() {
		clearSeededMessages();
		StreetActivity street = openStreet();
		tapMenuCell(street, R.id.menu_item_messages_b);
		MessagesActivity list = follow(street, MessagesActivity.class);
		// With no messages the list shows its empty view and a toast as well.
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
		assertEquals(list.getString(R.string.msg_messages_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushedMessageConfirmedAddsGoldRunsItsActionAndPushesTheNext() {
		World.Message sponsor = seededSponsorMessage();
		sponsor.action = 1; // to the radio, from the street
		StreetActivity street = openStreet();
		MessageActivity message = follow(street, MessageActivity.class);
		// An unread pushed message asks for confirmation rather than a plain OK.
		assertEquals(message.getString(R.string.l_confirm_message), text(message, R.id.ok_b));
		message.findViewById(R.id.ok_b).performClick();
		// The OK result reaches the street screen, which sends the confirmation.
		deliverResult(street, message);

		RadioTycoon game = RadioTycoon.get(street);
		// Waits for the client's copy of the message to reach status 3, the status a successful
		// confirmation ends in here.
		idleUntil("the confirmation", () -> statusOf(game, sponsor.id) == 3);
		assertTrue(sponsor.read);
		// Gold rises by the sponsor's 250, from 5000 to 5250, on the server and in the client's
		// radio info; template 4 is recorded as read.
		assertEquals(5250, jansRadio().gold);
		assertEquals(5250, game.getRadioInfo().gold);
		assertTrue(game.getReadTemplates().contains(4));
		// The message's action 1 started the radio screen from the street.
		RadioActivity radio = follow(street, RadioActivity.class);

		// the follow-up comes to the screen now in front after the confirmed message's delay (3 s)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		// After 2900 ms nothing has started; 100 ms more reaches the 3000 ms delay, and the
		// follow-up opens over the radio screen.
		assertEquals(null, shadowOf(radio).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		MessageActivity next = follow(radio, MessageActivity.class);
		assertEquals("Thank the sponsor on air tomorrow morning.", ((TextView) ((ViewGroup) next.findViewById(R.id.messages)).getChildAt(0)).getText().toString().trim());
	}

	@Test
	public void failedConfirmationChangesNothing() {
		World.Message sponsor = seededSponsorMessage();
		StreetActivity street = openStreet();
		MessageActivity message = follow(street, MessageActivity.class);
		jansRadio().messages.remove(sponsor); // the server refuses: no such message
		message.findViewById(R.id.ok_b).performClick();
		deliverResult(street, message);

		RadioTycoon game = RadioTycoon.get(street);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The status stays 2 and the gold stays 5000, and no screen starts even after 5 s, longer
		// than the 3 s follow-up delay.
		assertEquals(2, statusOf(game, sponsor.id));
		assertEquals(5000, game.getRadioInfo().gold);
		assertEquals(null, shadowOf(street).getNextStartedActivity());
	}

	@Test
	public void messageConfirmedFromTheListIsConfirmedOnTheServer() {
		World.Message sponsor = seededSponsorMessage();
		StreetActivity street = openStreet();
		follow(street, MessageActivity.class); // pushed, left open

		tapMenuCell(street, R.id.menu_item_messages_b);
		MessagesActivity list = follow(street, MessagesActivity.class);
		((ListView) list.findViewById(R.id.list)).performItemClick(null, 0, 0);
		MessageActivity message = follow(list, MessageActivity.class);
		message.findViewById(R.id.ok_b).performClick();
		// Results go back in stack order, message to list and then list to street, so the street
		// screen receives the list's result last.
		deliverResult(list, message);
		deliverResult(street, list);

		RadioTycoon game = RadioTycoon.get(street);
		idleUntil("the confirmation", () -> statusOf(game, sponsor.id) == 3);
		assertTrue(sponsor.read);
		assertEquals(5250, game.getRadioInfo().gold);
	}

	@Test
	public void notificationsCountDownAndATapDismisses() {
		server.world.addMessage(jansRadio(), 3); // a second notification
		StreetActivity street = openStreet();
		ViewGroup bar = street.findViewById(R.id.notification_bar);
		idleUntil("the notifications", () -> bar.getChildCount() == 2);
		TextView text = bar.getChildAt(0).findViewById(R.id.message_tv), time = bar.getChildAt(0).findViewById(R.id.time_tv);
		assertEquals("A listener called in to praise your morning show.", text.getText().toString());
		// Each notification starts at 10 seconds and counts down once a second: 10 now, then 9
		// after idling 1 s.
		assertEquals(street.getString(R.string.l_notif_time, 10), time.getText().toString());
		screenshot(street, null, "notifications");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(street.getString(R.string.l_notif_time, 9), time.getText().toString());

		bar.getChildAt(0).performClick();
		// A tap removes the first at once; the second goes after the remaining 9 s, 1 + 9 = 10 s
		// in all.
		assertEquals(1, bar.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(0, bar.getChildCount());
	}

	/** The user's seeded unread message (a sponsor's 250 gold, template 4). */
	private World.Message seededSponsorMessage() {
		for (World.Message m : jansRadio().messages) {
			// Finds the seeded message by template 4; throwing AssertionError fails the test when
			// the seed lacks it.
			if (m.templateId == 4) {
				return m;
			}
		}
		throw new AssertionError();
	}

	private static int statusOf(RadioTycoon game, int id) {
		// Scanning under the list's monitor keeps the read consistent with other code that locks
		// the same list; -1 means the client does not hold the message.
		synchronized (game.getMessages()) {
			for (Message m : game.getMessages()) {
				if (m.id == id) {
					return m.status;
				}
			}
		}
		return -1;
	}

	private static void assertRow(ListView lv, int position, int icon, String text) {
		// Builds the row straight from the adapter, so the check does not wait for the ListView to
		// lay out its children; only the start of the text is compared.
		View row = lv.getAdapter().getView(position, null, lv);
		assertEquals(icon, resId(row.findViewById(R.id.item_iv)));
		assertTrue(text(row, R.id.item_tv).startsWith(text));
	}
}
