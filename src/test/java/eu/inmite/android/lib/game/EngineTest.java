/*
 * Tests engine behaviour under Robolectric by recording events in one shared log and comparing it
 * with the expected sequence. The child helper logs each update and the drawable helper logs each
 * draw, so a test can check order and drawn positions together. The last test writes its systems
 * into the static BaseObject.sSystemRegistry and drives them through a MainLoop, frame by frame,
 * with InputSystem calls in between.
 */
package eu.inmite.android.lib.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eu.inmite.android.lib.game.fixedarray.FixedSizeArray;
import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.ContextParameters;
import eu.inmite.android.lib.game.object.DrawableBitmap;
import eu.inmite.android.lib.game.object.DrawableObject;
import eu.inmite.android.lib.game.object.GameObject;
import eu.inmite.android.lib.game.object.MainLoop;
import eu.inmite.android.lib.game.object.ObjectManager;
import eu.inmite.android.lib.game.object.ObjectRegistry;
import eu.inmite.android.lib.game.object.component.BleachingSpriteComponent;
import eu.inmite.android.lib.game.object.component.RenderComponent;
import eu.inmite.android.lib.game.object.system.CameraSystem;
import eu.inmite.android.lib.game.object.system.RenderSystem;
import eu.inmite.android.lib.game.object.system.SelectionSystem;
import eu.inmite.android.lib.game.object.system.input.InputGameInterface;
import eu.inmite.android.lib.game.object.system.input.InputSystem;
import eu.inmite.android.lib.game.tools.Vector2;
import eu.inmite.prj.lag.radiotyc.android.activity.game.radio.SelectionComponent;
import eu.inmite.prj.lag.radiotyc.android.game.model.Item;
import eu.inmite.prj.lag.radiotyc.android.game.model.ItemClass;
import eu.inmite.prj.lag.radiotyc.android.game.model.Tile;
import eu.inmite.prj.lag.radiotyc.android.game.model.Wall;

/**
 * The engine rules the game relies on: object order and deferred adds, stable sorting, how a frame
 * is drawn, and how touches become clicks and scrolling.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest
{
    /**
     * JUnit builds a new instance for each test method, so every test starts with an empty log.
     */
    private final List<String> mLog = new ArrayList<String>();

    /** A child that logs its updates together with the parent it got. */
    private BaseObject child(final String name)
    {
        return new BaseObject()
        {
            @Override
            public void update(float dt, BaseObject parent)
            {
                // The "?" suffix marks an update whose parent was not an ObjectManager, so a plain
                // name in the log also shows the child got the manager as its parent.
                mLog.add(name + (parent instanceof ObjectManager ? "" : "?"));
            }
        };
    }

    /** A 50x50 drawable that logs where it is drawn. */
    private DrawableObject drawable(final String name)
    {
        return new DrawableObject()
        {
            @Override
            public void draw(Canvas c, float x, float y, float width, float height)
            {
                // Coordinates are cast to int, so the expected strings compare whole pixels.
                mLog.add(name + "@" + (int) x + "," + (int) y);
            }

            @Override
            public int getWidth()
            {
                return 50;
            }

            @Override
            public int getHeight()
            {
                return 50;
            }
        };
    }

    @Test
    public void objectManagerHoldsAddsUntilCommitAndKeepsOrder()
    {
        ObjectManager manager = new ObjectManager(4);
        manager.add(child("a"));
        manager.add(child("b"));
        // Both adds are still pending, so nothing is committed yet.
        assertEquals(0, manager.getObjects().getCount());

        manager.commitUpdates();
        manager.add(child("c"));
        // "c" was added after the commit, so it stays pending and only "a" and "b" are children.
        assertEquals(2, manager.getObjects().getCount());

        // update commits the pending add first, then runs every child in order with itself as parent
        manager.update(0.1f, null);
        assertEquals(Arrays.asList("a", "b", "c"), mLog);
    }

    @Test
    public void fixedSizeArraySortIsStable()
    {
        FixedSizeArray<String> array = new FixedSizeArray<String>(8);
        // The letter after the digit records the order of adding; the comparator reads only the
        // digit, so "1a", "1b" and "1c" must come out in this order.
        for (String s : new String[] {"2a", "1a", "2b", "0a", "1b", "1c"})
        {
            array.add(s);
        }
        array.setComparator(new Comparator<String>()
        {
            @Override
            public int compare(String s1, String s2)
            {
                return s1.charAt(0) - s2.charAt(0);
            }
        });
        array.sort(false);
        // getArray returns the whole backing array of capacity 8; subList cuts it to the count, so
        // the unused null slots are left out.
        List<Object> sorted = Arrays.asList(array.getArray()).subList(0, array.getCount());
        assertEquals(Arrays.<Object>asList("0a", "1a", "1b", "1c", "2a", "2b"), sorted);
    }

    @Test
    public void frameIsDrawnInPriorityOrderOffsetByTheCamera()
    {
        RenderSystem renderSystem = new RenderSystem();
        // A null context and game are enough here, because only onSurfaceChanged uses the game.
        GameRenderer renderer = new GameRenderer(null, null, 100, 100);
        // Only the sky is scheduled with true; the expected log shows it drawn at its own
        // position, not moved by the camera.
        renderSystem.schedule(drawable("bar"), new Vector2(100, 100), RenderComponent.PRIORITY_ENERGY_BAR, null, false);
        renderSystem.schedule(drawable("tile1"), new Vector2(100, 50), RenderComponent.PRIORITY_TILE, null, false);
        renderSystem.schedule(drawable("sky"), new Vector2(0, 0), RenderComponent.PRIORITY_BACKGROUND, null, true);
        renderSystem.schedule(drawable("tile2"), new Vector2(10, 10), RenderComponent.PRIORITY_TILE, null, false);

        // Camera (40, 20) is subtracted from each element that is not camera relative: tile1 (100,
        // 50) becomes (60, 30), tile2 (10, 10) becomes (-30, -10) and bar (100, 100) becomes (60,
        // 80).
        renderSystem.swap(renderer, 40, 20);
        // The swap left a frame pending, so onDrawFrame draws it at once without waiting.
        renderer.onDrawFrame(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

        // Background comes first and the energy bar last. The two tiles share a priority and keep
        // the order they were scheduled in, because the sort is stable.
        assertEquals(Arrays.asList("sky@0,0", "tile1@60,30", "tile2@-30,-10", "bar@60,80"), mLog);

        // two frames in a row, each with more than half of a frame's limit
        for (int frame = 0; frame < 2; frame++)
        {
            // No assertion follows; this part passes as long as neither swap throws, even though
            // the two frames together exceed the limit.
            for (int i = 0; i < 701; i++)
            {
                renderSystem.schedule(drawable("many"), new Vector2(0, 0), RenderComponent.PRIORITY_TILE, null, false);
            }
            renderSystem.swap(renderer, 0, 0);
        }
    }

    @Test
    public void aTransparentPixelIsTransparentAndAnOpaqueOneIsNot()
    {
        // Pixel (0, 0) is fully transparent and pixel (1, 0) is opaque red.
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.TRANSPARENT);
        bitmap.setPixel(1, 0, Color.RED);
        DrawableBitmap drawable = new DrawableBitmap();
        drawable.setBitmap(bitmap);
        assertTrue(drawable.isTransparent(0, 0));
        assertFalse(drawable.isTransparent(1, 0));
    }

    /** A double item needs its second cell on the 19 x 19 grid: on the last row or column it is refused. */
    @Test
    public void doubleItemsAtTheEdgeOfTheGridAreRefused()
    {
        SelectionSystem selection = new SelectionSystem();
        // Valid indices run from 0 to 18, so a second cell at index 19 would fall off the grid.
        Tile[][] tiles = new Tile[19][19];
        Wall[] walls = new Wall[19];
        for (int row = 0; row < 19; row++)
        {
            walls[row] = new Wall();
            for (int column = 0; column < 19; column++)
            {
                tiles[row][column] = new Tile();
            }
        }
        selection.setTiles(tiles);
        selection.setRightWalls(walls);

        // With facing 1 the second cell is in the next column, so column 17 fits and column 18 is
        // refused. With facing 0 it is in the next row, so row 17 fits and row 18 is refused, for
        // kind 3 and kind 4 alike.
        assertTrue(selection.checkItemPosition(doubleItem(3, 0, 17, 1)));
        assertFalse(selection.checkItemPosition(doubleItem(3, 0, 18, 1)));
        assertFalse(selection.checkItemPosition(doubleItem(3, 18, 0, 0)));
        assertTrue(selection.checkItemPosition(doubleItem(4, 17, 0, 0)));
        assertFalse(selection.checkItemPosition(doubleItem(4, 18, 0, 0)));
    }

    private static Item doubleItem(int kind, int row, int column, int facing)
    {
        Item item = new Item();
        item.itemClass = new ItemClass();
        item.itemClass.kind = kind;
        // A size of 2 columns makes the item a double item.
        item.itemClass.sizeColumn = 2;
        item.position.row = row;
        item.position.column = column;
        item.position.facing = facing;
        return item;
    }

    @Test
    public void tapClicksOnceAndDragScrollsTheCamera()
    {
        // This is the shared static registry, so the fields set here stay in place for any later
        // test that reads them.
        ObjectRegistry registry = BaseObject.sSystemRegistry;
        registry.contextParameters = new ContextParameters();
        // Density 1 makes the tap slop exactly 10 view pixels.
        registry.contextParameters.density = 1;
        registry.contextParameters.viewWidth = 100;
        registry.contextParameters.viewHeight = 100;
        registry.contextParameters.gameWidth = 1000;
        registry.contextParameters.gameHeight = 1000;
        registry.inputSystem = new InputSystem();
        registry.inputGameInterface = new InputGameInterface();
        registry.selectionSystem = new SelectionSystem();
        registry.cameraSystem = new CameraSystem();

        // An object at (10, 10) whose 50x50 sprite can be selected, logging each click it gets.
        BleachingSpriteComponent sprite = new BleachingSpriteComponent(50, 50);
        sprite.setDrawable(drawable("item"));
        sprite.setRenderComponent(new RenderComponent(RenderComponent.PRIORITY_TILE_ITEM_FIRST));
        SelectionComponent selection = new SelectionComponent(1);
        selection.setBleachComponent(sprite);
        selection.setGameModelUpdater(new GameModelUpdater(null)
        {
            @Override
            public void onObjectClicked(Object objectHit)
            {
                mLog.add("click");
            }
        });
        registry.selectionSystem.addComponent(selection);
        GameObject item = new GameObject(1);
        item.getPosition().set(10, 10);
        item.add(selection);

        // Children run in the order they are added, as in the game: input first, then selection
        // and camera, then the object.
        MainLoop loop = new MainLoop();
        loop.add(registry.inputGameInterface);
        loop.add(registry.selectionSystem);
        loop.add(registry.cameraSystem);
        loop.add(item);
        // The first update only commits the adds; no touch has happened yet.
        loop.update(0.03f, null);

        // The move is 2 px across and 1 px down, well inside the 10 px slop, so touchUp raises a
        // click.
        registry.inputSystem.touchDown(20, 20);
        registry.inputSystem.touchMove(22, 21);
        registry.inputSystem.touchUp(22, 21);
        loop.update(0.03f, null);
        // The click is picked up on the next frame after touchUp.
        assertSame(selection, registry.selectionSystem.getClickedComponent());
        loop.update(0.03f, null);
        // One frame later the click has been released, so it is reported only once.
        assertNull(registry.selectionSystem.getClickedComponent());

        // Dragging up and left moves the camera down and right by the same distance, and no click.
        registry.inputSystem.touchDown(60, 60);
        // This move is 30 px left and 20 px up, beyond the slop, so the touch counts as a drag and
        // touchUp raises no click.
        registry.inputSystem.touchMove(30, 40);
        // The update runs while the touch is still pressed, so the camera scrolls by the drag.
        loop.update(0.03f, null);
        registry.inputSystem.touchUp(30, 40);
        loop.update(0.03f, null);
        // The focus moves by the opposite of the drag: (-30, -20) becomes (30, 20).
        assertEquals(30, registry.cameraSystem.getFocusPositionX(), 0);
        assertEquals(20, registry.cameraSystem.getFocusPositionY(), 0);
        // Only the tap produced a click; the drag added nothing to the log.
        assertEquals(Arrays.asList("click"), mLog);
    }
}
