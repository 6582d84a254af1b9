package eu.inmite.android.lib.game.object;

/**
 * Holds an integer phase set through setPhase; reset leaves it unchanged.
 */
public class PhasedObject extends BaseObject
{
	public int phase;

	@Override
	public void reset()
	{
		// empty
	}

	public void setPhase(int value)
	{
		phase = value;
	}
}
