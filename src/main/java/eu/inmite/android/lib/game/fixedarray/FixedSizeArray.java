package eu.inmite.android.lib.game.fixedarray;

import java.util.Comparator;

/**
 * An array of fixed capacity with a count, backed by a plain Object[] so that callers can walk the
 * live contents without allocating. Adding past the capacity throws.
 */
public class FixedSizeArray<T>
{
    private final Object[] mContents;
    private int mCount;
    private Comparator<T> mComparator;
    private boolean mSorted;
    private final Sorter<T> mSorter = new InsertionSorter<T>();

    public FixedSizeArray(int capacity)
    {
        mContents = new Object[capacity];
    }

    public void add(T object)
    {
        mContents[mCount] = object;
        mCount++;
        mSorted = false;
    }

    /**
     * @return the removed last element, or null when the array is empty
     */
    @SuppressWarnings("unchecked")
    public T removeLast()
    {
        if (mCount == 0)
        {
            return null;
        }
        mCount--;
        T object = (T) mContents[mCount];
        mContents[mCount] = null;
        return object;
    }

    public void clear()
    {
        for (int i = 0; i < mCount; i++)
        {
            mContents[i] = null;
        }
        mCount = 0;
        mSorted = false;
    }

    public int getCount()
    {
        return mCount;
    }

    @SuppressWarnings("unchecked")
    public T get(int index)
    {
        return (T) mContents[index];
    }

    /**
     * @return the live backing array; only the first getCount() entries are in use
     */
    public Object[] getArray()
    {
        return mContents;
    }

    public void setComparator(Comparator<T> comparator)
    {
        mComparator = comparator;
        mSorted = false;
    }

    /**
     * Sorts with the comparator, keeping the order of equal elements. Without forceResort the
     * sort is skipped when nothing was added since the last one.
     */
    @SuppressWarnings("unchecked")
    public void sort(boolean forceResort)
    {
        if (mComparator != null && (forceResort || !mSorted))
        {
            mSorter.sort((T[]) mContents, mCount, mComparator);
            mSorted = true;
        }
    }
}
