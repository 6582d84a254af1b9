package eu.inmite.android.lib.game.object.system.input;

/**
 * One pointer: whether it is pressed, where it is, where it was when last released by the
 * consumer, and a count of clicks. The UI thread writes it and the game thread copies it, so every
 * access holds the object's lock.
 */
public class InputXY
{
    private boolean mPressed;
    private float mX;
    private float mY;
    private float mLastX;
    private float mLastY;
    /**
     * Clicks made so far, and on a copy those already handled; the copy counts as clicked while
     * they differ, so each click is raised once.
     */
    private int mClicks;
    private int mReleasedClicks;

    /**
     * Presses at (x, y). The last position is set as well, so the first drag step starts here.
     */
    public synchronized void press(float x, float y)
    {
        mPressed = true;
        mX = x;
        mY = y;
        mLastX = x;
        mLastY = y;
    }

    public synchronized void moveTo(float x, float y)
    {
        mX = x;
        mY = y;
    }

    /**
     * Ends the press.
     */
    public synchronized void release()
    {
        mPressed = false;
    }

    public synchronized void click(float x, float y)
    {
        mX = x;
        mY = y;
        mClicks++;
    }

    /**
     * Makes the current position the last one, so the next difference only covers later moves.
     */
    public synchronized void releaseLast()
    {
        mLastX = mX;
        mLastY = mY;
    }

    /**
     * Marks the clicks copied so far as handled.
     */
    public synchronized void releaseClick()
    {
        mReleasedClicks = mClicks;
    }

    /**
     * Copies the whole state of src.
     */
    public void clone(InputXY src)
    {
        synchronized (src)
        {
            synchronized (this)
            {
                mPressed = src.mPressed;
                mX = src.mX;
                mY = src.mY;
                mLastX = src.mLastX;
                mLastY = src.mLastY;
                mClicks = src.mClicks;
                mReleasedClicks = src.mReleasedClicks;
            }
        }
    }

    /**
     * Copies the raw values of src (position and click count) but keeps what was released on
     * this copy, so a click already handled is not raised again.
     */
    public void cloneRaw(InputXY src)
    {
        synchronized (src)
        {
            synchronized (this)
            {
                mX = src.mX;
                mY = src.mY;
                mClicks = src.mClicks;
            }
        }
    }

    public synchronized boolean getPressed()
    {
        return mPressed;
    }

    public synchronized boolean getClicked()
    {
        return mClicks != mReleasedClicks;
    }

    public synchronized float getX()
    {
        return mX;
    }

    public synchronized float getY()
    {
        return mY;
    }

    public synchronized float getLastX()
    {
        return mLastX;
    }

    public synchronized float getLastY()
    {
        return mLastY;
    }
}
