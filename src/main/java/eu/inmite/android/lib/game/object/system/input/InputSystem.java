package eu.inmite.android.lib.game.object.system.input;

import eu.inmite.android.lib.game.object.BaseObject;

/**
 * Turns the touches that Game receives on the UI thread into two pointers: the touch, which the
 * camera scrolls by while it is pressed, and the click, raised on a touch up that did not drag.
 * {@link InputGameInterface} copies both once per frame.
 */
public class InputSystem extends BaseObject
{
    /**
     * How far (in dp) a touch may move and still end as a click.
     */
    private static final float TAP_SLOP = 10.0f;

    private final InputXY mTouchScreen = new InputXY();
    private final InputXY mClickScreen = new InputXY();
    private float mDownX;
    private float mDownY;
    private boolean mDragged;

    @Override
    public void reset()
    {
        mTouchScreen.release();
    }

    public void touchDown(float x, float y)
    {
        mDownX = x;
        mDownY = y;
        mDragged = false;
        mTouchScreen.press(x, y);
    }

    public void touchMove(float x, float y)
    {
        float slop = TAP_SLOP * sSystemRegistry.contextParameters.density;
        if (Math.abs(x - mDownX) > slop || Math.abs(y - mDownY) > slop)
        {
            mDragged = true;
        }
        mTouchScreen.moveTo(x, y);
    }

    public void touchUp(float x, float y)
    {
        mTouchScreen.release();
        if (!mDragged)
        {
            mClickScreen.click(x, y);
        }
    }

    public InputXY getTouchScreen()
    {
        return mTouchScreen;
    }

    public InputXY getClickScreen()
    {
        return mClickScreen;
    }
}
