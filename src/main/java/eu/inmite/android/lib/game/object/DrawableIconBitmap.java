/*
 * Draws a cached bitmap centred horizontally over an object and raised above it by a
 * density-scaled gap, shifting the drawing position by offsets that setObjectSize computes.
 */
package eu.inmite.android.lib.game.object;

import android.graphics.Canvas;

/**
 * Drawable object that draws icon.
 */
public class DrawableIconBitmap extends DrawableCachedBitmap
{
	private static final float VERTICAL_OFFSET = -5f;

	private int mXOffset;
	private int mYOffset;

	@Override
	public void draw(Canvas c, float x, float y, float width, float height)
	{
		super.draw(c, x + mXOffset, y + mYOffset, width, height);
	}

	public void setObjectSize(int width, int height)
	{
		// The offsets use this bitmap's own getWidth and getHeight, so set the id and facing
		// before calling this.
		mXOffset = (width - getWidth()) / 2;
		float density = BaseObject.sSystemRegistry.contextParameters.density;
		mYOffset = (int) (VERTICAL_OFFSET * density + 0.5f) - getHeight();
	}

	public synchronized int getYOffset()
	{
		return mYOffset;
	}

	public synchronized void setYOffset(int offset)
	{
		mYOffset = offset;
	}
}
