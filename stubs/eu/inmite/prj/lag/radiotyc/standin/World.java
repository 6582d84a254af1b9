/*
 * Stand-in for the game's server (its in-memory state), used because the real server cannot be had
 * here. It keeps only what the app reads back; the catalogue comes from catalogue.xml beside this file.
 */
package eu.inmite.prj.lag.radiotyc.standin;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Players by Facebook uid, sessions and the catalogue. Public fields are the test surface, e.g.
 * {@code world.player(1001).radio.gold = 5}.
 */
public class World {

	static final String CATALOGUE = "stubs/eu/inmite/prj/lag/radiotyc/standin/catalogue.xml";

	/** Defaults every item class gets, so that no field the parsers treat as "0 = blocked" is absent. */
	private static final String[][] ITEM_CLASS_DEFAULTS = { { "id", "" }, { "iconId", "" }, { "name", "" },
			{ "description", "" }, { "typeId", "" }, { "kind", "" }, { "levelFrom", "" }, { "levelTo", "" },
			{ "dateFrom", "" }, { "dateTo", "" }, { "sizeColumn", "1" }, { "sizeRow", "1" }, { "lifetime", "" },
			{ "buyable", "true" }, { "buyCost", "0" }, { "upgradeable", "false" }, { "upgradeCost", "" },
			{ "upgradeToItem", "" }, { "repairable", "false" }, { "repairCost", "" }, { "activable", "false" },
			{ "activateCost", "" }, { "deskItem", "false" }, { "requiredDeskClasses", "" },
			{ "requiredMessageTemplateId", "" }, { "requiredRating", "0" }, { "requiredReputation", "0" },
			{ "maxCount", "" }, { "inputCount", "" }, { "maxRatings", "" }, { "genre", "" } };

	public final Map<Long, Player> players = new LinkedHashMap<>();
	public final Map<String, Long> sessions = new HashMap<>();
	public final Map<String, Map<Integer, Map<String, String>>> catalogue = new HashMap<>();
	private int nextId = 1000;

	public static class Player {
		public final long uid;
		public String firstName, lastName, locale = "en_US";
		/** Null until createNewRadio.x (and again after removeRadio.x). */
		public Radio radio;

		public Player(long uid, String firstName, String lastName) {
			this.uid = uid;
			this.firstName = firstName;
			this.lastName = lastName;
		}
	}

	public static class Radio {
		public String name;
		public int avatarStyle = 1;
		public double latitude, longitude;
		public int level = 1, ratings, reputation, gold = 1000;
		public int advertisementRate, minAdvertisementRate = 0, maxAdvertisementRate = 30;
		public boolean canSetAdvertisementRate, bankrotable;
		public int studioSizeId = 1, size = 6, buildingSize = 1;
		/** Styles (TILE / WALL item class ids), [row-1][column-1] and [side-1][position-1]. */
		public final int[][] tileStyles = new int[18][18];
		public final int[][] wallStyles = new int[2][18];
		/** Every item the radio owns: placed, stored, not placeable and the antenna. */
		public final List<Item> items = new ArrayList<>();
		public final List<Avatar> avatars = new ArrayList<>();
		public final List<Message> messages = new ArrayList<>();
		public final Set<Integer> readTemplates = new TreeSet<>();

		public Radio(String name) {
			this.name = name;
			for (int[] row : tileStyles) Arrays.fill(row, 1);
			for (int[] side : wallStyles) Arrays.fill(side, 5);
		}
	}

	public static class Item {
		public int id;
		public Map<String, String> cls;
		/** "tile", "wall", "repository", "notPlaceable" or "antenna". */
		public String place;
		/** tile: row, column; wall: side (1 right, 2 left), position. All 1-based, as on the wire. */
		public int a, b, facing = 1;
		public String state = "ACTIVE";
		public Date operatingStart, operating;
	}

	public static class Avatar {
		public int avatarId, deskId = -1, style = 1, energy = 100, maxEnergy = 100, roleId = 1;
		public long userId;
		public String firstName, lastName;
		public boolean tired;
	}

	public static class Message {
		public int id, templateId = -1, addGold, action, delay, next = -1;
		public String type = "INFORMATION", text = "";
		public boolean read, delivered;
	}

	public World() {
		loadCatalogue();
		seed();
	}

	public Player player(long uid) {
		return players.get(uid);
	}

	public int newId() {
		return nextId++;
	}

	public Map<String, String> get(String kind, int id) {
		return catalogue.get(kind).get(id);
	}

	public Item newItem(Radio r, int classId, String place, int a, int b, int facing) {
		Item it = new Item();
		it.id = newId();
		it.cls = get("itemClass", classId);
		it.place = place;
		it.a = a;
		it.b = b;
		it.facing = facing;
		r.items.add(it);
		return it;
	}

	public Avatar newAvatar(Radio r, Player who, int style, int roleId, int energy) {
		Avatar av = new Avatar();
		av.avatarId = newId();
		av.userId = who.uid;
		av.firstName = who.firstName;
		av.lastName = who.lastName;
		av.style = style;
		av.roleId = roleId;
		av.energy = energy;
		av.tired = energy < 30;
		r.avatars.add(av);
		return av;
	}

	/** A message from a template of the catalogue, unread and not yet delivered. */
	public Message addMessage(Radio r, int templateId) {
		Map<String, String> t = get("template", templateId);
		Message m = addMessage(r, t.get("type"), t.get("text"), num(t, "addGold", 0));
		m.templateId = templateId;
		m.delay = num(t, "delay", 0);
		m.next = num(t, "next", -1);
		return m;
	}

	/** A message of a type CONFIRM, INFORMATION or NOTIFICATION with an HTML body. */
	public Message addMessage(Radio r, String type, String html, int addGold) {
		Message m = new Message();
		m.id = newId();
		m.type = type;
		m.text = html;
		m.addGold = addGold;
		r.messages.add(m);
		return m;
	}

	/** The desk class whose main item is this item, or null. */
	public Map<String, String> deskClass(Item it) {
		for (Map<String, String> dc : catalogue.get("deskClass").values()) {
			if (dc.get("item").equals(it.cls.get("id"))) return dc;
		}
		return null;
	}

	/** Desks are the placed desk items (desk id = item id); avatars are seated by role. */
	public void fixDesks(Radio r) {
		Map<Integer, Item> desks = new LinkedHashMap<>();
		for (Item it : r.items) {
			if ("tile".equals(it.place) && deskClass(it) != null) desks.put(it.id, it);
		}
		for (Avatar av : r.avatars) {
			Item d = desks.get(av.deskId);
			if (d == null || num(deskClass(d), "role", 0) != av.roleId) av.deskId = -1;
		}
		for (Item d : desks.values()) {
			int role = num(deskClass(d), "role", 0);
			boolean staffed = role == 0;
			for (Avatar av : r.avatars) staffed |= av.deskId == d.id;
			for (Avatar av : r.avatars) {
				if (!staffed && av.deskId == -1 && av.roleId == role) {
					av.deskId = d.id;
					staffed = true;
				}
			}
		}
	}

	public static int num(Map<String, String> m, String key, int none) {
		String v = m.get(key);
		return v == null || v.isEmpty() ? none : Integer.parseInt(v);
	}

	private void loadCatalogue() {
		try {
			File f = new File(CATALOGUE);
			InputStream in = f.exists() ? Files.newInputStream(f.toPath()) : World.class.getResourceAsStream("catalogue.xml");
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			in.close();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element)) continue;
				Map<String, String> rec = new LinkedHashMap<>();
				if (n.getNodeName().equals("itemClass")) {
					for (String[] d : ITEM_CLASS_DEFAULTS) rec.put(d[0], d[1]);
				}
				NamedNodeMap attrs = n.getAttributes();
				for (int i = 0; i < attrs.getLength(); i++) rec.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
				if (!n.getTextContent().trim().isEmpty()) rec.put("text", n.getTextContent().trim());
				catalogue.computeIfAbsent(n.getNodeName(), k -> new LinkedHashMap<>()).put(Integer.valueOf(rec.get("id")), rec);
			}
			for (Map<String, String> dc : catalogue.get("deskClass").values()) {
				get("itemClass", Integer.parseInt(dc.get("item"))).put("deskItem", "true");
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + CATALOGUE + " (run from the project root)", e);
		}
	}

	/**
	 * 1001 Jan Novak: a 6x6 studio (size id 1) with a central mix, a DJ desk and a news desk, a broken
	 * amplifier, a paused jukebox, a double sofa, a record shelf, three wall items (one double), antenna
	 * 100, three avatars (two at desks), stored and not placeable items, two unread messages.
	 * 1002 Eva Svobodova and 1003 Petr Dvorak have small radios; 1004 Lucie Cerna has none.
	 */
	private void seed() {
		Player jan = new Player(1001, "Jan", "Novak"), eva = new Player(1002, "Eva", "Svobodova");
		Player petr = new Player(1003, "Petr", "Dvorak"), lucie = new Player(1004, "Lucie", "Cerna");
		for (Player p : new Player[] { jan, eva, petr, lucie }) players.put(p.uid, p);

		Radio r = jan.radio = new Radio("Radio Jan");
		r.level = 2;
		r.ratings = 120;
		r.reputation = 20;
		r.gold = 5000;
		r.advertisementRate = 10;
		r.canSetAdvertisementRate = true;
		r.avatarStyle = 3;
		r.latitude = 50.0833;
		r.longitude = 14.4167;
		for (int row = 0; row < 2; row++) r.tileStyles[row][0] = r.tileStyles[row][1] = 2;
		r.wallStyles[1][2] = r.wallStyles[1][3] = 6;
		newItem(r, 22, "tile", 2, 2, 1);
		newItem(r, 24, "tile", 2, 4, 1);
		newItem(r, 26, "tile", 4, 2, 2);
		newItem(r, 30, "tile", 1, 1, 1);
		newItem(r, 33, "tile", 5, 4, 2);
		newItem(r, 23, "tile", 1, 6, 1).state = "BROKEN";
		Item jukebox = newItem(r, 25, "tile", 4, 5, 1);
		jukebox.state = "PAUSED";
		jukebox.operatingStart = new Date(System.currentTimeMillis() - 7200000);
		jukebox.operating = new Date(System.currentTimeMillis() - 3600000);
		newItem(r, 40, "wall", 1, 2, 1);
		newItem(r, 41, "wall", 2, 1, 2);
		newItem(r, 47, "wall", 2, 4, 2);
		newItem(r, 100, "antenna", 0, 0, 1);
		newItem(r, 29, "repository", 0, 0, 1);
		newItem(r, 2, "repository", 0, 0, 1);
		newItem(r, 6, "repository", 0, 0, 1);
		newItem(r, 40, "repository", 0, 0, 1);
		newItem(r, 150, "notPlaceable", 0, 0, 1);
		newItem(r, 120, "notPlaceable", 0, 0, 1);
		newAvatar(r, jan, 3, 1, 80);
		newAvatar(r, eva, 2, 2, 45);
		newAvatar(r, lucie, 5, 3, 20);
		Message welcome = addMessage(r, 1);
		welcome.read = welcome.delivered = true;
		r.readTemplates.add(1);
		addMessage(r, 3);
		addMessage(r, 4);
		fixDesks(r);

		r = eva.radio = new Radio("Eva FM");
		r.ratings = 40;
		r.gold = 800;
		r.avatarStyle = 2;
		newItem(r, 24, "tile", 2, 2, 1);
		newItem(r, 29, "tile", 3, 4, 1);
		newItem(r, 40, "wall", 1, 1, 1);
		newItem(r, 101, "antenna", 0, 0, 1);
		newAvatar(r, eva, 2, 1, 90);
		fixDesks(r);

		r = petr.radio = new Radio("Rock Radio Petr");
		r.ratings = 15;
		r.gold = 300;
		r.avatarStyle = 4;
		newItem(r, 24, "tile", 3, 3, 3);
		newItem(r, 30, "tile", 1, 2, 1);
		newAvatar(r, petr, 4, 1, 60);
		fixDesks(r);
	}
}
