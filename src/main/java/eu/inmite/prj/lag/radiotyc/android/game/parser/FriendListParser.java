/*
 * Builds a map of friends' radios, keyed by user id, from response/data/friends/friend. Each
 * friend element starts a new RadioInfo, and the field listeners fill its user id, name, picture,
 * antenna and employee flag. The nested radioInfo element is filled by a RadioInfoParser pointed
 * at that same object, so friend data and radio data share one RadioInfo. The friend is stored
 * when its element closes.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import eu.inmite.prj.lag.radiotyc.android.game.model.RadioInfo;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FriendListParser {

	private Map<Long, RadioInfo> friendList;
	private RadioInfo friend;

	public FriendListParser(Map<Long, RadioInfo> friendList) {
		this.friendList = friendList;
	}

	public FriendListParser() {
	}

	void parseElement(Element e) {
		// friendList
		final Element friendEl = e.getChild("friend");
		friendEl.setStartElementListener(new StartElementListener() {

			public void start(Attributes attributes) {
				// friend is the target of every child listener until the next friend element
				// starts.
				friend = new RadioInfo();
			}
		});
		friendEl.setEndElementListener(new EndElementListener() {
			public void end() {
				// Keyed by userId, so a later friend with the same id replaces the earlier one.
				friendList.put(friend.userId, friend);
			}
		});

		// data/userId
		final Element userIdEl = friendEl.getChild("userId");
		userIdEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				// Long.parseLong throws NumberFormatException on empty text, so each friend
				// element needs a numeric userId.
				friend.userId = Long.parseLong(body);
			}
		});

		// data/name
		final Element nameEl = friendEl.getChild("name");
		nameEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				friend.userName = body;
			}
		});

		// data/picture
		final Element pictureEl = friendEl.getChild("picture");
		pictureEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				friend.picture = body;
			}
		});

		// data/antennaId, -1 when there is no antenna
		final Element antennaIdEl = friendEl.getChild("antennaId");
		antennaIdEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				friend.antennaId = "".equals(body) ? -1 : Integer.parseInt(body);
			}
		});

		// data/isEmployee
		final Element isEmployeeEl = friendEl.getChild("isEmployee");
		isEmployeeEl.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Empty text counts as not an employee.
				friend.isEmployee = "".equals(body) ? false : Boolean.parseBoolean(body);
			}
		});

		// radioInfo
		final Element radioInfoEl = friendEl.getChild("radioInfo");
		final RadioInfoParser radioInfoParser = new RadioInfoParser();
		radioInfoParser.parseElement(radioInfoEl);
		radioInfoEl.setStartElementListener(new StartElementListener() {

			public void start(Attributes attributes) {
				// No new object here: the RadioInfoParser writes into the current friend itself.
				radioInfoParser.setRadioInfo(friend);
			}
		});
	}

	Map<Long, RadioInfo> getFriendList() {
		return friendList;
	}

	void setFriendList(Map<Long, RadioInfo> friendList) {
		this.friendList = friendList;
	}

	public static Map<Long, RadioInfo> parse(String data) throws SAXException {
		// header and footer of answer
		RootElement root = new RootElement("response");

		// construction of map
		Map<Long, RadioInfo> friendList = new LinkedHashMap<Long, RadioInfo>();
		FriendListParser friendListParser = new FriendListParser(friendList);

		// parse to friend list
		friendListParser.parseElement(root.getChild("data").getChild("friends"));

		// try parse, response will be filled with new node contents
		Xml.parse(data, root.getContentHandler());

		return friendList;
	}

	public static void parse(RadioTycoon radioTycoon, String data) throws SAXException {
		// Replaces the game's friend radios with the newly parsed map.
		radioTycoon.setFriendRadios(parse(data));
	}

}
