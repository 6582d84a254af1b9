/*
 * Draws a bitmap named by an id and facing. On every draw and transparency test it fetches the
 * bitmap from the registry's bitmap system instead of keeping a Bitmap. Width and height are asked
 * of that system for the same id and facing.
 */
package eu.inmite.android.lib.game.object;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class DrawableCachedBitmap extends DrawableBitmap
{
	protected int mBitmapId;
	protected int mBitmapFacing;

	@Override
	public void draw(Canvas c, float x, float y, float width, float height)
	{
		Bitmap bitmap = BaseObject.sSystemRegistry.bitmapSystem.loadBitmap(mBitmapId, mBitmapFacing);
		if (bitmap != null)
		{
			c.drawBitmap(bitmap, x, y, mPaint);
		}
	}

	@Override
	public int getHeight()
	{
		return BaseObject.sSystemRegistry.bitmapSystem.getHeight(mBitmapId, mBitmapFacing);
	}

	@Override
	public int getWidth()
	{
		return BaseObject.sSystemRegistry.bitmapSystem.getWidth(mBitmapId, mBitmapFacing);
	}

	/**
	 * Returns, if bitmap is transparent at relative coord x, y
	 */
	@Override
	public boolean isTransparent(int x, int y)
	{
		Bitmap bitmap = BaseObject.sSystemRegistry.bitmapSystem.loadBitmap(mBitmapId, mBitmapFacing);
		if (bitmap != null)
		{
			// Coordinates are clamped on all four sides, so getPixel always gets a valid position.
			// On a 64-wide bitmap, x = -3 reads column 0 and x = 70 reads column 63.
			if (x >= bitmap.getWidth())
			{
				x = bitmap.getWidth() - 1;
			}
			if (x < 0)
			{
				x = 0;
			}
			if (y >= bitmap.getHeight())
			{
				y = bitmap.getHeight() - 1;
			}
			if (y < 0)
			{
				y = 0;
			}
			int pixel = bitmap.getPixel(x, y);
			// The unsigned shift keeps only the top byte, which is the alpha of an Android color,
			// so only a fully clear pixel counts as transparent.
			int alpha = pixel >>> 24;
			return alpha == 0;
		}
		return false;
	}

	public int getBitmapId()
	{
		return mBitmapId;
	}

	public void setBitmapId(int bitmapId)
	{
		this.mBitmapId = bitmapId;
	}

	public int getBitmapFacing()
	{
		return mBitmapFacing;
	}

	public void setBitmapFacing(int bitmapFacing)
	{
		this.mBitmapFacing = bitmapFacing;
	}
}
