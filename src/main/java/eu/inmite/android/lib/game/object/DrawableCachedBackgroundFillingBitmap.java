/*
 * Draws a cached bitmap found by id and facing, passing the current view width and height to the
 * bitmap system's loadBitmap. It reports the view size as its own size. Transparency is read from
 * that same view-sized bitmap with the inverted-pixel check used by DrawableBitmap. The id and
 * facing accessors read and write the inherited fields.
 */
package eu.inmite.android.lib.game.object;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class DrawableCachedBackgroundFillingBitmap extends DrawableCachedBitmap
{
	@Override
	public void draw(Canvas c, float x, float y, float width, float height)
	{
		ContextParameters cp = BaseObject.sSystemRegistry.contextParameters;
		Bitmap bitmap = BaseObject.sSystemRegistry.bitmapSystem.loadBitmap(mBitmapId, mBitmapFacing, cp.viewWidth, cp.viewHeight);
		// loadBitmap may return null, and then nothing is drawn.
		if (bitmap != null)
		{
			c.drawBitmap(bitmap, x, y, mPaint);
		}
	}

	@Override
	public int getHeight()
	{
		ContextParameters cp = BaseObject.sSystemRegistry.contextParameters;
		return cp.viewHeight;
	}

	@Override
	public int getWidth()
	{
		ContextParameters cp = BaseObject.sSystemRegistry.contextParameters;
		return cp.viewWidth;
	}

	/**
	 * Returns, if bitmap is transparent at relative coord x, y
	 */
	@Override
	public boolean isTransparent(int x, int y)
	{
		ContextParameters cp = BaseObject.sSystemRegistry.contextParameters;
		Bitmap bitmap = BaseObject.sSystemRegistry.bitmapSystem.loadBitmap(mBitmapId, mBitmapFacing, cp.viewWidth, cp.viewHeight);
		if (bitmap != null)
		{
			// Only the right and bottom edges are clamped. A point just past a view-sized bitmap,
			// for example x equal to its width, reads the last column.
			if (x >= bitmap.getWidth())
			{
				x = bitmap.getWidth() - 1;
			}
			if (y >= bitmap.getHeight())
			{
				y = bitmap.getHeight() - 1;
			}
			int pixel = bitmap.getPixel(x, y);
			return (~pixel & 0xFFFFFFFFL) / 285212672 > 0;
		}
		// With no bitmap available the point counts as opaque.
		return false;
	}

	@Override
	public int getBitmapId()
	{
		return mBitmapId;
	}

	@Override
	public void setBitmapId(int bitmapId)
	{
		this.mBitmapId = bitmapId;
	}

	@Override
	public int getBitmapFacing()
	{
		return mBitmapFacing;
	}

	@Override
	public void setBitmapFacing(int bitmapFacing)
	{
		this.mBitmapFacing = bitmapFacing;
	}
}
