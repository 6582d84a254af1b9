/*
 * Loads drawable resources as bitmaps and caches them in four maps keyed by resource id, one map
 * per facing value 0 to 3. Every public loadBitmap overload funnels into the synchronized
 * five-argument one, which first checks the facing's map. On a miss it decodes the resource once
 * for the base facing of its pair (0 for 0 and 1, 2 for 2 and 3), and for the odd facing it also
 * stores a horizontally mirrored copy. A facing outside 0 to 3 yields null and caches nothing.
 */
package eu.inmite.android.lib.game.object.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import eu.inmite.android.lib.game.object.BaseObject;

import java.util.HashMap;
import java.util.Map;

public class BitmapSystem extends BaseObject {

	// ---------------------------------------------------------------------------------------------
	// FIELDS
	// ---------------------------------------------------------------------------------------------

	private Context mContext;
	private int mMemoryUsed;

	private final Map<Integer, Bitmap> mLeftBitmaps = new HashMap<Integer, Bitmap>();
	private final Map<Integer, Bitmap> mRightBitmaps = new HashMap<Integer, Bitmap>();
	private final Map<Integer, Bitmap> mTopBitmaps = new HashMap<Integer, Bitmap>();
	private final Map<Integer, Bitmap> mBottomBitmaps = new HashMap<Integer, Bitmap>();

	// ---------------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// ---------------------------------------------------------------------------------------------

	public BitmapSystem(Context context) {
		// Used only by the loadBitmap overload that takes no Context; the others decode with the
		// Context passed to them.
		mContext = context;
	}

	// ---------------------------------------------------------------------------------------------
	// PUBLIC METHODS
	// ---------------------------------------------------------------------------------------------

	public Bitmap loadBitmap(int resource, Context context) {
		return loadBitmap(resource, 0, context, -1, -1);
	}

	public Bitmap loadBitmap(int resource, int facing, Context context) {
		return loadBitmap(resource, facing, context, -1, -1);
	}

	public Bitmap loadBitmap(int resource, int facing) {
		return loadBitmap(resource, facing, mContext, -1, -1);
	}

	public Bitmap loadBitmap(int resource, Context context, int width, int height) {
		return loadBitmap(resource, 0, context, width, height);
	}

	/**
	 * Synchronized so the get-then-put on the maps happens under one lock, and the other overloads
	 * reach the cache only through this method. Example: facing 1 on an empty cache decodes into
	 * mRightBitmaps and then mirrors into mLeftBitmaps, so a later facing 0 request for the same
	 * resource is a hit.
	 */
	synchronized public Bitmap loadBitmap(int resource, int facing, Context context, int width,
			int height) {
		Bitmap b = getBitmapFacing(resource, facing);
		if (b == null) {
			b = loadBitmapFromResource(resource, facing, context, width, height);
			// Stores the bitmap again under the requested facing; for facings 0 to 3 the load has
			// already put it there, so this only rewrites that entry.
			putBitmapFacing(resource, facing, b);
		}
		return b;
	}

	// ---------------------------------------------------------------------------------------------
	// PRIVATE METHODS
	// ---------------------------------------------------------------------------------------------

	private Bitmap getBitmapFacing(int resource, int facing) {
		Bitmap bitmap;
		// Facing 0 reads mRightBitmaps, 1 mLeftBitmaps, 2 mBottomBitmaps and 3 mTopBitmaps; any
		// other value is a miss.
		switch (facing) {
		case 0:
			bitmap = mRightBitmaps.get(resource);
			break;
		case 1:
			bitmap = mLeftBitmaps.get(resource);
			break;
		case 2:
			bitmap = mBottomBitmaps.get(resource);
			break;
		case 3:
			bitmap = mTopBitmaps.get(resource);
			break;
		default:
			bitmap = null;
			break;
		}
		return bitmap;
	}

	private void putBitmapFacing(int resource, int facing, Bitmap b) {
		switch (facing) {
		case 0: {
			mRightBitmaps.put(resource, b);
			break;
		}
		case 1: {
			mLeftBitmaps.put(resource, b);
			break;
		}
		case 2: {
			mBottomBitmaps.put(resource, b);
			break;
		}
		case 3: {
			mTopBitmaps.put(resource, b);
			break;
		}
		}
	}

	private Bitmap loadBitmapFromResource(int resource, int facing, Context context, int width,
			int height) {
		Bitmap b;
		// Pairs facing 0 with 1 and 2 with 3, and the first of each pair is the one decoded
		// straight from the resource.
		switch (facing) {
		case 0:
		case 1:
			b = loadBitmapFromResourceFacing(resource, facing, 0, 1, context, width, height);
			break;
		case 2:
		case 3:
			b = loadBitmapFromResourceFacing(resource, facing, 2, 3, context, width, height);
			break;
		default:
			b = null;
			break;
		}
		return b;
	}

	private Bitmap loadBitmapFromResourceFacing(int resource, int facing, int facingRight,
			int facingLeft, Context context, int width, int height) {
		Bitmap b = getBitmapFacing(resource, facingRight);
		if (b == null) {
			b = BitmapFactory.decodeResource(context.getResources(), resource);
			putBitmapFacing(resource, facingRight, b);
		}
		// The odd facing of a pair is made by mirroring the base bitmap, so the base is decoded
		// and cached first even when only the mirrored one was asked for.
		if (facing == facingLeft) {
			b = flipBitmap(b);
			putBitmapFacing(resource, facingLeft, b);
		}
		return b;
	}

	private Bitmap flipBitmap(Bitmap b) {
		Matrix matrix = new Matrix();
		// A scale of -1 on x alone mirrors left to right, and this is applied to the 2/3 pair as
		// well as the 0/1 pair.
		matrix.preScale(-1, 1);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
	}

	// ---------------------------------------------------------------------------------------------
	// HELPER CLASSES
	// ---------------------------------------------------------------------------------------------

	private class CacheItem {

		int lastTime;
		Bitmap b;
		int id;
		int facing;

		public CacheItem(Bitmap b, int id, int facing) {
			super();
			this.b = b;
			this.id = id;
			this.facing = facing;
		}

	}
}
