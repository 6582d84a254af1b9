/*
 * Draws word-wrapped text in a white box with an outline and a small black square under its
 * centre. setText splits the text into rows. setBounds measures each row with the text paint, pads
 * it and builds one enclosing boundary that draw, getWidth and getHeight use. setText must run
 * before setPaint or setStrokePaint, because setBounds reads the rows.
 */
package eu.inmite.android.lib.game.object;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import eu.inmite.android.lib.game.tools.Vector2;

import java.util.LinkedList;
import java.util.List;

public class DrawableText extends DrawableObject
{
	private static final int MAX_ROW_LENGTH = 14;
	private Rect mBoundary = new Rect();
	private String[] mRows;
	/**
	 * This field hides the inherited mPaint, so setPaint is overridden to assign it and remeasure.
	 */
	private Paint mPaint = new Paint();
	private Rect[] mBounds;
	private int mBoundarySize;
	private Paint mStrokePaint = new Paint();

	@Override
	public void draw(Canvas c, float x, float y, float width, float height)
	{
		//draw boundaries
		int color = mPaint.getColor();
		// The paint is recoloured for the box and square, so its text colour is saved first and
		// restored before the rows are drawn; its style stays FILL afterwards.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		c.drawRect(x, y, x + mBoundary.width(), y + mBoundary.height(), mPaint);
		c.drawRect(x, y, x + mBoundary.width(), y + mBoundary.height(), mStrokePaint);
		mPaint.setColor(Color.BLACK);
		c.drawRect(x + mBoundary.width() / 2 - mBoundarySize, y + mBoundary.height(),
				x + mBoundary.width() / 2 + mBoundarySize, y + mBoundary.height() + mBoundarySize, mPaint);
		mPaint.setColor(color);
		int offset = 0;
		for (int i = 0; i < mBounds.length; i++)
		{
			// Each padded row is centred in the boundary. Subtracting left and top moves the text
			// origin so the padded box starts at x and at the running offset.
			c.drawText(mRows[i], x - mBounds[i].left + (mBoundary.width() - mBounds[i].width()) / 2,
					y + offset - mBounds[i].top, mPaint);
			offset += mBounds[i].height();
		}
	}

	public void setText(String text)
	{
		// Empty text gives one empty row, and repeated spaces give empty words.
		String[] words = text.split(" ");
		List<String> rows = new LinkedList<String>();
		String str = words[0];
		if (str.length() > MAX_ROW_LENGTH)
		{
			str = str.substring(0, MAX_ROW_LENGTH) + "...";
		}
		for (int i = 1; i < words.length; i++)
		{
			// The joining space isn't counted, so rows can pass 14 characters. For "hello big
			// world again", 9 + 5 = 14 accepts "world", and then "again" starts a new row. Words
			// longer than 14 are cut to 14 characters plus "...".
			if (str.length() + words[i].length() > MAX_ROW_LENGTH)
			{
				rows.add(str);
				if (words[i].length() > MAX_ROW_LENGTH)
				{
					str = words[i].substring(0, MAX_ROW_LENGTH) + "...";
				}
				else
				{
					str = words[i];
				}
			}
			else
			{
				str = str + " " + words[i];
			}
		}
		rows.add(str);
		mRows = rows.toArray(new String[rows.size()]);
		setBounds();
	}

	@Override
	public void setPaint(Paint paint)
	{
		mPaint = paint;
		setBounds();
	}

	public void setStrokePaint(Paint paint)
	{
		mStrokePaint = paint;
		mStrokePaint.setStyle(Paint.Style.STROKE);
		setBounds();
	}

	private void setBounds()
	{
		mBounds = new Rect[mRows.length];
		// Each row is padded on every side by twice the stroke width, and the square under the box
		// uses the same size.
		mBoundarySize = (int) (mStrokePaint.getStrokeWidth() * 2f);
		this.mBoundary.set(0, 0, 0, 0);
		for (int i = 0; i < mRows.length; i++)
		{
			mBounds[i] = new Rect();
			mPaint.getTextBounds(mRows[i], 0, mRows[i].length(), mBounds[i]);
			mBounds[i].set(mBounds[i].left - mBoundarySize, mBounds[i].top - mBoundarySize,
					mBounds[i].right + mBoundarySize, mBounds[i].bottom + mBoundarySize);
			// Left and right widen to the extremes, and top comes from the first row. Bottom grows
			// by each later row's height. Because the boundary starts at zero, left never exceeds
			// 0 and right never drops below 0.
			this.mBoundary.set(
					this.mBoundary.left = Math.min(mBounds[i].left, this.mBoundary.left),
					i == 0 ? mBounds[i].top : this.mBoundary.top,
					this.mBoundary.right = Math.max(mBounds[i].right, this.mBoundary.right),
					this.mBoundary.bottom = (i == 0 ? mBounds[i].bottom : this.mBoundary.bottom + mBounds[i].height()));
		}
	}

	public Paint getPaint()
	{
		return mPaint;
	}

	@Override
	public int getHeight()
	{
		// Adds mBoundarySize for the square drawn below the box.
		return mBoundary == null ? -1 : mBoundary.height() + mBoundarySize;
	}

	@Override
	public int getWidth()
	{
		return mBoundary == null ? -1 : mBoundary.width();
	}

	@Override
	public boolean visibleAtPosition(Vector2 position)
	{
		if (mBoundary == null)
		{
			return false;
		}
		ContextParameters cp = BaseObject.sSystemRegistry.contextParameters;
		if (position.x + getWidth() < 0 || position.x > cp.viewWidth)
		{
			return false;
		}
		if (position.y + getHeight() < 0 || position.y > cp.viewHeight)
		{
			return false;
		}
		return true;
	}
}
