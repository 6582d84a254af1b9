/*
 * Builds a RadioMap from a response's tiles and walls. Each tile goes into a two-dimensional grid
 * and each wall into a left or right array. Tile and wall start tags read their attributes, child
 * text listeners fill them, and end tags store them in the map. Items inside tiles and walls are
 * filled by two ItemParser instances that share the item field.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import eu.inmite.prj.lag.radiotyc.android.game.model.Item;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioMap;
import eu.inmite.prj.lag.radiotyc.android.game.model.Tile;
import eu.inmite.prj.lag.radiotyc.android.game.model.Wall;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StudioMapParser {

	private Tile tile;
	/**
	 * Shared by tile items and wall items. Each item start replaces it before the matching
	 * ItemParser writes to it.
	 */
	private Item item;
	private Wall wall;
	private RadioMap radioMap;

	public StudioMapParser() {

	}

	public StudioMapParser(RadioMap radioMap) {
		this.radioMap = radioMap;
	}

	public void parseElement(Element e) {
		Element tileEl = e.getChild("tiles").getChild("tile");

		tileEl.setStartElementListener(new StartElementListener() {

			public void start(Attributes a) {
				tile = new Tile();
				tile.id = Integer.parseInt(a.getValue("id"));
				// XML column and row count from 1 and are stored from 0, so column 3 and row 1
				// land in tiles[0][2]. A missing attribute makes parseInt throw.
				tile.column = Integer.parseInt(a.getValue("column")) - 1;
				tile.row = Integer.parseInt(a.getValue("row")) - 1;
			}
		});

		tileEl.setEndElementListener(new EndElementListener() {

			public void end() {
				// Both indices must lie within the grid that RadioMap allocates, or the store
				// throws ArrayIndexOutOfBoundsException.
				radioMap.tiles[tile.row][tile.column] = tile;
			}
		});

		tileEl.getChild("style").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				tile.style = Integer.parseInt(body);
			}
		});

		Element tileItemEl = tileEl.getChild("item");
		final ItemParser tileItemParser = new ItemParser();
		tileItemParser.parseElement(tileItemEl);
		tileItemEl.setStartElementListener(new StartElementListener() {

			public void start(Attributes a) {
				item = new Item();
				tileItemParser.setItem(item);
			}
		});

		tileItemEl.setEndElementListener(new EndElementListener() {

			public void end() {
				// The item takes the position of its tile. This runs at the item end tag, after
				// the tile start listener has set column and row.
				item.position.column = tile.column;
				item.position.row = tile.row;

				tile.item = item;
				// Only tile items are registered in itemMap; wall items are reachable only through
				// their wall.
				radioMap.itemMap.put(item.id, item);
			}
		});

		Element wallEl = e.getChild("walls").getChild("wall");

		wallEl.setStartElementListener(new StartElementListener() {

			public void start(Attributes a) {
				wall = new Wall();
				wall.id = Integer.parseInt(a.getValue("id"));
				wall.position = Integer.parseInt(a.getValue("position")) - 1;
				wall.side = Integer.parseInt(a.getValue("side")) - 1;
			}
		});

		wallEl.setEndElementListener(new EndElementListener() {

			public void end() {
				// side is stored minus 1, so an XML side of 2 gives 1 and goes to leftWalls, and
				// every other side goes to rightWalls.
				if (wall.side == 1) {
					radioMap.leftWalls[wall.position] = wall;
				} else {
					radioMap.rightWalls[wall.position] = wall;
				}
			}
		});
		wallEl.getChild("style").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				wall.style = Integer.parseInt(body);
			}
		});
		Element wallItemEl = wallEl.getChild("item");
		final ItemParser wallItemParser = new ItemParser();
		wallItemParser.parseElement(wallItemEl);
		wallItemEl.setStartElementListener(new StartElementListener() {

			public void start(Attributes a) {
				item = new Item();
				wallItemParser.setItem(item);
			}
		});
		wallItemEl.setEndElementListener(new EndElementListener() {

			public void end() {
				wall.item = item;
			}
		});
	}

	public RadioMap getRadioMap() {
		return radioMap;
	}

	public void setRadioMap(RadioMap radioMap) {
		this.radioMap = radioMap;
	}

	public static RadioMap parse(String data) throws SAXException {
		RootElement root = new RootElement("response");
		RadioMap rm = new RadioMap();

		new StudioMapParser(rm).parseElement(root.getChild("data"));
		Xml.parse(data, root.getContentHandler());
		return rm;
	}
}
