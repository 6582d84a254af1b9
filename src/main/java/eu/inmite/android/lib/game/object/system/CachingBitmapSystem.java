/*
 * Keeps decoded, optionally resized bitmaps in one LinkedHashMap whose key packs facing and
 * resource id, and caps the total pixel count they hold. On a miss, loadBitmap decodes the
 * resource for the base facing of its pair (0 or 2), and for facing 1 or 3 it adds a horizontally
 * mirrored copy. Every access stamps the item with the game time from the system registry. When an
 * insert would pass the pixel cap, items are evicted oldest stamp first until the overflow is
 * covered.
 */
package eu.inmite.android.lib.game.object.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import eu.inmite.android.lib.game.object.BaseObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CachingBitmapSystem extends BaseObject {

	// ---------------------------------------------------------------------------------------------
	// FIELDS
	// ---------------------------------------------------------------------------------------------

	private static final int FACING_COEF = 10000;
	/**
	 * The budget is in pixels, because putBitmap adds width times height for each bitmap: 640 *
	 * 512 * 8 = 2,621,440.
	 */
	private static final int MAX_BITMAP_SIZE = 640 * 512 * 8;

	private Context mContext;
	/**
	 * Running pixel total of the cached bitmaps, raised in putBitmap and lowered in purgeCache.
	 */
	private int mBitmapUsed;

	private final Map<Integer, CacheItem> mBitmapCache;

	// ---------------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// ---------------------------------------------------------------------------------------------

	public CachingBitmapSystem(Context context) {
		mContext = context;
		mBitmapCache = new LinkedHashMap<Integer, CacheItem>();
	}

	// ---------------------------------------------------------------------------------------------
	// SIZE QUERIES
	// ---------------------------------------------------------------------------------------------

	public int getWidth(int resource) {
		return getWidth(resource, 0);
	}

	public int getWidth(int resource, int facing) {
		// Loads and caches the bitmap as a side effect, so a size query also refreshes its access
		// stamp; 0 is returned when no bitmap comes back.
		Bitmap b = loadBitmap(resource, facing, -1, -1);
		return b != null ? b.getWidth() : 0;
	}

	public int getHeight(int resource) {
		return getHeight(resource, 0);
	}

	public int getHeight(int resource, int facing) {
		Bitmap b = loadBitmap(resource, facing, -1, -1);
		return b != null ? b.getHeight() : 0;
	}

	// ---------------------------------------------------------------------------------------------
	// PUBLIC METHODS
	// ---------------------------------------------------------------------------------------------

	public Bitmap loadBitmap(int resource) {
		return loadBitmap(resource, 0, -1, -1);
	}

	synchronized public Bitmap loadBitmap(int resource, int facing) {
		return loadBitmap(resource, facing, -1, -1);
	}

	synchronized public Bitmap loadBitmap(int resource, int facing, int width, int height) {
		CacheItem ci = getBitmapFacing(resource, facing);
		if (ci == null) {
			ci = loadBitmapFromResource(resource, facing, width, height);
		}
		// Stamping every hit and every fresh load with game time is what sets the eviction order,
		// and it needs sSystemRegistry.timeSystem to be set up before any load.
		ci.lastTime = BaseObject.sSystemRegistry.timeSystem.getGameTime();
		return ci.b;
	}

	// ---------------------------------------------------------------------------------------------
	// PRIVATE METHODS
	// ---------------------------------------------------------------------------------------------

	private CacheItem getBitmapFacing(int resource, int facing) {
		// The key is facing * 10000 + resource; for example, facing 2 and resource 5 give 20005.
		return mBitmapCache.get(facing * FACING_COEF + resource);
	}

	private void putBitmap(CacheItem ci) {
		int size = ci.b.getWidth() * ci.b.getHeight();
		// Example: with 2,600,000 pixels used, a 100x300 bitmap (30,000 pixels) brings the total
		// to 2,630,000, so purgeCache is asked to free 8,560 before the add.
		if (mBitmapUsed + size > MAX_BITMAP_SIZE) {
			purgeCache(mBitmapUsed + size - MAX_BITMAP_SIZE);
		}
		mBitmapUsed += size;
		mBitmapCache.put(ci.facing * FACING_COEF + ci.id, ci);
	}

	// evicts least recently used bitmaps until enough pixels are freed
	private void purgeCache(int sizeToPurge) {
		// Works on a copy sorted by lastTime, oldest first, so entries can be removed from the map
		// while iterating. The loop stops once the freed pixels cover the request, or when the
		// list runs out.
		List<CacheItem> l = new ArrayList<CacheItem>(mBitmapCache.values());
		Collections.sort(l);
		for (CacheItem ci : l) {
			mBitmapCache.remove(ci.facing * FACING_COEF + ci.id);
			int s = ci.b.getWidth() * ci.b.getHeight();
			mBitmapUsed -= s;
			sizeToPurge -= s;
			if (sizeToPurge <= 0) {
				break;
			}
		}
	}

	private CacheItem loadBitmapFromResource(int resource, int facing, int width, int height) {
		CacheItem item;
		switch (facing) {
		case 0:
		case 1:
			item = loadBitmapFromResourceFacing(resource, facing, 0, 1, width, height);
			break;
		case 2:
		case 3:
			item = loadBitmapFromResourceFacing(resource, facing, 2, 3, width, height);
			break;
		default:
			item = null;
			break;
		}
		return item;
	}

	private CacheItem loadBitmapFromResourceFacing(int resource, int facing, int facingRight,
			int facingLeft, int width, int height) {
		CacheItem ci = getBitmapFacing(resource, facingRight);
		if (ci == null) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), resource, opt);
			// Resizes only when both dimensions are given; -1 in either one keeps the decoded
			// size.
			if (width != -1 && height != -1) {
				b = resizeBitmap(b, width, height);
			}
			ci = new CacheItem(b, resource, facingRight, width, height);
			putBitmap(ci);
		}
		// The mirrored copy is a separate cache entry and counts against the pixel budget on its
		// own.
		if (facing == facingLeft) {
			ci = new CacheItem(flipBitmap(ci.b), resource, facingLeft, width, height);
			putBitmap(ci);
		}
		return ci;
	}

	private Bitmap flipBitmap(Bitmap b) {
		Matrix matrix = new Matrix();
		matrix.preScale(-1, 1);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
	}

	private Bitmap resizeBitmap(Bitmap b, int width, int height) {
		int w = b.getWidth();
		int h = b.getHeight();
		// The scale factors take the bitmap from its own size to the requested one; for example,
		// 200x100 to 100x100 gives 0.5 by 1.0, so the aspect ratio is not kept.
		float scale_w = ((float) width) / w;
		float scale_h = ((float) height) / h;

		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix m = new Matrix();
		// RESIZE THE BIT MAP
		m.postScale(scale_w, scale_h);

		// "RECREATE" THE NEW BITMAP
		return Bitmap.createBitmap(b, 0, 0, w, h, m, true);
	}

	// ---------------------------------------------------------------------------------------------
	// HELPER CLASSES
	// ---------------------------------------------------------------------------------------------

	private class CacheItem implements Comparable<CacheItem> {

		float lastTime;
		Bitmap b;
		int id;
		int facing;
		int width;
		int height;

		public CacheItem(Bitmap b, int id, int facing, int width, int height) {
			super();
			this.b = b;
			this.id = id;
			this.facing = facing;
			this.width = width;
			this.height = height;
		}

		@Override
		public int compareTo(CacheItem another) {
			// Orders by lastTime ascending, so Collections.sort in purgeCache puts the least
			// recently stamped item first.
			return lastTime == another.lastTime ? 0 : lastTime < another.lastTime ? -1 : 1;
		}

		/**
		 * Hashing and equality use only the owning system, facing and id; width, height, bitmap
		 * and lastTime are left out.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + facing;
			result = prime * result + id;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			CacheItem other = (CacheItem) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (facing != other.facing)
				return false;
			if (id != other.id)
				return false;
			return true;
		}

		private CachingBitmapSystem getOuterType() {
			return CachingBitmapSystem.this;
		}

	}
}
