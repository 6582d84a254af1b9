package eu.inmite.android.lib.game.object;

import android.graphics.Canvas;

/**
 * Drawable object that fills canvas with color.
 */
public class SolidColorDrawable extends DrawableObject
{
	private int color;

	/**
	 * Constructor.
	 *
	 * @param aColor Color that will be filled
	 */
	public SolidColorDrawable(final int aColor)
	{
		this.color = aColor;
	}

	@Override
	public void draw(Canvas c, float x, float y, float width, float height)
	{
		// Ignores the position and size arguments and fills the whole canvas within its clip.
		c.drawColor(color);
	}

	public void setColor(final int color)
	{
		this.color = color;
	}
}
