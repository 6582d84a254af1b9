/*
 * Runs a render loop that waits on its own monitor until it has a surface and window focus and is
 * not paused, then passes any pending size change to the GameRenderer and draws a frame onto the
 * locked canvas. The UI thread writes the state flags inside synchronized blocks, and the loop
 * reads them under the same lock. Drawing uses copies taken under the lock, so the renderer runs
 * without holding it.
 */
package eu.inmite.android.lib.game;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class CanvasThread extends Thread {
	private boolean mDone;
	private boolean mPaused;
	private boolean mHasSurface;
	private boolean mContextLost;
	private int mWidth;
	private int mHeight;
	private boolean mHasFocus;
	private GameRenderer mRenderer;
	private SurfaceHolder mSurfaceHolder;
	private boolean mSizeChanged;

	CanvasThread(SurfaceHolder surfaceHolder, GameRenderer renderer) {
		super();
		mDone = false;
		mWidth = 0;
		mHeight = 0;
		mRenderer = renderer;
		mSurfaceHolder = surfaceHolder;
		this.setName("CanvasThread");
	}

	@Override
    public void run() {

        while (!mDone) {
        	boolean tellRendererSurfaceChanged;
            int w, h;
            synchronized (this) {
                if (needToWait()) {
                    while (needToWait()) {
						try {
							wait();
						} catch (InterruptedException e) {
						}
					}
                }
                if (mDone)
                	return;

                // Width, height and the change flag are copied and the flag is cleared while
                // locked, so a resize that arrives during drawing is picked up on the next pass
                // and is not lost.
                tellRendererSurfaceChanged = mSizeChanged;
                w = mWidth;
                h = mHeight;
                mSizeChanged = false;
            }

            if (tellRendererSurfaceChanged) {
                mRenderer.onSurfaceChanged(w, h);
            }

            // Frames are drawn only once a positive size is known; both sizes are 0 until the
            // first onWindowResize. After a resize to 480 by 800, the next pass calls
            // onSurfaceChanged(480, 800) and then draws.
            if ((w > 0) && (h > 0)) {
                Canvas canvas = mSurfaceHolder.lockCanvas();
                if (canvas != null) {
                	mRenderer.onDrawFrame(canvas);
                	mSurfaceHolder.unlockCanvasAndPost(canvas);
        		}
            }
        }
    }


	/**
	 * True while any blocking condition holds, but false once mDone is set, so an exit request
	 * always lets the loop leave its wait.
	 */
	private boolean needToWait() {
		return (mPaused || (!mHasFocus) || (!mHasSurface) || mContextLost) && (!mDone);
	}

	public void surfaceCreated() {
        synchronized(this) {
            mHasSurface = true;
            mContextLost = false;
            notify();
        }
    }

    public void surfaceDestroyed() {
        synchronized(this) {
            mHasSurface = false;
            notify();
        }
    }

    public void onPause() {
        synchronized (this) {
            mPaused = true;
        }
    }

    public void onResume() {
        synchronized (this) {
            mPaused = false;
            notify();
        }
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        synchronized (this) {
            mHasFocus =  hasWindowFocus;
            // Only gaining focus wakes the loop; losing focus takes effect when the loop checks
            // needToWait before its next frame.
            if (mHasFocus) {
                notify();
            }
        }
    }

    public void onWindowResize(int w, int h) {
        synchronized (this) {
            mWidth = w;
            mHeight = h;
            mSizeChanged = true;
        }
    }

    public void requestExitAndWait() {
        // don't call this from CanvasThread thread or it is a guaranteed
        // deadlock!
        synchronized(this) {
            mDone = true;
            notify();
        }
        try {
            join();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
}
