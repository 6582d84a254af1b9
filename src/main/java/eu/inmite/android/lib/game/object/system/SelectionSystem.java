/*
 * Turns screen clicks into selection and placement of game items on a grid of floor tiles and two
 * rows of walls. Registered selection components are kept sorted so the topmost one under the
 * click is found first. What a hit does depends on the selection state: item mode picks an item
 * and remembers where it stood, while tile and wall modes try to move that picked item to the
 * clicked target. `checkItemPosition` and its helpers check a move against the grid, the walls and
 * any two-cell items. Pending cancel or rotate actions, set from outside, are applied at the start
 * of the next `update`, before the click is read.
 */
package eu.inmite.android.lib.game.object.system;

import eu.inmite.android.lib.game.fixedarray.FixedSizeArray;
import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.DrawableCachedBitmap;
import eu.inmite.android.lib.game.object.component.BleachingSpriteComponent;
import eu.inmite.android.lib.game.object.component.SpriteComponent;
import eu.inmite.android.lib.game.object.system.input.InputXY;
import eu.inmite.android.lib.game.tools.Vector2;
import eu.inmite.prj.lag.radiotyc.android.Resources;
import eu.inmite.prj.lag.radiotyc.android.activity.game.radio.RadioGameModelUpdater;
import eu.inmite.prj.lag.radiotyc.android.activity.game.radio.SelectionComponent;
import eu.inmite.prj.lag.radiotyc.android.game.model.Item;
import eu.inmite.prj.lag.radiotyc.android.game.model.Position;
import eu.inmite.prj.lag.radiotyc.android.game.model.Tile;
import eu.inmite.prj.lag.radiotyc.android.game.model.Wall;

import java.util.Comparator;

public class SelectionSystem extends BaseObject {
    /**
     * Values for `mAction`; `update` applies any value other than `ACTION_NONE` once and then sets
     * it back to `ACTION_NONE`.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_CANCEL = 1;
    public static final int ACTION_ROTATE = 2;

    /**
     * Candidates for hit testing, capped at 1000 entries and re-sorted before each click is
     * resolved.
     */
    private FixedSizeArray<SelectionComponent> mComponents = new FixedSizeArray<SelectionComponent>(1000);

    /**
     * Set on every click to the hit component, or to null when nothing is hit.
     */
    private SelectionComponent mSelectedComponent;
    /**
     * Holds the hit component only during the update of a click, because each `update` sets it to
     * null before reading input.
     */
    private SelectionComponent mClickedComponent;
    /**
     * The item picked in item mode; tile and wall clicks move this one, and cancel and rotate act
     * on it.
     */
    private SelectionComponent mCurrentSelection;
    private int mSelectionState;
    private int mAction;
    /**
     * On-screen position of the picked item, restored by cancel.
     */
    private Vector2 mOldPosition = new Vector2();
    /**
     * Column, row and facing of the picked item, restored by cancel.
     */
    private Position mOldPos = new Position();
    /**
     * When true, `update` returns at once, so pending actions and clicks are left untouched.
     */
    private boolean mReadOnly;

    /**
     * Indexed as `[row][column]`; a null cell means no tile exists there.
     */
    private Tile[][] mTiles;
    /**
     * Chosen by `checkItemPosition` when `position.column` is 0; `mLeftWalls` is used for any
     * other column.
     */
    private Wall[] mLeftWalls;
    private Wall[] mRightWalls;

    /**
     * Decides what a click selects: an item, a target tile or a target wall.
     */
    public static final int SELECTION_STATE_SELECT_ITEM = 0;
    public static final int SELECTION_STATE_SELECT_TILE = 1;
    public static final int SELECTION_STATE_SELECT_WALL = 2;

    @Override
    public void reset() {
        // Clears the components and returns to item mode; `mCurrentSelection` and `mAction` keep
        // their values.
        mComponents.clear();
        mSelectionState = SELECTION_STATE_SELECT_ITEM;
        mSelectedComponent = null;
        mClickedComponent = null;
    }

    public SelectionSystem() {
        // Sorts higher priority first; for example, priorities 5 and 2 compare to -1, so 5 comes
        // first. If both components have a bleaching sprite, its render priority is compared
        // instead of the component's own priority.
        mComponents.setComparator(new Comparator<SelectionComponent>() {
            @Override
            public int compare(SelectionComponent object1, SelectionComponent object2) {
                BleachingSpriteComponent bsc1 = object1.getBleachComponent();
                BleachingSpriteComponent bsc2 = object2.getBleachComponent();

                if (bsc1 == null || bsc2 == null) {
                    int priority1 = object1.getPriority();
                    int priority2 = object2.getPriority();
                    return priority1 == priority2 ? 0 : (priority1 > priority2 ? -1 : 1);
                }

                int priority1 = bsc1.getRenderComponent().getPriority();
                int priority2 = bsc2.getRenderComponent().getPriority();
                return priority1 == priority2 ? 0 : (priority1 > priority2 ? -1 : 1);
            }
        });
    }

    public void addComponent(SelectionComponent selectionComponent) {
        mComponents.add(selectionComponent);
    }


    public SelectionComponent getSelectedComponent() {
        return mSelectedComponent;
    }

    public int getSelectionState() {
        return mSelectionState;
    }

    public void setSelectionState(int selectionStatus) {
        setSelectionState(selectionStatus, false);
    }

    /**
     * Clears all three selections when `force` is set, or when leaving tile or wall mode for item
     * mode. Going from item mode to item mode without `force` keeps them.
     */
    public synchronized void setSelectionState(int selectionState, boolean force) {
        if (force || (mSelectionState != SELECTION_STATE_SELECT_ITEM && selectionState == SELECTION_STATE_SELECT_ITEM)) {
            mClickedComponent = null;
            mSelectedComponent = null;
            mCurrentSelection = null;
        }
        this.mSelectionState = selectionState;
    }

    public SelectionComponent getClickedComponent() {
        return mClickedComponent;
    }

    public void setTiles(Tile[][] tiles) {
        this.mTiles = tiles;
    }

    public void setLeftWalls(Wall[] leftWalls) {
        this.mLeftWalls = leftWalls;
    }

    public void setRightWalls(Wall[] rightWalls) {
        this.mRightWalls = rightWalls;
    }

    public SelectionComponent getCurrentSelection() {
        return mCurrentSelection;
    }

    public int getAction() {
        return mAction;
    }

    public void setAction(int action) {
        this.mAction = action;
    }

    public void setSelectedComponent(SelectionComponent selectedComponent) {
        this.mSelectedComponent = selectedComponent;
    }

    public void setCurrentSelection(SelectionComponent currentSelection) {
        this.mCurrentSelection = currentSelection;
    }

    public boolean isReadOnly() {
        return mReadOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.mReadOnly = readOnly;
    }

    @Override
    public synchronized void update(float secondsDelta, BaseObject parent) {
        // In read-only mode even a pending click stays unreleased.
        if (mReadOnly) {
            return;
        }
        // Actions only make sense with a picked item; with no current selection the action stays
        // pending until one exists.
        if ((mAction != ACTION_NONE) && (mCurrentSelection != null)) {
            Object selected = mCurrentSelection.getSelectedItem();
            // pouze pokud je co resetovat
            if (selected != null) {
                switch (mAction) {
                    case ACTION_CANCEL:
                        if (selected instanceof Item) {
                            // Puts the sprite and the model back where the item stood when it was
                            // picked. `setFacing` then checks the old facing and redraws the
                            // bitmap if the facing changes.
                            mCurrentSelection.setPosition(mOldPosition);
                            Item item = (Item) selected;
                            item.position.column = mOldPos.column;
                            item.position.row = mOldPos.row;
                            setFacing(item, mOldPos.facing);
                            // The render priority comes from the item's restored position, so its
                            // drawing layer matches the restored cell.
                            mCurrentSelection.getBleachComponent().getRenderComponent().setPriority(item.getPriority());    // přehodit vrstvu
                        }

                        // Forced, so the selections are cleared even though the state may already
                        // be item mode.
                        setSelectionState(SelectionSystem.SELECTION_STATE_SELECT_ITEM, true);
                        mOldPos.facing = 0;

                        break;
                    case ACTION_ROTATE:
                        if (selected instanceof Item) {
                            Item item = (Item) selected;
                            // Facing cycles through four values for four-way icons and two
                            // otherwise. For example, facing 3 on a four-way icon becomes (3+1)%4
                            // = 0, and facing 1 on a two-way icon becomes 0.
                            setFacing(item, ((item.position.facing + 1) % (Resources.isRotateFour(item.itemClass.getIconId()) ? 4 : 2)));    // dvě a čtyři pozice se rotují
                        }
                        break;
                    default:
                        break;
                }
            }
            // Cleared even when nothing was selected, so an action never lingers.
            setAction(ACTION_NONE);
        }

        mClickedComponent = null;
        InputXY click = sSystemRegistry.inputGameInterface.getClick();
        if (click.getClicked()) {
            mComponents.sort(true);

            CameraSystem cameraSystem = sSystemRegistry.cameraSystem;
            // Click coordinates are relative to the view; adding the camera focus gives the world
            // coordinates that the components test against.
            int x = (int) (cameraSystem.getFocusPositionX() + click.getX());
            int y = (int) (cameraSystem.getFocusPositionY() + click.getY());
            mSelectedComponent = null;
            SelectionComponent sc = null;
            // Walks the components from the highest priority down. The first hit is kept as a
            // fallback, but the first hit that is opaque at the pixel wins, so clicks through
            // transparent sprite areas reach the sprite below.
            for (int index = 0; index < mComponents.getCount(); index++) {
                SelectionComponent candidate = mComponents.get(index);
                if (candidate.clickedInside(x, y, mSelectionState)) {
                    if (sc == null) {
                        sc = candidate;
                    }
                    if (!candidate.isTransparent(x, y)) {
                        sc = candidate;
                        break;
                    }
                }
            }
            if (sc != null) {
                // The hit component is tinted blue in every mode; the tile and wall branches below
                // may then replace this tint with none or red.
                sc.getBleachComponent().apply(BleachingSpriteComponent.MASK_BLUE);
                // Picking an item records its on-screen and grid position, so a later cancel can
                // undo moves and rotations.
                if (mSelectionState == SELECTION_STATE_SELECT_ITEM) {
                    mCurrentSelection = sc;
                    mCurrentSelection.getBleachComponent().apply(BleachingSpriteComponent.MASK_BLUE);
                    if (sc.getSelectedItem() instanceof Item) {
                        Item clickedItem = (Item) sc.getSelectedItem();
                        mOldPos.facing = clickedItem.position.facing;
                        mOldPosition.set(sc.getPosition());
                        mOldPos.column = clickedItem.position.column;
                        mOldPos.row = clickedItem.position.row;
                    }
                }
                // In tile mode the hit is treated as a `Tile`, and the picked item is moved onto
                // it by changing the model first and then checking it.
                if (mSelectionState == SELECTION_STATE_SELECT_TILE) {
                    Tile tile = (Tile) sc.getSelectedItem();
                    Item item = (Item) mCurrentSelection.getSelectedItem();
                    RadioGameModelUpdater rgmu = (RadioGameModelUpdater) mCurrentSelection.getGameModelUpdater();
                    int oldC = item.position.column;
                    int oldR = item.position.row;
                    item.position.column = tile.column;
                    item.position.row = tile.row;
                    // When the check fails, the tile turns red and the old column and row come
                    // back, so the model never keeps an invalid cell.
                    if (checkItemPosition(item)) {
                        SpriteComponent sprite = mCurrentSelection.getBleachComponent();
                        mCurrentSelection.setPosition(rgmu.getTileItemPosition(item, sprite.getWidth(), sprite.getHeight()));
                        sc.getBleachComponent().apply(BleachingSpriteComponent.MASK_NONE);
                    } else {
                        sc.getBleachComponent().apply(BleachingSpriteComponent.MASK_RED);
                        item.position.column = oldC;
                        item.position.row = oldR;
                    }
                    // Set after either outcome, because an item's draw order depends on its cell.
                    mCurrentSelection.getBleachComponent().getRenderComponent().setPriority(item.getPriority());
                }
                // Wall placement stores the wall side in both column and facing and the wall index
                // in row; `checkItemPosition` uses column 0 to choose the right walls.
                if (mSelectionState == SELECTION_STATE_SELECT_WALL) {
                    Wall wall = (Wall) sc.getSelectedItem();
                    Item item = (Item) mCurrentSelection.getSelectedItem();
                    RadioGameModelUpdater rgmu = (RadioGameModelUpdater) mCurrentSelection.getGameModelUpdater();
                    int oldC = item.position.column;
                    int oldR = item.position.row;
                    int oldF = item.position.facing;
                    item.position.column = wall.side;
                    item.position.row = wall.position;
                    item.position.facing = wall.side;
                    if (checkItemPosition(item)) {
                        // Moving to the other wall side changes the facing, so the bitmap is
                        // swapped to the one for the new side before the sprite is placed on the
                        // wall.
                        if (oldF != item.position.facing) {
                            DrawableCachedBitmap db = (DrawableCachedBitmap) mCurrentSelection.getBleachComponent().getDrawable();
                            db.setBitmapId(Resources.getItem(item.itemClass.getIconId(), item.position.facing));
                            db.setBitmapFacing(item.position.facing);
                            mCurrentSelection.setPosition(((RadioGameModelUpdater) mCurrentSelection.getGameModelUpdater()).getTileItemPosition(item, db.getWidth(), db.getHeight()));
                        }
                        SpriteComponent sprite = mCurrentSelection.getBleachComponent();
                        mCurrentSelection.setPosition(rgmu.getWallItemPosition(item, sprite.getWidth(), sprite.getHeight()));
                        // Clears the tint the hit wall got when it was clicked.
                        sc.getBleachComponent().apply(BleachingSpriteComponent.MASK_NONE);
                    } else {
                        // Marks the wall red and restores all three coordinates, including the
                        // facing that the wall side overwrote.
                        sc.getBleachComponent().apply(BleachingSpriteComponent.MASK_RED);
                        item.position.column = oldC;
                        item.position.row = oldR;
                        item.position.facing = oldF;
                    }
                    mCurrentSelection.getBleachComponent().getRenderComponent().setPriority(item.getPriority());
                }
            }
            // Both stay null when the click hit nothing; releasing the click stops it from being
            // handled again on the next update.
            mSelectedComponent = sc;
            mClickedComponent = sc;
            click.releaseClick();
        }
    }

    /**
     * Tries a new facing on the picked item. If the check passes, the bitmap is swapped and the
     * sprite is moved with the wall or tile layout as fits the item. If it fails, the facing is
     * put back and nothing is redrawn.
     */
    private void setFacing(Item item, int facing) {
        int oldFacing = item.position.facing;
        if (oldFacing != facing) {
            item.position.facing = facing;
            if (checkItemPosition(item)) {
                DrawableCachedBitmap db = (DrawableCachedBitmap) mCurrentSelection.getBleachComponent().getDrawable();
                db.setBitmapId(Resources.getItem(item.itemClass.getIconId(), item.position.facing));
                db.setBitmapFacing(item.position.facing);
                RadioGameModelUpdater rgmu = (RadioGameModelUpdater) mCurrentSelection.getGameModelUpdater();
                mCurrentSelection.setPosition(item.isWallItem() ? rgmu.getWallItemPosition(item, db.getWidth(), db.getHeight()) : rgmu.getTileItemPosition(item, db.getWidth(), db.getHeight()));
            } else {
                item.position.facing = oldFacing;
            }
        }
    }

    /**
     * Decides whether the item may stand at its current position, which callers set before
     * calling. Rows and columns outside 0 to 18 fail. Tile and wall items must not overlap other
     * items, including the second cell of two-cell items. Floor and wall styles pass only when
     * they differ from the target's current style.
     */
    public boolean checkItemPosition(Item item) {
        if (item == null) {
            return false;
        }
        if ((item.position.row < 0) || (item.position.column < 0) || (item.position.row >= 19) || (item.position.column >= 19)) {
            return false;
        } else if (item.itemClass == null) {
            return false;
        } else {
            boolean check;
            if (item.isTileItem()) {
                if (mTiles == null) {
                    check = false;
                } else if (mTiles[item.position.row][item.position.column] == null) {
                    check = false;
                } else {
                    // An item already in the cell is accepted only if it is this same item. A
                    // single-cell item that is already in place passes at once.
                    Item other = mTiles[item.position.row][item.position.column].item;
                    if (other != null) {
                        if (!item.equals(other)) {
                            return false;
                        }
                        if (!item.itemClass.isDoubleItem()) {
                            return true;
                        }
                    }
                    // Fails if a different two-cell item reaches into this cell, either from the
                    // cell above facing 0 or 2 or from the cell to the left facing 1 or 3.
                    check = hasDoubleTileItem(item, item.position.column, item.position.row - 1, 0, 2) || hasDoubleTileItem(item, item.position.column - 1, item.position.row, 1, 3);
                    if (check) {
                        check = false;
                    } else if (!item.itemClass.isDoubleItem()) {
                        check = true;
                    } else {
                        // Facings 0 and 2 extend a two-cell item one row down, and facings 1 and 3
                        // extend it one column right. For example, an item at row 3, column 5 with
                        // facing 0 also needs row 4, column 5.
                        boolean facingMatches = (item.position.facing == 0) || (item.position.facing == 2);
                        boolean blocked = facingMatches && hasTileItem(item, item.position.column, item.position.row + 1);
                        if (blocked) {
                            check = false;
                        } else {
                            facingMatches = (item.position.facing == 1) || (item.position.facing == 3);
                            blocked = facingMatches && hasTileItem(item, item.position.column + 1, item.position.row);
                            if (blocked) {
                                check = false;
                            } else {
                                // With the second cell free, it must also hold an existing tile.
                                check = existsDoubleTile(item.position.column, item.position.row, item.position.facing);
                            }
                        }
                    }
                }
            } else if (item.isWallItem()) {
                // Same rule as for tile items, but in one dimension: the second slot of a two-cell
                // wall item is the next wall index.
                Wall[] walls = item.position.column == 0 ? mRightWalls : mLeftWalls;
                if (walls == null) {
                    check = false;
                } else {
                    // existuje nějaká stěna na tomto místě - kontroluj stejný typ stěny
                    Item other = walls[item.position.row].item;
                    if (other != null) {
                        if (!item.equals(other)) {
                            return false;
                        }
                        if (!item.itemClass.isDoubleItem()) {
                            return true;
                        }
                    }
                    // A different two-cell item on the previous wall index covers this slot.
                    check = hasDoubleWallItem(item, walls, item.position.row - 1);
                    if (check) {
                        check = false;
                    } else {
                        if (!item.itemClass.isDoubleItem()) {
                            check = true;
                        } else {
                            boolean blocked = hasWallItem(item, walls, item.position.row + 1);
                            if (blocked) {
                                check = false;
                            } else {
                                check = existsDoubleWall(walls, item.position.row);
                            }
                        }
                    }
                }
            } else if (item.isTile()) {
                // Floor styles pass only when they would change the tile's style; re-applying the
                // same style fails.
                check = item.itemClass.id != mTiles[item.position.row][item.position.column].style;
            } else if (item.isWall()) {
                Wall otherWalls[];
                otherWalls = item.position.column == 0 ? mRightWalls : mLeftWalls;
                // The wall side again comes from column 0, which means the right walls.
                check = item.itemClass.id != otherWalls[item.position.row].style;
            } else {
                check = true;
            }
            return check;
        }
    }

    /**
     * Reports whether a tile exists at the second cell of a two-cell item with the given facing.
     * For example, facing 1 at row 2, column 18 checks index 19, which is past the end, so the
     * result is false.
     */
    private boolean existsDoubleTile(int column, int row, int facing) {
        boolean exists;
        switch (facing) {
            case 0:
                exists = row + 1 < mTiles.length && mTiles[row + 1][column] != null;
                break;
            case 1:
                exists = column + 1 < mTiles[row].length && mTiles[row][column + 1] != null;
                break;
            case 2:
                exists = row + 1 < mTiles.length && mTiles[row + 1][column] != null;
                break;
            case 3:
                exists = column + 1 < mTiles[row].length && mTiles[row][column + 1] != null;
                break;
            default:
                exists = false;
        }
        return exists;
    }

    /**
     * True when the cell holds another item or is covered by the second cell of a different
     * two-cell item extending from above or from the left.
     */
    private boolean hasTileItem(Item item, int column, int row) {
        // A cell past the last row or column holds nothing.
        if (row >= mTiles.length || column >= mTiles[row].length) {
            return false;
        }
        if ((mTiles[row][column] != null) && (mTiles[row][column].item != null) && (!item.equals(mTiles[row][column].item))) {
            return true;
        }
        // A two-cell item one row up facing 0 or 2 reaches down into this cell.
        if (row > 0) {
            Item other = (mTiles[row - 1][column] != null) ? mTiles[row - 1][column].item : null;
            if (other != null && other.itemClass.isDoubleItem()) {
                if (other.position.facing == 0 || other.position.facing == 2) {
                    if (!other.equals(item)) {
                        return true;
                    }
                }
            }
        }
        // A two-cell item one column left facing 1 or 3 reaches right into this cell.
        if (column > 0) {
            Item other = (mTiles[row][column - 1] != null) ? mTiles[row][column - 1].item : null;
            if (other != null && other.itemClass.isDoubleItem()) {
                if (other.position.facing == 1 || other.position.facing == 3) {
                    if (!other.equals(item)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A slot past the end of the walls counts as empty; callers pass only row + 1, so the index is
     * never negative.
     */
    private boolean hasWallItem(Item item, Wall[] w, int row) {
        return (row < w.length) && (w[row] != null) && (w[row].item != null) && (!item.equals(w[row].item));
    }

    /**
     * True when the cell holds a different two-cell item with one of the two given facings;
     * negative indexes mean there is no neighbour.
     */
    private boolean hasDoubleTileItem(Item item, int column, int row, int facing1, int facing2) {
        if ((row < 0) || (column < 0)) {
            return false;
        }
        Tile t = mTiles[row][column];
        if (t == null) {
            return false;
        }
        Item tileItem = mTiles[row][column].item;
        return (tileItem != null) && tileItem.itemClass.isDoubleItem() && (tileItem.position.facing == facing1 || tileItem.position.facing == facing2) && (!item.equals(tileItem));
    }

    /**
     * Any different two-cell item on the previous wall index covers the queried slot, since wall
     * items have no facing-based direction here.
     */
    private boolean hasDoubleWallItem(Item item, Wall[] w, int row) {
        if (row < 0) {
            return false;
        }
        Wall wall = w[row];
        if (wall == null) {
            return false;
        }
        Item wallItem = wall.item;
        return (wallItem != null) && wallItem.itemClass.isDoubleItem() && (!item.equals(wallItem));
    }

    /**
     * The second slot of a two-cell wall item must be a wall that exists within the array.
     */
    private boolean existsDoubleWall(Wall[] w, int row) {
        return row + 1 < w.length && w[row + 1] != null;
    }
}
