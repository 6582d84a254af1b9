/*
 * Builds a map of desks, keyed by desk id, from response/data/desks/desk. Each desk element starts
 * a new Desk, held in the desk field, whose own listeners fill the id, main item and state. A
 * DeskClassParser and an ItemParser are each created once and pointed at a new object whenever
 * their element starts; they fill the desk class and the desk's items. The desk is put into the
 * map when its element closes.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import eu.inmite.android.lib.game.Consts;
import eu.inmite.prj.lag.radiotyc.android.game.model.Desk;
import eu.inmite.prj.lag.radiotyc.android.game.model.DeskClass;
import eu.inmite.prj.lag.radiotyc.android.game.model.Item;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeskListParser {

	private Map<Integer, Desk> deskList;

	private Desk desk;

	public DeskListParser(Map<Integer, Desk> deskList) {
		this.deskList = deskList;
	}

	public DeskListParser() {
	}

	void parseElement(Element e) {

		// desks
		final Element deskEl = e.getChild("desk");
		// Start and end listeners bracket each desk. Creating it here makes every child listener
		// write into this desk, and the end listener stores it under whatever id was read.
		deskEl.setStartElementListener(new StartElementListener() {

			public void start(Attributes attributes) {
				desk = new Desk();
			}
		});
		deskEl.setEndElementListener(new EndElementListener() {
			public void end() {
				// A repeated id replaces the earlier desk in the map.
				deskList.put(desk.id, desk);
			}
		});

		// data/id
		final Element deskIdEl = deskEl.getChild("id");
		deskIdEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				desk.id = Integer.parseInt(body);
			}
		});

		// data/mainItemId
		final Element mainItemIdEl = deskEl.getChild("mainItemId");
		mainItemIdEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				// An empty mainItemId means no main item and is stored as -1.
				desk.mainItemId = "".equals(body) ? -1 : Integer.parseInt(body);
			}
		});

		// data/state: -1 unknown, 1 active, 2 nonactive, 3 ready
		final Element stateEl = deskEl.getChild("state");
		stateEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				desk.state = Consts.NONE;
				if (Consts.CODE_DESK_STATE_ACTIVE.equals(body)) {
					desk.state = Consts.DESK_STATE_ACTIVE;
				} else if (Consts.CODE_DESK_STATE_NONACTIVE.equals(body)) {
					desk.state = Consts.DESK_STATE_NONACTIVE;
				} else if (Consts.CODE_DESK_STATE_READY.equals(body)) {
					desk.state = Consts.DESK_STATE_READY;
				}
			}
		});

		// deskClass
		final Element deskClassEl = deskEl.getChild("deskClass");
		final DeskClassParser deskClassParser = new DeskClassParser();
		deskClassParser.parseElement(deskClassEl);
		deskClassEl.setStartElementListener(new StartElementListener() {

			public void start(Attributes attributes) {
				// A new DeskClass for each desk keeps desks from sharing one class object.
				desk.deskClass = new DeskClass();
				deskClassParser.setDeskClass(desk.deskClass);
			}
		});

		// items
		Element itemEl = deskEl.getChild("items").getChild("item");
		final ItemParser itemParser = new ItemParser();
		itemParser.parseElement(itemEl);
		itemEl.setStartElementListener(new StartElementListener() {

			public void start(Attributes attributes) {
				// Each item is added to the current desk first and then handed to the ItemParser,
				// so items keep document order.
				Item i = new Item();
				desk.items.add(i);
				itemParser.setItem(i);
			}
		});
	}

	Map<Integer, Desk> getDeskList() {
		return deskList;
	}

	void setDeskList(Map<Integer, Desk> deskList) {
		this.deskList = deskList;
	}

	public static Map<Integer, Desk> parse(String data) throws SAXException {
		// header and footer of answer
		RootElement root = new RootElement("response");

		// construction of map
		Map<Integer, Desk> deskList = new LinkedHashMap<Integer, Desk>();
		DeskListParser deskListParser = new DeskListParser(deskList);

		// parse to desk list
		deskListParser.parseElement(root.getChild("data").getChild("desks"));

		// try parse, response will be filled with new node contents
		Xml.parse(data, root.getContentHandler());

		return deskList;
	}

	public static void parse(RadioTycoon radioTycoon, String data) throws SAXException {
		// Replaces the game's desks with the newly parsed map.
		radioTycoon.setDesks(parse(data));
	}

}
