package eu.inmite.android.lib.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import eu.inmite.android.lib.game.fixedarray.FixedSizeArray;
import eu.inmite.android.lib.game.object.BaseObject;
import eu.inmite.android.lib.game.object.DrawableObject;
import eu.inmite.android.lib.game.object.ObjectManager;
import eu.inmite.android.lib.game.object.system.RenderSystem.RenderElement;

/**
 * Hands frames from the game thread to the canvas thread. RenderSystem passes each finished queue
 * to {@link #setDrawQueue}, and the CanvasThread draws the latest one in {@link #onDrawFrame}, in
 * priority order and offset by the camera. Both hold one lock, so a queue is never swapped out
 * while it is being drawn.
 * <p/>
 * The canvas is drawn 1:1 in view pixels, the same pixels the touches come in, so the render size
 * is not used.
 */
public class GameRenderer
{
    /**
     * Longest wait for a frame; the canvas may be paused or gone, and the UI thread waits too.
     */
    private static final long MAX_FRAME_WAIT_MS = 100;

    private final Object mDrawLock = new Object();
    private final Game mGame;
    private Context mContext;
    private ObjectManager mDrawQueue;
    private float mCameraX;
    private float mCameraY;
    private boolean mDrawPending;

    public GameRenderer(Context context, Game game, int renderWidth, int renderHeight)
    {
        mContext = context;
        mGame = game;
    }

    public void setContext(Context context)
    {
        mContext = context;
    }

    /**
     * Called on the canvas thread once a surface of a usable size is there; this is what starts
     * (or resumes) the game.
     */
    public void onSurfaceChanged(int width, int height)
    {
        mGame.onSurfaceReady();
    }

    /**
     * Takes the next frame (null for none). The queue is sorted here, on the game thread, before
     * the canvas thread can see it. Blocks while a frame is being drawn.
     */
    public void setDrawQueue(ObjectManager queue, float cameraX, float cameraY)
    {
        if (queue != null)
        {
            queue.getObjects().sort(false);
        }
        synchronized (mDrawLock)
        {
            mDrawQueue = queue;
            mCameraX = cameraX;
            mCameraY = cameraY;
            mDrawPending = queue != null;
            mDrawLock.notifyAll();
        }
    }

    /**
     * Draws the current queue; elements that are not camera relative are moved by the camera. If
     * no new frame is pending it waits briefly for one, then draws the last frame again.
     */
    public void onDrawFrame(Canvas canvas)
    {
        synchronized (mDrawLock)
        {
            if (!mDrawPending)
            {
                waitForDrawLock();
            }
            canvas.drawColor(Color.BLACK);
            if (mDrawQueue != null)
            {
                final FixedSizeArray<BaseObject> objects = mDrawQueue.getObjects();
                final int count = objects.getCount();
                for (int i = 0; i < count; i++)
                {
                    RenderElement element = (RenderElement) objects.get(i);
                    DrawableObject drawable = element.mDrawable;
                    float x = element.x;
                    float y = element.y;
                    if (!element.cameraRelative)
                    {
                        x -= mCameraX;
                        y -= mCameraY;
                    }
                    drawable.draw(canvas, x, y, drawable.getWidth(), drawable.getHeight());
                }
            }
            mDrawPending = false;
            mDrawLock.notifyAll();
        }
    }

    /**
     * Waits until the last frame handed over has been drawn, but never longer than
     * MAX_FRAME_WAIT_MS, as it is called on the UI thread.
     */
    public void waitDrawingComplete()
    {
        synchronized (mDrawLock)
        {
            if (mDrawPending)
            {
                waitForDrawLock();
            }
        }
    }

    /**
     * The pending frame will not be drawn now; waiters are released.
     */
    public void onPause()
    {
        synchronized (mDrawLock)
        {
            mDrawPending = false;
            mDrawLock.notifyAll();
        }
    }

    private void waitForDrawLock()
    {
        try
        {
            mDrawLock.wait(MAX_FRAME_WAIT_MS);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
