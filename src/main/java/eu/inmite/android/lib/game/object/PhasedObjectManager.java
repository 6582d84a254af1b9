package eu.inmite.android.lib.game.object;

/**
 * Passes the initial size to the ObjectManager constructor and adds nothing else.
 */
public class PhasedObjectManager extends ObjectManager
{
	public PhasedObjectManager(int initialSize)
	{
		super(initialSize);
	}
}
