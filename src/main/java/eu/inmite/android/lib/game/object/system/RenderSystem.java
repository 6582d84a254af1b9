/*
 * Collects draw requests into one of two sorted queues while the renderer draws the other.
 * schedule takes a RenderElement from a shared pool, fills it and adds it to the active queue.
 * swap commits that queue and hands it to the GameRenderer with the camera offset, then clears the
 * other queue back into the pool and makes it the active one. emptyQueues detaches the renderer
 * and clears both queues.
 */
package eu.inmite.android.lib.game.object.system;

import eu.inmite.android.lib.game.GameRenderer;
import eu.inmite.android.lib.game.fixedarray.FixedSizeArray;
import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.DrawableObject;
import eu.inmite.android.lib.game.object.ObjectManager;
import eu.inmite.android.lib.game.object.PhasedObject;
import eu.inmite.android.lib.game.object.PhasedObjectManager;
import eu.inmite.android.lib.game.object.TObjectPool;
import eu.inmite.android.lib.game.object.component.RenderComponent;
import eu.inmite.android.lib.game.tools.Vector2;
import eu.inmite.prj.lag.radiotyc.android.game.model.Position;

import java.util.Comparator;

public class RenderSystem extends BaseObject {

	// ---------------------------------------------------------------------------------------------
	// FIELDS
	// ---------------------------------------------------------------------------------------------

	private static final int QUEUE_COUNT = 2; // we have double frame buffer
	/**
	 * Each queue holds at most this many elements. The element pool is shared by both queues, so
	 * it holds this many for each of them.
	 */
	private static final int MAX_RENDER_OBJECTS_PER_FRAME = 1400;

	private ObjectManager[] mQueues = new ObjectManager[QUEUE_COUNT];
	private int mQueueIndex;
	private RenderElementPool mElementPool;

	// ---------------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// ---------------------------------------------------------------------------------------------

	public RenderSystem() {
		super();

		// Both queues draw from one pool, so it is sized for two full queues: 1400 * 2 = 2800
		// elements.
		mElementPool = new RenderElementPool(MAX_RENDER_OBJECTS_PER_FRAME * QUEUE_COUNT);

		Comparator<BaseObject> comp = new Comparator<BaseObject>() {
			@Override
			public int compare(BaseObject object1, BaseObject object2) {
				RenderElement o1 = (RenderElement) object1;
				RenderElement o2 = (RenderElement) object2;

				// Elements sort ascending by phase, which is the priority given to schedule.
				// Within one phase, the only elements ordered against each other are tile items at
				// or above PRIORITY_TILE_ITEM_FIRST whose Positions are both set, with at least
				// one of them marked doubleItem.
				if (o1.phase == o2.phase) {
					if (o1.phase < RenderComponent.PRIORITY_TILE_ITEM_FIRST) {
						return 0;
					}
					// special case when drawing items in row/column but
					// intersecting their occupation position
					Position p1 = o1.position;
					Position p2 = o2.position;
					if (p1 != null && p2 != null) {
						if (!p1.doubleItem && !p2.doubleItem) {
							return 0;
						}
						// In all four checks the doubleItem element sorts after its neighbour. For
						// facings 1 and 3 the doubleItem sits one row down and one column left of
						// the neighbour; for facings 0 and 2 the neighbour sits there relative to
						// it. Example: p1 at row 3, column 5 and p2 a doubleItem facing 1 at row
						// 4, column 4 give -1, so o1 comes first.
						if (p2.doubleItem && (p2.facing == 1 || p2.facing == 3) && p2.row == p1.row + 1 && p2.column == p1.column - 1) {
							return -1;
						}
						if (p1.doubleItem && (p1.facing == 1 || p1.facing == 3) && p1.row == p2.row + 1 && p1.column == p2.column - 1) {
							return 1;
						}
						if (p1.doubleItem && (p1.facing == 0 || p1.facing == 2) && p2.row == p1.row + 1 && p2.column == p1.column - 1) {
							return 1;
						}
						if (p2.doubleItem && (p2.facing == 0 || p2.facing == 2) && p1.row == p2.row + 1 && p1.column == p2.column - 1) {
							return -1;
						}
						return 0;
					} else {
						return 0;
					}
				} else {
					return o1.phase > o2.phase ? 1 : -1;
				}
			}
		};
		// Each queue gets the same comparator, so both sort the same way whichever one is being
		// drawn.
		for (int i = 0; i < QUEUE_COUNT; i++) {
			mQueues[i] = new PhasedObjectManager(MAX_RENDER_OBJECTS_PER_FRAME);
			mQueues[i].getObjects().setComparator(comp);
		}
		mQueueIndex = 0;
	}

	// ---------------------------------------------------------------------------------------------
	// PUBLIC METHODS
	// ---------------------------------------------------------------------------------------------

	// Swap the draw queues and set the current active queue
	// to the next one.
	public void swap(GameRenderer renderer, float cameraX, float cameraY) {
		// Make sure there were no updates before we hand the
		// queue off to the GL thread for drawing
		mQueues[mQueueIndex].commitUpdates();
		renderer.setDrawQueue(mQueues[mQueueIndex], cameraX, cameraY);

		// With two queues this picks the one not being handed off: 0 gives 1 and 1 gives 0.
		int otherQueue = (mQueueIndex == 0 ? 1 : mQueueIndex - 1);

		FixedSizeArray<BaseObject> objects = mQueues[otherQueue].getObjects();
		// Clearing returns every element of that queue to the pool before new requests are
		// scheduled into it.
		clearQueue(objects);

		// Move to the other queue for adding objects.
		mQueueIndex = (mQueueIndex + 1) % QUEUE_COUNT;
	}

	// Empty both queues and set the render queue
	// on the render thread to null
	public void emptyQueues(GameRenderer renderer) {
		// The renderer is detached before clearing, so it is not given a queue whose elements are
		// being returned to the pool.
		renderer.setDrawQueue(null, 0, 0);

		for (int i = 0; i < QUEUE_COUNT; i++) {
			mQueues[i].commitUpdates();
			FixedSizeArray<BaseObject> objects = mQueues[i].getObjects();
			clearQueue(objects);
		}
	}

	public void schedule(DrawableObject drawable, Vector2 position, int priority, Position pos, boolean cameraRelative) {
		RenderElement re = mElementPool.allocate();
		re.set(drawable, position, priority, pos, cameraRelative);
		// The element keeps a copy of position's x and y along with the Position reference, and
		// priority becomes the phase that the comparator reads.
		mQueues[mQueueIndex].add(re);
	}

	// ---------------------------------------------------------------------------------------------
	// WORKER METHODS
	// ---------------------------------------------------------------------------------------------

	private void clearQueue(FixedSizeArray<BaseObject> objects) {
		final int count = objects.getCount();
		final Object[] objectArray = objects.getArray();
		final RenderElementPool elementPool = mElementPool;
		// Walks from the end so that each removeLast drops exactly the element just released,
		// without shifting the array.
		for (int i = count - 1; i >= 0; i--) {
			RenderElement element = (RenderElement) objectArray[i];
			elementPool.release(element);
			objects.removeLast();
		}
	}

	// ---------------------------------------------------------------------------------------------
	// HELPER CLASSES
	// ---------------------------------------------------------------------------------------------

	private class RenderElementPool extends TObjectPool<RenderElement> {

		RenderElementPool(int size) {
			super(size);
		}

		@Override
		protected void fill() {
			for (int i = 0; i < getSize(); i++) {
				getAvailable().add(new RenderElement());
			}
		}
	}

	/**
	 * Public fields hold the drawable, copied coordinates, tile Position and camera-relative flag
	 * for one scheduled draw.
	 */
	public class RenderElement extends PhasedObject {

		public DrawableObject mDrawable;
		public float x;
		public float y;
		public Position position;
		public boolean cameraRelative;

		public void set(DrawableObject drawable, Vector2 position, int priority, Position pos, boolean cameraRelative) {
			mDrawable = drawable;
			x = position.x;
			y = position.y;
			this.position = pos;
			this.cameraRelative = cameraRelative;
			setPhase(priority);
		}

		@Override
		public void reset() {
			mDrawable = null;
			x = 0;
			y = 0;
		}

	}
}
