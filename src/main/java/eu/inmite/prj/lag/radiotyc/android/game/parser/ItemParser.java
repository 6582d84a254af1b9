/*
 * Builds one Item from an XML element by registering android.sax listeners for its own tags and
 * delegating the nested itemClass element to an ItemClassParser. Listeners write into the item
 * field when each tag closes, so setItem must be called before the item's children are parsed, as
 * ItemListParser does on each item start. Timestamps share one formatter fixed to a one-hour
 * offset from GMT, and any timestamp that fails to parse is logged and stored as null.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import eu.inmite.android.lib.game.Consts;
import eu.inmite.android.lib.game.DebugLog;
import eu.inmite.prj.lag.radiotyc.android.game.model.Item;
import eu.inmite.prj.lag.radiotyc.android.game.model.ItemClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.xml.sax.Attributes;

public class ItemParser {

	private ItemClass itemClass;
	private Item item;

	public ItemParser() {
	}

	public ItemParser(Item item) {
		super();
		this.item = item;
	}

	public void parseElement(Element e) {

		e.getChild("id").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				item.id = Integer.parseInt(body);
			}
		});

		// facing arrives 1-based
		e.getChild("facing").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				// Integer.parseInt(body) - 1 turns "1" into 0; it also relies on item.position
				// already being non-null.
				item.position.facing = Integer.parseInt(body) - 1;
			}
		});

		// unknown state names leave the state unchanged
		e.getChild("state").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				if (Consts.CODE_STATE_ACTIVE.equals(body)) {
					item.state = Consts.STATE_ACTIVE;
				} else if (Consts.CODE_STATE_READY.equals(body)) {
					item.state = Consts.STATE_READY;
				} else if (Consts.CODE_STATE_BROKEN.equals(body)) {
					item.state = Consts.STATE_BROKEN;
				} else if (Consts.CODE_STATE_DISABLED.equals(body)) {
					item.state = Consts.STATE_DISABLED;
				} else if (Consts.CODE_STATE_EXPIRED.equals(body)) {
					item.state = Consts.STATE_EXPIRED;
				} else if (Consts.CODE_STATE_PAUSED.equals(body)) {
					item.state = Consts.STATE_PAUSED;
				}
			}
		});

		e.getChild("deskId").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				item.deskId = "".equals(body) ? -1 : Integer.parseInt(body);
			}
		});
		
		e.getChild("main").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				// Blank text is stored as false; other text is true only when it reads "true" in
				// any letter case.
				item.main = "".equals(body) ? false : Boolean.parseBoolean(body);
			}
		});

		final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		// Timestamps are read as GMT+01:00 regardless of device zone, so text reading 14:30:00 is
		// stored as the instant 13:30:00 UTC.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+01:00"));

		e.getChild("operatingStart").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				try {
					// The tag operatingStart fills activeStart, and operating below fills
					// activeEnd; expiresStart and expires fill expireStart and expireEnd in the
					// same way.
					item.activeStart = "".equals(body) ? null : sdf.parse(body);
				} catch (ParseException e) {
					DebugLog.d("Parser", "cannot parse date from " + body);
					// Unlike ItemClassParser, a bad timestamp clears the field to null instead of
					// keeping the old value.
					item.activeStart = null;
				}
			}
		});

		e.getChild("operating").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				try {
					item.activeEnd = "".equals(body) ? null : sdf.parse(body);
				} catch (ParseException e) {
					DebugLog.d("Parser", "cannot parse date from " + body);
					item.activeEnd = null;
				}
			}
		});

		e.getChild("expiresStart").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				try {
					item.expireStart = "".equals(body) ? null : sdf.parse(body);
				} catch (ParseException e) {
					DebugLog.d("Parser", "cannot parse date from " + body);
					item.expireStart = null;
				}
			}
		});

		e.getChild("expires").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				try {
					item.expireEnd = "".equals(body) ? null : sdf.parse(body);
				} catch (ParseException e) {
					DebugLog.d("Parser", "cannot parse date from " + body);
					item.expireEnd = null;
				}
			}
		});

		final Element itemClassEl = e.getChild("itemClass");

		final ItemClassParser itemClassParser = new ItemClassParser();
		itemClassParser.parseElement(itemClassEl);

		itemClassEl.setStartElementListener(new StartElementListener() {
			public void start(Attributes attributes) {
				// A new ItemClass per itemClass element, so items never share one class object.
				itemClass = new ItemClass();
				itemClassParser.setItemClass(itemClass);
			}
		});

		itemClassEl.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// Attached only when the element closes, after all its child listeners have filled
				// it.
				item.itemClass = itemClass;
			}
		});
	}

	Item getItem() {
		return item;
	}

	void setItem(Item item) {
		this.item = item;
	}

}
