/*
 * Base for things drawn on a Canvas. By default the size is zero, no pixel is transparent and the
 * object is always visible. As an AllocationGuard, its creation is logged while the guard is
 * active.
 */
package eu.inmite.android.lib.game.object;

import android.graphics.Canvas;
import android.graphics.Paint;

import eu.inmite.android.lib.game.tools.Vector2;

public abstract class DrawableObject extends AllocationGuard
{
	protected Paint mPaint;
	private float mPriority;

	public abstract void draw(Canvas c, float x, float y, float width, float height);

	public int getHeight()
	{
		return 0;
	}

	public int getWidth()
	{
		return 0;
	}

	public void setPaint(Paint paint)
	{
		mPaint = paint;
	}

	public boolean isTransparent(int x, int y)
	{
		return false;
	}

	public boolean visibleAtPosition(Vector2 position)
	{
		return true;
	}
}
