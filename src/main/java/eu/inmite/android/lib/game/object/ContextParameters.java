/*
 * Holds shared device and display values: the context, game and view sizes, view scale, density
 * and rendering support flags. Drawables read them through the registry's contextParameters, and
 * reset leaves them untouched.
 */
package eu.inmite.android.lib.game.object;

import android.content.Context;

public class ContextParameters extends BaseObject
{
	public Context context;

	public int gameWidth;
	public int gameHeight;

	public int viewWidth;
	public int viewHeight;

	public float viewScaleX;
	public float viewScaleY;

	public float density;

	public boolean supportsDrawTexture;

	public boolean supportsVBOs;

	@Override
	public void reset()
	{
	}
}
