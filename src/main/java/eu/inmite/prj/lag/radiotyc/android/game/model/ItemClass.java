/*
 * Describes one class of item in the game catalog: its level, date, reputation and count limits,
 * its costs, its effects and its kind. The kind predicates below classify it for placement,
 * selling and tile or wall handling. RadioTycoon.isUpgradable reads the limit fields to decide
 * whether the item may be bought or upgraded.
 */
package eu.inmite.prj.lag.radiotyc.android.game.model;

import eu.inmite.android.lib.game.Consts;

import java.io.Serializable;
import java.util.Date;

public class ItemClass implements Serializable
{
    public int id;
    public int genreId;
    /**
     * RadioTycoon.isUpgradable treats -1 in levelFrom or levelTo as no bound on that side.
     */
    public int levelFrom;
    public int levelTo;
    public int typeId;
    public String name;
    /** Item used on desk */
    public boolean deskItem;
    public int sizeColumn;
    public int sizeRow;
    public boolean activable;
    public String activateName;
    public int activateCost;
    public String activateDescription;

    public int kind;
    public boolean buyable;
    public String buyName;
    public int buyCost;
    public String buyDescription;
    public int requiredReputation;
    public int requiredRating;
    public String repairName;
    public String repairDescription;
    public int repairCost;

    /**
     * RadioTycoon.isUpgradable skips the count check when this is -1 and otherwise rejects the
     * item once that many of this class are on the loaded map.
     */
    public int maxCount;
    public int inputCount;

    public boolean repairable;
    public String upgradeName;
    public String upgradeDescription;
    public int upgradeCost;
    public int upgradeToItem;
    public boolean upgradable;
    /**
     * null if should be unlimited
     */
    public Date dateFrom;
    /**
     * null if should be unlimited
     */
    public Date dateTo;

    public String description;
    public int iconId;

    /**
     * RadioTycoon.isUpgradable skips the message check when this is -1.
     */
    public int requiredMessageTemplateId;
    /**
     * When non-empty, this expression is evaluated against the loaded desks by the condition
     * parser in RadioTycoon.isUpgradable.
     */
    public String requiredDeskClasses;

    public int lifetime;
    public int increaseRatings;
    public int maxRatings;
    public int increaseReputation;
    /** How much extra energy is added to the avatar */
    public int addEnergyToAvatar;
    public int increaseEnergyRegeneration;
    public int addGoldPromptly;
    public int addGoldPerPeriod;

    /**
     * Central mix items count as tile items, so both kinds share the tile item behavior.
     */
    public boolean isTileItem()
    {
        return (Consts.KIND_TILE_ITEM == kind) || (Consts.KIND_CENTRAL_MIX == kind);
    }

    public boolean isTile()
    {
        return (Consts.KIND_TILE == kind);
    }

    public boolean isWallItem()
    {
        return (Consts.KIND_WALL_ITEM == kind);
    }

    public boolean isWall()
    {
        return (Consts.KIND_WALL == kind);
    }

    /**
     * Every kind except adverts, antennas and the kind marked not placeable can be placed,
     * including any kind not listed here.
     */
    public boolean isPlaceable()
    {
        return kind != Consts.KIND_ADVERT && kind != Consts.KIND_ANTENNA && kind != Consts.KIND_NOT_PLACEABLE_ITEMS;
    }

    /**
     * @return true if this item is sellable
     */
    public boolean isSellable()
    {
        // Only adverts are excluded, so antennas and other non-placeable kinds still count as
        // sellable.
        return kind != Consts.KIND_ADVERT;
    }

    /**
     * An iconId of -1 falls back to the class id: with id 42 and iconId -1 the result is 42, and
     * with iconId 7 it is 7.
     */
    public int getIconId()
    {
        return iconId == -1 ? id : iconId;
    }

    /**
     * True when either dimension is exactly 2, so a 2x1 or 1x2 item counts, while a 3x1 item does
     * not.
     */
    public boolean isDoubleItem()
    {
        return sizeColumn == 2 || sizeRow == 2;
    }
}
