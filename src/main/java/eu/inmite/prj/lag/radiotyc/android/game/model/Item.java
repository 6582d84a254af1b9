package eu.inmite.prj.lag.radiotyc.android.game.model;

import eu.inmite.android.lib.game.Consts;
import eu.inmite.android.lib.game.object.component.RenderComponent;

import java.io.Serializable;
import java.util.Date;

public class Item implements Serializable
{
    private static final long serialVersionUID = -5101143718222930113L;

    public int id;
    public ItemClass itemClass;
    public Position position = new Position();
    public int deskId;
    public int state;
    /** Is this item main in group of main and assigned items. */
    public boolean main;
    public Date activeStart;
    public Date activeEnd;
    public Date expireStart;
    public Date expireEnd;

    /**
     * Sort key by kind: walls 21, wall items 25, tiles 31. Tile items and all other kinds get 40
     * plus column plus row, e.g. column 3, row 5 gives 48.
     */
    public int getPriority()
    {
        switch (itemClass.kind)
        {
            case Consts.KIND_TILE_ITEM: // tile item
            case Consts.KIND_CENTRAL_MIX: // tile item
                return RenderComponent.PRIORITY_TILE_ITEM_FIRST + position.column + position.row; // tile items are sorted using columns and rows
            case Consts.KIND_TILE: // tile
                return RenderComponent.PRIORITY_TILE_SHOPPING;
            case Consts.KIND_WALL_ITEM: // wall item
                return RenderComponent.PRIORITY_WALL_ITEM;
            case Consts.KIND_WALL: // wall
                return RenderComponent.PRIORITY_WALL_SHOPPING;
        }
        return RenderComponent.PRIORITY_TILE_ITEM_FIRST + position.column + position.row; // sorted using columns and rows
    }

    /**
     * These checks delegate to itemClass and throw if it is null, as getPriority does.
     */
    public boolean isTileItem()
    {
        return itemClass.isTileItem();
    }

    public boolean isTile()
    {
        return itemClass.isTile();
    }

    public boolean isWallItem()
    {
        return itemClass.isWallItem();
    }

    public boolean isWall()
    {
        return itemClass.isWall();
    }

    public int getIconId()
    {
        return itemClass.getIconId();
    }

    /**
     * An item is groupable unless it has both an expiration start and an expiration end.
     *
     * @return true if the item is groupable.
     */
    public boolean isGroupable()
    {
        return expireStart == null || expireEnd == null;
    }
}
