package eu.inmite.android.lib.game.fixedarray;

import java.util.Comparator;

/**
 * Insertion sort: stable, so equal elements keep their order, and it never fails on a comparator
 * that is not transitive (as the render queue's is); it only compares neighbours while shifting.
 */
public class InsertionSorter<Type> extends Sorter<Type>
{
    @Override
    public void sort(Type[] array, int count, Comparator<Type> comparator)
    {
        for (int i = 1; i < count; i++)
        {
            Type current = array[i];
            int j = i - 1;
            // Only a strictly greater element moves up, which keeps equal ones in place.
            while (j >= 0 && comparator.compare(array[j], current) > 0)
            {
                array[j + 1] = array[j];
                j--;
            }
            array[j + 1] = current;
        }
    }
}
