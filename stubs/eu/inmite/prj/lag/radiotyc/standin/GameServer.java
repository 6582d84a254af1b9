/*
 * Stand-in for the game's server, used because the real server cannot be had here. It answers the
 * 34 methods the app calls (see /radiotyc/<method>.x below) from the in-memory World, plus the
 * profile pictures and help pages the app loads by URL.
 *
 * Use: GameServer s = GameServer.start(); ... s.stop();  (127.0.0.1:8765, a freshly seeded World;
 * start(port, world) keeps a World across a restart). Standalone, from the project root:
 * java -cp <classes> eu.inmite.prj.lag.radiotyc.standin.GameServer [port]
 * Seeded players (see World.seed): 1001 Jan Novak (the Facebook stand-in user; radio "Radio Jan", full
 * studio, 5000 gold), 1002 Eva Svobodova ("Eva FM") and 1003 Petr Dvorak ("Rock Radio Petr") with small
 * radios, 1004 Lucie Cerna without a radio. Every other player is a friend. Tests change state through
 * the public fields (server.world.player(1001).radio.gold = 0, world.addMessage(radio, 4),
 * server.minAndroidVersion = 2 to require an upgrade).
 */
package eu.inmite.prj.lag.radiotyc.standin;

import eu.inmite.prj.lag.radiotyc.standin.World.Avatar;
import eu.inmite.prj.lag.radiotyc.standin.World.Item;
import eu.inmite.prj.lag.radiotyc.standin.World.Message;
import eu.inmite.prj.lag.radiotyc.standin.World.Player;
import eu.inmite.prj.lag.radiotyc.standin.World.Radio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

public class GameServer {

	public static final int PORT = 8765;

	public final World world;
	/** apiVersion.x: the app (config_api_version 1.0, versionCode 1) passes while these stay as they are. */
	public String apiVersion = "1.0", androidUrl;
	public int minAndroidVersion = 1;

	private final HttpServer server;
	private final String base;

	/** A refusal: answered as the error envelope (status error, error code, message). */
	private static class Refusal extends RuntimeException {
		final String error;

		Refusal(String error, String message) {
			super(message);
			this.error = error;
		}
	}

	private GameServer(int port, World world) throws IOException {
		this.world = world;
		base = "http://127.0.0.1:" + port;
		androidUrl = base + "/radiotyc.apk";
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/radiotyc/", this::api);
		server.createContext("/picture/", this::picture);
		server.createContext("/help/", this::help);
		server.start();
	}

	public static GameServer start() {
		return start(PORT);
	}

	public static GameServer start(int port) {
		return start(port, new World());
	}

	public static GameServer start(int port, World world) {
		try {
			return new GameServer(port, world);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws InterruptedException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("stand-in game server on 127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
		Thread.currentThread().join();
	}

	// ---- HTTP

	private void api(HttpExchange ex) throws IOException {
		String body;
		try {
			String method = ex.getRequestURI().getPath().substring(ex.getRequestURI().getPath().lastIndexOf('/') + 1);
			Map<String, String> p = params(ex);
			synchronized (world) {
				body = ok(answer(method, p, ex));
			}
		} catch (Refusal r) {
			body = "<response><status>error</status><error>" + r.error + "</error><message>" + esc(r.getMessage()) + "</message></response>";
		} catch (RuntimeException e) {
			e.printStackTrace();
			body = "<response><status>error</status><error>serverError</error><message>" + esc(String.valueOf(e)) + "</message></response>";
		}
		send(ex, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
	}

	private void picture(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().replaceAll(".*/|\\.png$", "");
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() % 360) / 360f, 0.5f, 0.9f);
		for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, "image/png", out.toByteArray());
	}

	private void help(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().split("/");
		String site = esc(path[path.length - 1].replace(".html", "")), locale = path.length > 3 ? esc(path[2]) : "en";
		String title = ("cs".equals(locale) ? "N\u00e1pov\u011bda: " : "Help: ") + site;
		send(ex, "text/html; charset=UTF-8", ("<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>Help page for the " + site + " screen (" + locale + ").</p></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	/** Query and form fields, URL-decoded; the createNewRadio.x form field "request" holds <request><data>..</data></request>. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String s : ((query == null ? "" : query) + "&" + form).split("&")) {
			int eq = s.indexOf('=');
			if (eq > 0) p.put(s.substring(0, eq), URLDecoder.decode(s.substring(eq + 1), StandardCharsets.UTF_8));
		}
		if (p.containsKey("request")) {
			try {
				Node data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(p.get("request").getBytes(StandardCharsets.UTF_8)))
						.getDocumentElement().getElementsByTagName("data").item(0);
				for (Node n = data.getFirstChild(); n != null; n = n.getNextSibling()) p.put(n.getNodeName(), n.getTextContent());
			} catch (Exception e) {
				throw new Refusal("badRequest", "Cannot read the request.");
			}
		}
		return p;
	}

	// ---- methods

	private String answer(String method, Map<String, String> p, HttpExchange ex) {
		switch (method) {
		case "apiVersion.x":
			return tag("apiVersion", apiVersion) + tag("androidUrl", androidUrl) + tag("minAndroidVersion", minAndroidVersion);
		case "login.x": {
			long uid = number(p, "uid");
			if (world.player(uid) == null) world.players.put(uid, new Player(uid, "Player", String.valueOf(uid)));
			String session = UUID.randomUUID().toString().replace("-", "");
			world.sessions.put(session, uid);
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
			return null;
		}
		}
		Player me = null;
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		for (String c : cookies == null ? new String[0] : cookies.replace("\"", "").split("[;,]\\s*")) {
			if (c.startsWith("JSESSIONID=") && world.sessions.containsKey(c.substring(11))) me = world.player(world.sessions.get(c.substring(11)));
		}
		if (me == null) throw new Refusal("userNotLoggedIn", "You are not logged in.");
		StringBuilder sb = new StringBuilder();
		switch (method) {
		case "touchRadio.x":
			radio(me);
			return tag("locale", me.locale);
		case "createNewRadio.x": {
			if (p.getOrDefault("radioName", "").trim().isEmpty()) throw new Refusal("emptyName", "The radio needs a name.");
			Radio r = me.radio = new Radio(p.get("radioName").trim());
			r.avatarStyle = (int) number(p, "avatarStyle");
			r.latitude = Double.parseDouble(p.getOrDefault("latitude", "0"));
			r.longitude = Double.parseDouble(p.getOrDefault("longitude", "0"));
			if (p.containsKey("locale")) me.locale = p.get("locale");
			world.newAvatar(r, me, r.avatarStyle, 1, 100);
			world.addMessage(r, 1);
			return null;
		}
		case "settings.x":
			me.locale = p.get("locale");
			return null;
		case "allItems.x":
			sb.append("<itemClasses>");
			for (Map<String, String> c : world.catalogue.get("itemClass").values()) sb.append(record("itemClass", c));
			return sb.append("</itemClasses>").toString();
		case "studioSizeInfo.x":
			sb.append("<studioSizes>");
			for (Map<String, String> s : world.catalogue.get("studioSize").values()) sb.append(record("studioSize", s));
			return sb.append("</studioSizes>").toString();
		case "getRadioGenres.x":
			sb.append("<genreIds>");
			for (Integer g : world.catalogue.get("genre").keySet()) sb.append(tag("genreId", g));
			return sb.append("</genreIds>").toString();
		case "availableRoles.x":
			sb.append("<roles>");
			for (Map<String, String> r : world.catalogue.get("role").values()) sb.append(role(r));
			return sb.append("</roles>").toString();
		case "friendList.x":
			sb.append("<friends>");
			for (Player f : world.players.values()) {
				if (f == me || (f.radio == null && "true".equals(p.get("playersOnly")))) continue;
				boolean employee = false;
				for (Avatar av : me.radio == null ? Collections.<Avatar>emptyList() : me.radio.avatars) employee |= av.userId == f.uid;
				Item antenna = f.radio == null ? null : find(f.radio, "antenna");
				sb.append("<friend>").append(tag("userId", f.uid)).append(tag("name", f.firstName + " " + f.lastName))
						.append(tag("picture", picture(f.uid))).append(tag("antennaId", antenna == null ? null : antenna.cls.get("id")))
						.append(tag("isEmployee", employee)).append(f.radio == null ? "" : radioInfo(f.radio)).append("</friend>");
			}
			return sb.append("</friends>").toString();
		}
		Radio r = radio(me);
		world.fixDesks(r);
		Map<String, String> cls;
		Item it;
		switch (method) {
		case "summary.x": {
			Radio of = p.containsKey("userId") ? radio(world.player(number(p, "userId"))) : r;
			world.fixDesks(of);
			for (String info : p.getOrDefault("info", "").split(",")) {
				if (info.equals("radioInfo")) sb.append(radioInfo(of));
				if (info.equals("antenna")) sb.append("<antenna>").append(find(of, "antenna") == null ? "" : item(find(of, "antenna"))).append("</antenna>");
				if (info.equals("avatars")) sb.append(avatars(of));
				if (info.equals("studioMap")) sb.append("<studioMap>").append(studioMap(of)).append("</studioMap>");
				if (info.equals("deskList")) sb.append(desks(of));
				if (info.equals("repositoryItems")) sb.append(items("repositoryItems", of, "repository"));
				if (info.equals("notPlaceableItems")) sb.append(items("notPlaceableItems", of, "notPlaceable"));
				if (info.equals("newMessages")) {
					sb.append("<messages>");
					for (Message m : of == r ? r.messages : Collections.<Message>emptyList()) {
						if (!m.delivered) sb.append(message(m));
						m.delivered = true;
					}
					sb.append("</messages>");
				}
			}
			return sb.toString();
		}
		case "messages.x":
			sb.append("<messages>");
			for (Message m : r.messages) {
				if (!m.delivered || !"NOTIFICATION".equals(m.type)) sb.append(message(m));
				m.delivered = true;
			}
			sb.append("<readMessageTemplateIds>");
			for (int t : r.readTemplates) sb.append(tag("templateId", t));
			return sb.append("</readMessageTemplateIds></messages>").toString();
		case "confirmMessage.x": {
			Message m = null;
			for (Message x : r.messages) if (x.id == number(p, "messageId")) m = x;
			if (m == null) throw new Refusal("notFound", "No such message.");
			sb.append("<messages>");
			if (!m.read) {
				m.read = true;
				r.readTemplates.add(m.templateId);
				r.gold += m.addGold;
				if (m.next != -1) {
					Message f = world.addMessage(r, m.next);
					f.delivered = true;
					sb.append(message(f));
				}
			}
			return sb.append("</messages>").toString();
		}
		case "repositoryItems.x":
			return items("items", r, "repository");
		case "notPlaceableItems.x":
			return items("items", r, "notPlaceable");
		case "levelInfo.x": {
			Map<String, String> level = null;
			for (Map<String, String> l : world.catalogue.get("level").values()) if (World.num(l, "number", 0) <= r.level) level = l;
			return record("level", level);
		}
		case "deskList.x":
			return desks(r);
		case "studioMap.x":
			return studioMap(r);
		case "avatarList.x":
			return avatars(r);
		case "buyItem.x": {
			cls = world.get("itemClass", (int) number(p, "itemClassId"));
			if (cls == null) throw new Refusal("notFound", "No such item.");
			int cost = World.num(cls, "buyCost", 0), id = World.num(cls, "id", 0);
			// refused before anything changes when gold is short, taken once the item has its place
			if (cost > r.gold) pay(r, cost);
			switch (cls.get("kind")) {
			case "ANTENNA":
				r.items.remove(find(r, "antenna"));
				world.newItem(r, id, "antenna", 0, 0, 1);
				break;
			case "ENERGY_ITEM": {
				Avatar av = avatar(r, number(p, "avatarId"));
				av.energy = Math.min(av.maxEnergy, av.energy + World.num(cls, "addEnergyToAvatar", 0));
				av.tired = false;
				break;
			}
			case "TILE_ITEM":
			case "CENTRAL_MIX":
				it = world.newItem(r, id, "tile", 0, 0, 1);
				r.items.remove(it);
				placeOnTile(r, it, p);
				break;
			case "WALL_ITEM":
				it = world.newItem(r, id, "wall", 0, 0, 1);
				r.items.remove(it);
				placeOnWall(r, it, p);
				break;
			case "TILE":
			case "WALL":
				setStyle(r, id, cls.get("kind"), p);
				break;
			case "ADVERT":
				r.canSetAdvertisementRate = true;
				// fall through
			case "NOT_PLACEABLE_ITEMS":
				world.newItem(r, id, "notPlaceable", 0, 0, 1);
				break;
			default:
				throw new Refusal("notBuyable", "This item cannot be bought.");
			}
			pay(r, cost);
			return null;
		}
		case "locateItemOnTile.x":
			placeOnTile(r, item(r, p), p);
			return null;
		case "locateItemOnWall.x":
			placeOnWall(r, item(r, p), p);
			return null;
		case "setTileStyle.x":
		case "setWallStyle.x":
			it = item(r, p);
			if (!"repository".equals(it.place)) throw new Refusal("notFound", "The item is not in the repository.");
			setStyle(r, World.num(it.cls, "id", 0), it.cls.get("kind"), p);
			r.items.remove(it);
			return null;
		case "moveToRepository.x":
			it = item(r, p);
			it.place = "repository";
			return null;
		case "sellItem.x":
			it = item(r, p);
			r.items.remove(it);
			r.gold += World.num(it.cls, "buyCost", 0) / 2;
			return null;
		case "upgradeItem.x":
			it = item(r, p);
			cls = world.get("itemClass", World.num(it.cls, "upgradeToItem", -1));
			if (cls == null || !"true".equals(it.cls.get("upgradeable"))) throw new Refusal("notUpgradeable", "This item cannot be upgraded.");
			pay(r, World.num(it.cls, "upgradeCost", 0));
			it.cls = cls;
			return null;
		case "repairItem.x":
			it = item(r, p);
			if (!"BROKEN".equals(it.state)) throw new Refusal("notBroken", "This item is not broken.");
			pay(r, World.num(it.cls, "repairCost", 0));
			it.state = "ACTIVE";
			return null;
		case "activateItem.x": {
			it = item(r, p);
			pay(r, World.num(it.cls, "activateCost", 0));
			long now = System.currentTimeMillis();
			it.state = "ACTIVE";
			it.operatingStart = new Date(now);
			it.operating = new Date(now + 60000L * World.num(it.cls, "lifetime", 60));
			return null;
		}
		case "setRole.x": {
			Avatar av = avatar(r, number(p, "avatarId"));
			Map<String, String> role = roleOf(p);
			if (av.roleId != World.num(role, "id", 0)) {
				pay(r, World.num(role, "cost", 0));
				av.roleId = World.num(role, "id", 0);
			}
			return null;
		}
		case "hireAvatar.x": {
			Map<String, String> role = roleOf(p);
			Player friend = world.player(number(p, "userId"));
			if (friend == null || friend == me) throw new Refusal("notFound", "No such friend.");
			for (Avatar av : r.avatars) if (av.userId == friend.uid) throw new Refusal("alreadyEmployed", "This friend already works for you.");
			pay(r, World.num(role, "cost", 0));
			world.newAvatar(r, friend, (int) number(p, "avatarStyle"), World.num(role, "id", 0), 100);
			return null;
		}
		case "setAdvertisementRate.x":
			r.advertisementRate = Math.max(r.minAdvertisementRate, Math.min(r.maxAdvertisementRate, (int) number(p, "advertisementRate")));
			return null;
		case "expandRadio.x": {
			Map<String, String> next = world.get("studioSize", World.num(world.get("studioSize", r.studioSizeId), "nextStudioSizeId", -1));
			if (next == null) throw new Refusal("maxSize", "The studio cannot grow any more.");
			pay(r, World.num(next, "costOfGold", 0));
			r.studioSizeId = World.num(next, "id", 0);
			r.size = World.num(next, "size", 0);
			r.buildingSize = World.num(next, "buildingSize", 0);
			return null;
		}
		case "removeRadio.x":
			if (!r.bankrotable) throw new Refusal("notBankrotable", "You cannot go bankrupt now.");
			me.radio = null;
			return null;
		default:
			throw new Refusal("unknownMethod", "Unknown method " + method);
		}
	}

	// ---- actions

	private static Radio radio(Player pl) {
		if (pl == null || pl.radio == null) throw new Refusal("notFoundRadio", "There is no radio yet.");
		return pl.radio;
	}

	/** Takes the gold, refused when there is not enough. */
	private static void pay(Radio r, int cost) {
		if (cost > r.gold) throw new Refusal("notEnoughGold", "You do not have enough gold.");
		r.gold -= cost;
	}

	private static long number(Map<String, String> p, String key) {
		try {
			return Long.parseLong(p.get(key));
		} catch (NumberFormatException e) {
			throw new Refusal("badRequest", "Parameter " + key + " is missing or not a number.");
		}
	}

	private static Item find(Radio r, String place) {
		for (Item it : r.items) if (place.equals(it.place)) return it;
		return null;
	}

	private static Item item(Radio r, Map<String, String> p) {
		for (Item it : r.items) if (it.id == number(p, "itemId")) return it;
		throw new Refusal("notFound", "No such item.");
	}

	private static Avatar avatar(Radio r, long id) {
		for (Avatar av : r.avatars) if (av.avatarId == id) return av;
		throw new Refusal("notFound", "No such employee.");
	}

	private Map<String, String> roleOf(Map<String, String> p) {
		Map<String, String> role = world.get("role", (int) number(p, "roleId"));
		if (role == null) throw new Refusal("notFound", "No such role.");
		return role;
	}

	/** Cells an item covers: tile {row, column} (a double item reaches row+1 for facing 1/3, column+1 for 2/4) or wall {side, position}. */
	private static int[][] cells(Item it, int a, int b, int facing) {
		if (!"2".equals(it.cls.get("sizeColumn")) && !"2".equals(it.cls.get("sizeRow"))) return new int[][] { { a, b } };
		boolean down = "tile".equals(it.place) && facing % 2 == 1;
		return new int[][] { { a, b }, down ? new int[] { a + 1, b } : new int[] { a, b + 1 } };
	}

	/** Moves the item to (a, b) on a tile or a wall, refused when a covered cell is outside the studio or taken. */
	private static void place(Radio r, Item it, String place, int a, int b, int facing) {
		String old = it.place;
		it.place = place;
		for (int[] c : cells(it, a, b, facing)) {
			boolean taken = ("tile".equals(place) && c[0] > r.size) || c[0] < 1 || c[1] < 1 || c[1] > r.size;
			for (Item o : r.items) {
				if (o != it && place.equals(o.place)) for (int[] oc : cells(o, o.a, o.b, o.facing)) taken |= oc[0] == c[0] && oc[1] == c[1];
			}
			if (taken) {
				it.place = old;
				throw new Refusal("placeTaken", "This place is taken.");
			}
		}
		it.a = a;
		it.b = b;
		it.facing = facing;
		if (!r.items.contains(it)) r.items.add(it);
	}

	private static void placeOnTile(Radio r, Item it, Map<String, String> p) {
		place(r, it, "tile", (int) number(p, "row"), (int) number(p, "column"), (int) number(p, "facing"));
	}

	private static void placeOnWall(Radio r, Item it, Map<String, String> p) {
		place(r, it, "wall", (int) number(p, "side") == 2 ? 2 : 1, (int) number(p, "position"), (int) number(p, "facing"));
	}

	/** Puts a floor / wall style on one tile / wall; the style it replaces goes to the repository. */
	private void setStyle(Radio r, int classId, String kind, Map<String, String> p) {
		boolean tile = "TILE".equals(kind);
		int a = (int) (tile ? number(p, "row") : number(p, "side") == 2 ? 2 : 1), b = (int) number(p, tile ? "column" : "position");
		if (a < 1 || b < 1 || b > r.size || (tile && a > r.size)) throw new Refusal("placeTaken", "There is no such place.");
		int[] styles = tile ? r.tileStyles[a - 1] : r.wallStyles[a - 1];
		world.newItem(r, styles[b - 1], "repository", 0, 0, 1);
		styles[b - 1] = classId;
	}

	// ---- XML

	private static String ok(String data) {
		return "<response><status>ok</status>" + (data == null ? "" : "<data>" + data + "</data>") + "</response>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** An element with text; null gives an empty element (read as "none" by the parsers). */
	private static String tag(String name, Object value) {
		return value == null || "".equals(value) ? "<" + name + "/>" : "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
	}

	private static String record(String name, Map<String, String> rec) {
		StringBuilder sb = new StringBuilder("<" + name + ">");
		for (Map.Entry<String, String> e : rec.entrySet()) sb.append(tag(e.getKey(), e.getValue()));
		return sb.append("</" + name + ">").toString();
	}

	private String picture(long uid) {
		return base + "/picture/" + uid + ".png";
	}

	private static String date(Date d) {
		if (d == null) return null;
		SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("GMT+01:00"));
		return f.format(d);
	}

	private String item(Item it) {
		boolean desk = "tile".equals(it.place) && world.deskClass(it) != null;
		return "<item>" + tag("id", it.id) + tag("facing", it.facing) + tag("state", it.state) + tag("deskId", desk ? it.id : null)
				+ tag("main", desk) + tag("operatingStart", date(it.operatingStart)) + tag("operating", date(it.operating))
				+ "<expiresStart/><expires/>" + record("itemClass", it.cls) + "</item>";
	}

	private String items(String wrapper, Radio r, String place) {
		StringBuilder sb = new StringBuilder("<" + wrapper + ">");
		for (Item it : r.items) if (place.equals(it.place)) sb.append(item(it));
		return sb.append("</" + wrapper + ">").toString();
	}

	private static String radioInfo(Radio r) {
		return "<radioInfo>" + tag("radioName", r.name) + tag("level", r.level) + tag("studioSize", r.size) + tag("studioSizeId", r.studioSizeId)
				+ tag("buildingSize", r.buildingSize) + tag("gold", r.gold) + tag("ratings", r.ratings) + tag("reputation", r.reputation)
				+ tag("advertisementRate", r.advertisementRate) + tag("isBankrotable", r.bankrotable)
				+ tag("canSetAdvertisementRate", r.canSetAdvertisementRate) + tag("maxAdvertisementRate", r.maxAdvertisementRate)
				+ tag("minAdvertisementRate", r.minAdvertisementRate) + "</radioInfo>";
	}

	private static String role(Map<String, String> role) {
		return "<role>" + tag("roleId", role.get("id")) + tag("roleCostOfGold", role.get("cost")) + tag("roleName", role.get("name"))
				+ tag("roleDescription", role.get("description")) + tag("canHire", role.get("canHire")) + tag("canRetrain", role.get("canRetrain"))
				+ "<messages>" + tag("message", role.get("text")) + "</messages></role>";
	}

	private String avatars(Radio r) {
		StringBuilder sb = new StringBuilder("<avatars>");
		for (Avatar av : r.avatars) {
			sb.append("<avatar>").append(tag("avatarId", av.avatarId)).append(tag("userId", av.userId)).append(tag("firstName", av.firstName))
					.append(tag("lastName", av.lastName)).append(tag("picture", picture(av.userId))).append(tag("deskId", av.deskId == -1 ? null : av.deskId))
					.append(tag("style", av.style)).append(tag("energy", av.energy)).append(tag("maxEnergy", av.maxEnergy)).append(tag("tired", av.tired))
					.append(role(world.get("role", av.roleId))).append("</avatar>");
		}
		return sb.append("</avatars>").toString();
	}

	private String desks(Radio r) {
		StringBuilder sb = new StringBuilder("<desks>");
		for (Item it : r.items) {
			Map<String, String> dc = "tile".equals(it.place) ? world.deskClass(it) : null;
			if (dc == null) continue;
			boolean staffed = "0".equals(dc.get("role"));
			for (Avatar av : r.avatars) staffed |= av.deskId == it.id;
			sb.append("<desk>").append(tag("id", it.id)).append(tag("mainItemId", it.id))
					.append(tag("state", staffed && "ACTIVE".equals(it.state) ? "ACTIVE" : "NONACTIVE")).append("<deskClass>")
					.append(tag("deskClassId", dc.get("id"))).append(tag("deskClassName", dc.get("name"))).append(tag("deskClassLevelFrom", 1))
					.append(tag("requiredCentralMix", dc.get("requiredCentralMix"))).append("</deskClass><items/></desk>");
		}
		return sb.append("</desks>").toString();
	}

	/** tiles and walls, 1-based, a full size x size block and size positions on each wall side. */
	private String studioMap(Radio r) {
		StringBuilder sb = new StringBuilder("<tiles>");
		for (int row = 1; row <= r.size; row++) {
			for (int col = 1; col <= r.size; col++) {
				sb.append("<tile id=\"").append(row * 100 + col).append("\" column=\"").append(col).append("\" row=\"").append(row).append("\">")
						.append(tag("style", r.tileStyles[row - 1][col - 1]));
				for (Item it : r.items) if ("tile".equals(it.place) && it.a == row && it.b == col) sb.append(item(it));
				sb.append("</tile>");
			}
		}
		sb.append("</tiles><walls>");
		for (int side = 1; side <= 2; side++) {
			for (int pos = 1; pos <= r.size; pos++) {
				sb.append("<wall id=\"").append(10000 + side * 100 + pos).append("\" side=\"").append(side).append("\" position=\"").append(pos)
						.append("\">").append(tag("style", r.wallStyles[side - 1][pos - 1]));
				for (Item it : r.items) if ("wall".equals(it.place) && it.a == side && it.b == pos) sb.append(item(it));
				sb.append("</wall>");
			}
		}
		return sb.append("</walls>").toString();
	}

	private static String message(Message m) {
		return "<message>" + tag("id", m.id) + tag("templateId", m.templateId == -1 ? null : m.templateId) + tag("type", m.type)
				+ tag("status", m.read ? "READ" : "UNREAD") + tag("message", m.text) + tag("addGold", m.addGold) + tag("action", m.action)
				+ tag("actionParam", 0) + tag("delay", m.delay) + "</message>";
	}
}
