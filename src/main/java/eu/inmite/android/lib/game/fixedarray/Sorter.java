/*
 * Abstract sorting strategy that takes an array, an element count and a comparator; subclasses
 * supply the algorithm.
 */
package eu.inmite.android.lib.game.fixedarray;

import java.util.Comparator;

public abstract class Sorter<Type>
{
	public abstract void sort(Type[] array, int count, Comparator<Type> comparator);
}
