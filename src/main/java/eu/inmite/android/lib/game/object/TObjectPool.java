package eu.inmite.android.lib.game.object;

import eu.inmite.android.lib.game.fixedarray.FixedSizeArray;

/**
 * A pool of preallocated objects, filled once by the subclass in {@link #fill()}. It is not
 * synchronized; the render pool is used on the game thread only.
 */
public abstract class TObjectPool<T>
{
    private final int mSize;
    private final FixedSizeArray<T> mAvailable;

    public TObjectPool(int size)
    {
        mSize = size;
        mAvailable = new FixedSizeArray<T>(size);
        fill();
    }

    /**
     * Adds getSize() new objects to getAvailable(). Called once from the constructor.
     */
    protected abstract void fill();

    /**
     * @return a free object, or null when all of them are in use
     */
    public T allocate()
    {
        return mAvailable.removeLast();
    }

    public void release(T object)
    {
        mAvailable.add(object);
    }

    protected int getSize()
    {
        return mSize;
    }

    protected FixedSizeArray<T> getAvailable()
    {
        return mAvailable;
    }
}
