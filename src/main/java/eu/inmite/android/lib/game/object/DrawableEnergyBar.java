/*
 * Draws a progress bar: a white filled box, then a blue outline on it, then a red fill inset
 * inside it whose width follows a percentage. The box size and inset are dp values scaled by the
 * registry's density at construction, so contextParameters must be set before one is created.
 * setObjectSize centres the bar over an object of the given width and raises it above the drawing
 * position. The width and height passed to draw are ignored.
 */
package eu.inmite.android.lib.game.object;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class DrawableEnergyBar extends DrawableObject
{
	private static final float WIDTH = 40f;
	private static final float HEIGHT = 8f;

	private static final float VERTICAL_OFFSET = -5f;

	private Rect mRect;
	private int mInnerOffset;
	private int mXOffset;
	private int mYOffset;
	private Paint mBackgroundPaint;
	private Paint mStrokePaint;
	private Paint mProgressPaint;
	private int mPercent;

	public DrawableEnergyBar()
	{
		float density = BaseObject.sSystemRegistry.contextParameters.density;
		// Pixel sizes round dp by adding 0.5 and truncating. At density 1.5 the box is 60 by 12
		// and the inset is (int) 3.5 = 3.
		mRect = new Rect(0, 0, (int) (WIDTH * density + 0.5f), (int) (HEIGHT * density + 0.5f));
		mInnerOffset = (int) (2 * density + 0.5f);

		mBackgroundPaint = new Paint();
		mBackgroundPaint.setStyle(Paint.Style.FILL);
		mBackgroundPaint.setColor(Color.WHITE);

		mStrokePaint = new Paint();
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setColor(Color.BLUE);
		mStrokePaint.setStrokeWidth(2f);

		mProgressPaint = new Paint();
		mProgressPaint.setStyle(Paint.Style.FILL);
		mProgressPaint.setColor(Color.RED);
	}

	@Override
	public void draw(Canvas c, float x, float y, float width, float height)
	{
		c.drawRect(x + mXOffset, y + mYOffset, x + mXOffset + mRect.width(), y + mYOffset + mRect.height(),
				mBackgroundPaint);
		c.drawRect(x + mXOffset, y + mYOffset, x + mXOffset + mRect.width(), y + mYOffset + mRect.height(), mStrokePaint);
		// The inner width is clamped at zero and scaled by mPercent. With a 60-wide box and inset
		// 3, 50 percent fills Math.round(54 * 0.5) = 27 pixels.
		c.drawRect(x + mXOffset + mInnerOffset, y + mYOffset + mInnerOffset,
				x + mXOffset + mInnerOffset +
						Math.round((float) Math.max(mRect.width() - mInnerOffset * 2, 0) * mPercent / 100f),
				y + mYOffset + mRect.height() - mInnerOffset, mProgressPaint);
	}

	public void setPercentage(int percent)
	{
		mPercent = percent;
	}

	@Override
	public int getHeight()
	{
		return mRect == null ? -1 : mRect.height();
	}

	@Override
	public int getWidth()
	{
		return mRect == null ? -1 : mRect.width();
	}

	public void setObjectSize(int width, int height)
	{
		// For a 100-wide object at density 1.5, mXOffset = (100 - 60) / 2 = 20. mYOffset =
		// (int)(-7.5 + 0.5) - 12 = -19, so the bar's bottom sits 7 pixels above y.
		mXOffset = (width - mRect.width()) / 2;
		float density = BaseObject.sSystemRegistry.contextParameters.density;
		mYOffset = (int) (VERTICAL_OFFSET * density + 0.5f) - mRect.height();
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
