/*
 * Turns an XML response into a list of Item objects by following the path response, data, items,
 * item. One ItemParser is wired to the item element once; at each item start a new Item becomes
 * its target, and at each item end that Item is appended, so the list keeps document order.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import eu.inmite.prj.lag.radiotyc.android.game.model.Item;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ItemListParser {

	private List<Item> itemList;

	private Item item;

	public ItemListParser(List<Item> itemList) {
		super();
		this.itemList = itemList;
	}

	public ItemListParser() {
	}

	void parseElement(Element e) {
		Element itemEl = e.getChild("item");

		final ItemParser itemParser = new ItemParser();
		itemParser.parseElement(itemEl);

		// The fresh Item must be handed over at start, before any child tag closes and its
		// listener writes into it.
		itemEl.setStartElementListener(new StartElementListener() {
			public void start(Attributes attributes) {
				item = new Item();
				itemParser.setItem(item);
			};
		});
		itemEl.setEndElementListener(new EndElementListener() {
			public void end() {
				itemList.add(item);
			}
		});
	}

	List<Item> getItemList() {
		return itemList;
	}

	void setItemList(List<Item> itemList) {
		this.itemList = itemList;
	}

	public static List<Item> parse(String data) throws SAXException {
		final RootElement root = new RootElement("response");

		final List<Item> items = new LinkedList<Item>();
		new ItemListParser(items).parseElement(root.getChild("data").getChild("items"));
		Xml.parse(data, root.getContentHandler());

		return items;
	}

}
