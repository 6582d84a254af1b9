/*
 * Builds a map of item classes, keyed by id, from response/data/itemClasses/itemClass. One
 * ItemClassParser handles the fields of every itemClass element. A start listener creates a new
 * ItemClass and points the parser at it, and the end listener stores it in the map once its id has
 * been read.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import eu.inmite.prj.lag.radiotyc.android.game.model.ItemClass;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ItemClassListParser {

	private Map<Integer, ItemClass> itemClassList;
	/**
	 * The item class currently being filled, shared by the start and end listeners.
	 */
	private ItemClass itemClass;

	public ItemClassListParser(Map<Integer, ItemClass> items) {
		this.itemClassList = items;
	}

	public ItemClassListParser() {
	}

	void parseElement(Element e) {
		final Element itemClassEl = e.getChild("itemClass");
		final ItemClassParser itemClassParser = new ItemClassParser();
		itemClassParser.parseElement(itemClassEl);
		itemClassEl.setStartElementListener(new StartElementListener() {

			public void start(Attributes attributes) {
				itemClass = new ItemClass();
				itemClassParser.setItemClass(itemClass);
			}
		});
		itemClassEl.setEndElementListener(new EndElementListener() {
			public void end() {
				// A repeated id replaces the earlier item class.
				itemClassList.put(itemClass.id, itemClass);
			}
		});
	}

	Map<Integer, ItemClass> getItemClassList() {
		return itemClassList;
	}

	void setItemClassList(Map<Integer, ItemClass> itemClassList) {
		this.itemClassList = itemClassList;
	}

	public static Map<Integer, ItemClass> parse(String data) throws SAXException {
		// header and footer of answer
		RootElement root = new RootElement("response");

		// construction of map
		Map<Integer, ItemClass> itemClassList = new LinkedHashMap<Integer, ItemClass>();
		ItemClassListParser itemClassListParser = new ItemClassListParser(itemClassList);

		// parse to items
		itemClassListParser.parseElement(root.getChild("data").getChild("itemClasses"));

		// try parse, response will be filled with new node contents
		Xml.parse(data, root.getContentHandler());

		return itemClassList;
	}

}
