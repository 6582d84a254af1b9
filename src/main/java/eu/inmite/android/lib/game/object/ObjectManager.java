package eu.inmite.android.lib.game.object;

import eu.inmite.android.lib.game.fixedarray.FixedSizeArray;

/**
 * Holds child objects in the order they were added and updates them in that order. Adds wait in a
 * pending list until {@link #commitUpdates()}, which {@link #update(float, BaseObject)} also runs
 * first, so a scene built while the loop is paused appears as a whole on the next frame.
 */
public class ObjectManager extends BaseObject
{
    /**
     * Room for the largest scene; the managers built without a size hold whole scenes.
     */
    private static final int DEFAULT_ARRAY_SIZE = 4096;

    private final FixedSizeArray<BaseObject> mObjects;
    private final FixedSizeArray<BaseObject> mPendingAdditions;

    public ObjectManager()
    {
        this(DEFAULT_ARRAY_SIZE);
    }

    public ObjectManager(int initialSize)
    {
        mObjects = new FixedSizeArray<BaseObject>(initialSize);
        mPendingAdditions = new FixedSizeArray<BaseObject>(initialSize);
    }

    /**
     * Commits pending adds, then updates every child in order with this manager as its parent.
     */
    @Override
    public void update(float timeDelta, BaseObject parent)
    {
        commitUpdates();
        final int count = mObjects.getCount();
        for (int i = 0; i < count; i++)
        {
            mObjects.get(i).update(timeDelta, this);
        }
    }

    /**
     * The object becomes a child at the next {@link #commitUpdates()}.
     */
    public void add(BaseObject object)
    {
        mPendingAdditions.add(object);
    }

    /**
     * Removes every child, committed or pending.
     */
    public void clear()
    {
        mObjects.clear();
        mPendingAdditions.clear();
    }

    /**
     * Moves the pending adds, in order, behind the current children.
     */
    public void commitUpdates()
    {
        final int count = mPendingAdditions.getCount();
        for (int i = 0; i < count; i++)
        {
            mObjects.add(mPendingAdditions.get(i));
        }
        mPendingAdditions.clear();
    }

    /**
     * @return the live array of committed children
     */
    public FixedSizeArray<BaseObject> getObjects()
    {
        return mObjects;
    }
}
