/*
 * Fills an ItemClass object from an XML element by hooking one android.sax end-text listener onto
 * each known child tag, so values are copied while the document is streamed rather than from a
 * built tree. parseElement only registers the listeners; nothing is read until the caller runs the
 * SAX parse. Every listener writes into whatever the itemClass field refers to at the moment the
 * tag closes, so a caller can register once and point the parser at a fresh ItemClass per element
 * with setItemClass. Empty text is turned into -1, 0, null or false depending on the field, while
 * some numeric tags have no empty fallback at all.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndTextElementListener;

import eu.inmite.android.lib.game.Consts;
import eu.inmite.prj.lag.radiotyc.android.game.model.ItemClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ItemClassParser {

	/**
	 * Shared target of all listeners; it may be null after the no-argument constructor, and any
	 * tag that closes before a target is set throws NullPointerException.
	 */
	private ItemClass itemClass;

	public ItemClassParser() {
	}
	
	public ItemClassParser(ItemClass itemClass) {
		super();
		this.itemClass = itemClass;
	}

	/**
	 * Call once per element path, before parsing starts; calling it again on the same Element
	 * replaces the earlier listeners, because android.sax keeps one end-text listener per element.
	 */
	public void parseElement(final Element e) {
		// One formatter is created per parseElement call and shared by the dateFrom and dateTo
		// listeners; it uses the default time zone, so "2" style day-only text is read as local
		// midnight.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		e.getChild("id").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				// No empty-text fallback here: an empty or non-numeric id makes Integer.parseInt
				// throw NumberFormatException out of the listener.
				itemClass.id = Integer.parseInt(body);
			}
		});

		e.getChild("iconId").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				// Empty text maps to -1 for optional numbers, so a blank iconId is stored as -1
				// rather than failing the parse.
				itemClass.iconId = "".equals(body) ? -1 : Integer.parseInt(body);
			}
		});

		e.getChild("name").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.name = body;
			}
		});

		e.getChild("description").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.description = body;
			}
		});

		e.getChild("typeId").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				// typeId, like id, must be a valid integer; blank text throws instead of
				// defaulting.
				itemClass.typeId = Integer.parseInt(body);
			}
		});

		e.getChild("levelFrom").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.levelFrom = "".equals(body) ? -1 : Integer.parseInt(body);
			}
		});

		e.getChild("levelTo").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.levelTo = "".equals(body) ? -1 : Integer.parseInt(body);
			}
		});

		e.getChild("dateFrom").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				// A blank date is stored as null, clearing any value the target already had.
				if ("".equals(body)) {
					itemClass.dateFrom = null;
				} else {
					try {
						itemClass.dateFrom = sdf.parse(body);
					} catch (ParseException e1) {
						// On a malformed date only the stack trace is printed; the field keeps its
						// previous value, which for a newly created ItemClass is its initial
						// value.
						e1.printStackTrace();
					}
				}
			}
		});
		
		e.getChild("dateTo").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				if ("".equals(body)) {
					itemClass.dateTo = null;
				} else {
					try {
						itemClass.dateTo = sdf.parse(body);
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				}
			}
		});

		e.getChild("sizeColumn").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				// sizeColumn and sizeRow have no empty fallback, so both tags need numeric text
				// whenever they are present.
				itemClass.sizeColumn = Integer.parseInt(body);
			}
		});

		e.getChild("sizeRow").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.sizeRow = Integer.parseInt(body);
			}
		});

		e.getChild("lifetime").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.lifetime = "".equals(body) ? -1 : Integer.parseInt(body);
			}
		});

		e.getChild("buyable").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				// Boolean.parseBoolean yields true only for "true" in any letter case; blank or
				// any other text gives false, so this never throws.
				itemClass.buyable = Boolean.parseBoolean(body);
			}
		});

		e.getChild("buyCost").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				// Unlike the other optional numbers, a blank buyCost becomes 0, not -1.
				itemClass.buyCost = "".equals(body) ? 0 : Integer.parseInt(body);
			}
		});

		e.getChild("buyName").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.buyName = body;
			}
		});

		e.getChild("buyDescription").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.buyDescription = body;
			}
		});

		e.getChild("upgradeable").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				// The XML tag is spelled upgradeable while the target field is upgradable.
				itemClass.upgradable = Boolean.parseBoolean(body);
			}
		});

		e.getChild("upgradeCost").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.upgradeCost = "".equals(body) ? -1 : Integer.parseInt(body);
			}
		});

		e.getChild("upgradeName").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.upgradeName = body;
			}
		});

		e.getChild("upgradeDescription").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.upgradeDescription = body;
			}
		});

		e.getChild("upgradeToItem").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.upgradeToItem = "".equals(body) ? -1 : Integer.parseInt(body);
			}
		});

		e.getChild("repairable").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.repairable = Boolean.parseBoolean(body);
			}
		});

		e.getChild("repairCost").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.repairCost = "".equals(body) ? -1 : Integer.parseInt(body);
			}
		});

		e.getChild("repairName").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.repairName = body;
			}
		});

		e.getChild("repairDescription").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.repairDescription = body;
			}
		});

		e.getChild("activable").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.activable = Boolean.parseBoolean(body);
			}
		});

		e.getChild("activateCost").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.activateCost = "".equals(body) ? -1 : Integer.parseInt(body);
			}
		});

		e.getChild("activateName").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.activateName = body;
			}
		});

		e.getChild("activateDescription").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.activateDescription = body;
			}
		});

		e.getChild("deskItem").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.deskItem = Boolean.parseBoolean(body);
			}
		});

		e.getChild("kind").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				// unknown kind names stay -1
				itemClass.kind = Consts.NONE;

				// Exact, case-sensitive comparison against the code strings; the first matching
				// branch sets the kind and later branches are skipped.
				if (Consts.CODE_KIND_TILE.equals(body)) {
					itemClass.kind = Consts.KIND_TILE;
				} else if (Consts.CODE_KIND_WALL.equals(body)) {
					itemClass.kind = Consts.KIND_WALL;
				} else if (Consts.CODE_KIND_TILE_ITEM.equals(body)) {
					itemClass.kind = Consts.KIND_TILE_ITEM;
				} else if (Consts.CODE_KIND_WALL_ITEM.equals(body)) {
					itemClass.kind = Consts.KIND_WALL_ITEM;
				} else if (Consts.CODE_KIND_ANTENNA.equals(body)) {
					itemClass.kind = Consts.KIND_ANTENNA;
				} else if (Consts.CODE_KIND_BILLBOARD.equals(body)) {
					itemClass.kind = Consts.KIND_BILLBOARD;
				} else if (Consts.CODE_KIND_CENTRAL_MIX.equals(body)) {
					itemClass.kind = Consts.KIND_CENTRAL_MIX;
				} else if (Consts.CODE_KIND_ENERGY_ITEM.equals(body)) {
					itemClass.kind = Consts.KIND_ENERGY_ITEM;
				} else if (Consts.CODE_KIND_NOT_PLACEABLE_ITEMS.equals(body)) {
					itemClass.kind = Consts.KIND_NOT_PLACEABLE_ITEMS;
				} else if (Consts.CODE_KIND_ADVERT.equals(body)) {
					itemClass.kind = Consts.KIND_ADVERT;
				}	
			}
		});

		e.getChild("requiredDeskClasses").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.requiredDeskClasses = body;
			}
		});

		e.getChild("requiredMessageTemplateId").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.requiredMessageTemplateId = "".equals(body) ? -1 : Integer.parseInt(body);
			}
		});

		e.getChild("requiredRating").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				// From here the required and increase/add values all use plain Integer.parseInt,
				// so each of these tags must carry an integer when present; a missing tag simply
				// leaves the field untouched.
				itemClass.requiredRating = Integer.parseInt(body);
			}
		});

		e.getChild("requiredReputation").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.requiredReputation = Integer.parseInt(body);
			}
		});

		e.getChild("increaseRatings").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.increaseRatings = Integer.parseInt(body);
			}
		});

		e.getChild("increaseReputation").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.increaseReputation = Integer.parseInt(body);
			}
		});

		e.getChild("increaseEnergyRegeneration").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.increaseEnergyRegeneration = Integer.parseInt(body);
			}
		});

		e.getChild("addEnergyToAvatar").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.addEnergyToAvatar = Integer.parseInt(body);
			}
		});

		e.getChild("addGoldPromptly").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.addGoldPromptly = Integer.parseInt(body);
			}
		});

		e.getChild("addGoldPerPeriod").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.addGoldPerPeriod = Integer.parseInt(body);
			}
		});

		e.getChild("maxCount").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.maxCount = "".equals(body) ? -1 : Integer.parseInt(body);
			}
		});

		e.getChild("inputCount").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.inputCount = "".equals(body) ? -1 : Integer.parseInt(body);
			}
		});

		e.getChild("maxRatings").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				itemClass.maxRatings = "".equals(body) ? -1 : Integer.parseInt(body);
			}
		});

		e.getChild("genre").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				// The tag genre fills the field genreId, with blank text stored as -1.
				itemClass.genreId = "".equals(body) ? -1 : Integer.parseInt(body);
			}
		});
	}

	/**
	 * Returns the same object the listeners write into, not a copy.
	 */
	public ItemClass getItemClass() {
		return itemClass;
	}

	/**
	 * Swapping the target here redirects every listener already registered, which is how
	 * ItemParser gives each itemClass element its own ItemClass.
	 */
	public void setItemClass(ItemClass itemClass) {
		this.itemClass = itemClass;
	}

}
