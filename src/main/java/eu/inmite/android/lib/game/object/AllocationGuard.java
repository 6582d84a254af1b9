/*
 * Base class whose constructor logs an error naming the concrete subclass whenever an instance is
 * created while the static sGuardActive flag is set.
 */
package eu.inmite.android.lib.game.object;

import eu.inmite.android.lib.game.DebugLog;

public class AllocationGuard
{
	public static boolean sGuardActive = false;

	public AllocationGuard()
	{
		if (sGuardActive)
		{
			DebugLog.e("AllocGuard",
					"An allocation of type " + getClass().getName() + " occurred while the AllocGuard is active.");
		}
	}
}
