package eu.inmite.android.lib.game;

import android.os.SystemClock;

import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.ObjectManager;
import eu.inmite.android.lib.game.object.system.CameraSystem;
import eu.inmite.android.lib.game.object.system.RenderSystem;

/**
 * The game loop. Each frame it updates the root with the time since the last frame (in seconds),
 * hands the scheduled drawables to the renderer through {@link RenderSystem#swap} and then waits
 * out the rest of the frame. It waits while paused and ends on {@link #stopGame()}.
 */
public class GameThread implements Runnable
{
    /**
     * Shortest frame, about 30 frames a second, like the 32 ms touch throttle in Game.
     */
    private static final long FRAME_MS = 32;
    /**
     * Longest step, so a stall is not applied as one big jump.
     */
    private static final float MAX_STEP_SECONDS = 0.1f;

    private final Object mLock = new Object();
    private final GameRenderer mRenderer;
    private final RenderSystem mRenderSystem;
    private final CameraSystem mCameraSystem;
    private ObjectManager mGameRoot;
    private boolean mPaused;
    private boolean mFinished;
    private boolean mUpdating;

    /**
     * The render and camera systems are taken from the registry now: it is shared, and the next
     * game overwrites it while this one is still stopping.
     */
    public GameThread(GameRenderer renderer)
    {
        mRenderer = renderer;
        mRenderSystem = BaseObject.sSystemRegistry.renderSystem;
        mCameraSystem = BaseObject.sSystemRegistry.cameraSystem;
    }

    public void setGameRoot(ObjectManager gameRoot)
    {
        mGameRoot = gameRoot;
    }

    @Override
    public void run()
    {
        long lastTime = SystemClock.uptimeMillis();
        while (true)
        {
            synchronized (mLock)
            {
                // Checked and marked under one lock, so no update starts after pauseGame returns.
                while (mPaused && !mFinished)
                {
                    if (!waitForLock(0))
                    {
                        mFinished = true;
                    }
                }
                if (mFinished)
                {
                    break;
                }
                mUpdating = true;
            }
            long time = SystemClock.uptimeMillis();
            float step = Math.min((time - lastTime) / 1000.0f, MAX_STEP_SECONDS);
            lastTime = time;
            try
            {
                mGameRoot.update(step, null);
                mRenderSystem.swap(mRenderer, mCameraSystem.getFocusPositionX(), mCameraSystem.getFocusPositionY());
            }
            finally
            {
                synchronized (mLock)
                {
                    mUpdating = false;
                    mLock.notifyAll();
                }
            }
            synchronized (mLock)
            {
                long rest = FRAME_MS - (SystemClock.uptimeMillis() - time);
                if (rest > 0 && !mFinished)
                {
                    if (!waitForLock(rest))
                    {
                        mFinished = true;
                    }
                }
            }
        }
        mRenderSystem.emptyQueues(mRenderer);
        synchronized (mLock)
        {
            // A later start runs this loop again on a new thread.
            mFinished = false;
        }
    }

    /**
     * No update starts after this returns; one in progress may still be running.
     */
    public void pauseGame()
    {
        synchronized (mLock)
        {
            mPaused = true;
        }
    }

    public void resumeGame()
    {
        synchronized (mLock)
        {
            mPaused = false;
            mLock.notifyAll();
        }
    }

    public boolean getPaused()
    {
        synchronized (mLock)
        {
            return mPaused;
        }
    }

    /**
     * Ends the loop without another update; the thread then empties the render queues and exits.
     */
    public void stopGame()
    {
        synchronized (mLock)
        {
            mFinished = true;
            mLock.notifyAll();
        }
    }

    /**
     * Returns once no update is running; at once if none is (also before the thread started).
     */
    public void waitUpdateComplete()
    {
        synchronized (mLock)
        {
            while (mUpdating)
            {
                if (!waitForLock(0))
                {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * @return false when interrupted; on the game thread an interrupt ends the loop like stopGame
     */
    private boolean waitForLock(long millis)
    {
        try
        {
            mLock.wait(millis);
            return true;
        }
        catch (InterruptedException e)
        {
            return false;
        }
    }
}
