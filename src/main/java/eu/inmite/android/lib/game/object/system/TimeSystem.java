package eu.inmite.android.lib.game.object.system;

import eu.inmite.android.lib.game.object.BaseObject;

/**
 * Game time in seconds. It advances by each frame's step while it is in the main loop, so it
 * stands still while the game is paused. It is read from other threads as well.
 */
public class TimeSystem extends BaseObject
{
    private volatile float mGameTime;

    @Override
    public void update(float timeDelta, BaseObject parent)
    {
        mGameTime += timeDelta;
    }

    public float getGameTime()
    {
        return mGameTime;
    }
}
