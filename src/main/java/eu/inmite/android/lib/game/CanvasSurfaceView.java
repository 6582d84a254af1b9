/*
 * Draws through a separate CanvasThread: setRenderer starts that thread, and this view forwards
 * the surface callbacks and the pause, resume, focus and detach events to it, where each is
 * handled under the thread's lock.
 */
package eu.inmite.android.lib.game;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CanvasSurfaceView extends SurfaceView implements SurfaceHolder.Callback	{

    private CanvasThread mCanvasThread;
    private SurfaceHolder mHolder;

    public CanvasSurfaceView(Context context) {
        super(context);
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
    }

    /**
     * Must be called before any surface callback or lifecycle method here runs, since all of them
     * forward to the thread created in this method; each call creates and starts a new thread.
     */
    public void setRenderer(GameRenderer gameRenderer)
    {
        mCanvasThread = new CanvasThread(mHolder, gameRenderer);
        mCanvasThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height)
    {
        mCanvasThread.onWindowResize(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        mCanvasThread.surfaceCreated();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // tell the thread the surface is gone so it stops drawing
        mCanvasThread.surfaceDestroyed();
    }

    public void onPause()
    {
        mCanvasThread.onPause();
    }

    public void onResume()
    {
        mCanvasThread.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);
        mCanvasThread.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Asks the render thread to exit and joins it, so this blocks the UI thread until the thread's
     * run loop returns.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        mCanvasThread.requestExitAndWait();
    }
}
