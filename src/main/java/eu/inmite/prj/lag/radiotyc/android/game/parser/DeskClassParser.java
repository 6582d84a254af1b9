/*
 * Fills a DeskClass from a deskClass element: its id, name, starting level, central-mix flag and
 * list of item types. The target is set through setDeskClass, as DeskListParser does at each
 * deskClass start, and the field listeners write into it. Each itemType element appends a new
 * ItemType, which the id and type listeners then fill.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import eu.inmite.android.lib.game.Consts;
import eu.inmite.prj.lag.radiotyc.android.game.model.DeskClass;
import eu.inmite.prj.lag.radiotyc.android.game.model.ItemType;

import org.xml.sax.Attributes;

public class DeskClassParser {

	private DeskClass deskClass;
	private ItemType itemType;

	public DeskClassParser() {
	}

	public DeskClassParser(DeskClass deskClass) {
		this.deskClass = deskClass;
	}

	/**
	 * Only child elements get listeners here, so a caller can set its own start listener on the
	 * element itself without a clash.
	 */
	public void parseElement(Element e) {
		// data/deskClassId
		final Element deskClassIdEl = e.getChild("deskClassId");
		deskClassIdEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				deskClass.id = Integer.parseInt(body);
			}
		});

		// data/deskClassName
		final Element deskClassNameEl = e.getChild("deskClassName");
		deskClassNameEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				deskClass.name = body;
			}
		});

		// data/deskClassLevelFrom
		final Element deskClassLevelFromEl = e.getChild("deskClassLevelFrom");
		deskClassLevelFromEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				deskClass.levelFrom = Integer.parseInt(body);
			}
		});

		// data/requiredCentralMix
		final Element requiredCentralMixEl = e.getChild("requiredCentralMix");
		requiredCentralMixEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				// Empty text counts as not requiring a central mix.
				deskClass.requiresCentralMix = "".equals(body) ? false : Boolean.parseBoolean(body);
			}
		});

		// itemTypes
		Element itemTypeEl = e.getChild("itemTypes").getChild("itemType");
		itemTypeEl.setStartElementListener(new StartElementListener() {

			public void start(Attributes attributes) {
				// itemType is the object the id and type listeners write into until the next
				// itemType element starts. Items are appended in document order.
				itemType = new ItemType();
				deskClass.itemTypes.add(itemType);
			}
		});

		// itemType/id
		final Element typeIdEl = itemTypeEl.getChild("id");
		typeIdEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				itemType.id = Integer.parseInt(body);
			}
		});

		// itemType/type: -1 unknown, 1 required, 2 available
		final Element typeEl = itemTypeEl.getChild("type");
		typeEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				// Any code other than the two known ones leaves Consts.NONE.
				itemType.type = Consts.NONE;
				if (Consts.CODE_ITEM_TYPE_REQUIRED.equals(body)) {
					itemType.type = Consts.ITEM_TYPE_REQUIRED;
				} else if (Consts.CODE_ITEM_TYPE_AVAILABLE.equals(body)) {
					itemType.type = Consts.ITEM_TYPE_AVAILABLE;
				}
			}
		});

	}

	public DeskClass getDeskClass() {
		return deskClass;
	}

	public void setDeskClass(DeskClass deskClass) {
		this.deskClass = deskClass;
	}

}
