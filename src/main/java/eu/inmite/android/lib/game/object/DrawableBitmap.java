/*
 * Draws a held bitmap at its top-left position with the inherited paint. Its size comes from the
 * bitmap, or zero when none is set. It tests pixel transparency and culls itself against the view
 * size in the registry's context parameters.
 */
package eu.inmite.android.lib.game.object;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import eu.inmite.android.lib.game.tools.Vector2;

public class DrawableBitmap extends DrawableObject
{
	private Bitmap mBitmap;

	@Override
	public void draw(Canvas c, float x, float y, float width, float height)
	{
		c.drawBitmap(mBitmap, x, y, mPaint);
	}

	public void setBitmap(Bitmap aBitmap)
	{
		mBitmap = aBitmap;
	}

	@Override
	public int getHeight()
	{
		return mBitmap == null ? 0 : mBitmap.getHeight();
	}

	@Override
	public int getWidth()
	{
		return mBitmap == null ? 0 : mBitmap.getWidth();
	}

	@Override
	public boolean isTransparent(int x, int y)
	{
		if (mBitmap != null)
		{
			// Coordinates outside the bitmap count as transparent, while a missing bitmap counts
			// as opaque.
			if (x < 0 || x >= mBitmap.getWidth())
			{
				return true;
			}
			if (y < 0 || y >= mBitmap.getHeight())
			{
				return true;
			}
			int pixel = mBitmap.getPixel(x, y);
			// The pixel is inverted and masked into an unsigned 32-bit long so the division cannot
			// go negative; the result is true when that inverted value reaches the constant.
			return (~pixel & 0xFFFFFFFFL) / 285212672 > 0;
		}
		return false;
	}

	@Override
	public boolean visibleAtPosition(Vector2 position)
	{
		if (mBitmap == null)
		{
			return false;
		}
		ContextParameters cp = BaseObject.sSystemRegistry.contextParameters;
		// Hidden only when the bitmap lies wholly left of, right of, above or below the view;
		// touching an edge still counts as visible.
		if (position.x + mBitmap.getWidth() < 0 || position.x > cp.viewWidth)
		{
			return false;
		}
		if (position.y + mBitmap.getHeight() < 0 || position.y > cp.viewHeight)
		{
			return false;
		}
		return true;
	}
}
