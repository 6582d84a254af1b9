// Stand-in for the ImageLoader of Google's libs-for-android (that library cannot be had here): fetches pictures
// off the UI thread through java.net.URL, so the installed ResponseCache applies, and keeps them in memory.
package com.google.android.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {

	/**
	 * Name under which the application's getSystemService hands out the shared loader.
	 */
	private static final String IMAGE_LOADER_SERVICE = "com.google.android.imageloader";

	/**
	 * The project passes null only, so the stand-in makes no callbacks.
	 */
	public interface Callback {
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	// The maps below are used on the UI thread only.
	private final LruCache<String, Bitmap> mBitmaps = new LruCache<String, Bitmap>(64);
	/** Views waiting for a picture, with its URL. */
	private final Map<ImageView, String> mViews = new WeakHashMap<ImageView, String>();
	/** URLs being fetched, with the adapters to notify when they arrive. */
	private final Map<String, List<BaseAdapter>> mLoading = new HashMap<String, List<BaseAdapter>>();

	public static ImageLoader get(Context context) {
		ImageLoader loader = (ImageLoader) context.getSystemService(IMAGE_LOADER_SERVICE);
		if (loader == null) {
			loader = (ImageLoader) context.getApplicationContext().getSystemService(IMAGE_LOADER_SERVICE);
		}
		if (loader == null) {
			throw new IllegalStateException("ImageLoader not available");
		}
		return loader;
	}

	public void bind(ImageView view, String url, Callback callback) {
		bind(null, view, url);
	}

	/**
	 * Sets the picture at once when it is in memory; otherwise clears the view (a recycled row must
	 * not show its previous picture), fetches it and sets it on arrival, then notifies the adapter.
	 */
	public void bind(BaseAdapter adapter, ImageView view, String url) {
		Bitmap bitmap = url != null ? mBitmaps.get(url) : null;
		if (bitmap != null) {
			mViews.remove(view);
			view.setImageBitmap(bitmap);
			return;
		}
		view.setImageDrawable(null);
		mViews.put(view, url);
		List<BaseAdapter> adapters = mLoading.get(url);
		if (adapters == null) {
			adapters = new ArrayList<BaseAdapter>();
			mLoading.put(url, adapters);
			load(url);
		}
		if (adapter != null && !adapters.contains(adapter)) {
			adapters.add(adapter);
		}
	}

	private void load(final String url) {
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					try {
						// Read to the end, so the response cache keeps the whole body.
						byte[] data = in.readAllBytes();
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					Log.w("ImageLoader", "cannot load " + url, e);
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					public void run() {
						onLoaded(url, result);
					}
				});
			}
		}.start();
	}

	/**
	 * A failed fetch leaves the views empty; the next bind tries again.
	 */
	private void onLoaded(String url, Bitmap bitmap) {
		List<BaseAdapter> adapters = mLoading.remove(url);
		if (bitmap == null) {
			return;
		}
		mBitmaps.put(url, bitmap);
		Iterator<Map.Entry<ImageView, String>> it = mViews.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<ImageView, String> entry = it.next();
			if (url.equals(entry.getValue())) {
				entry.getKey().setImageBitmap(bitmap);
				it.remove();
			}
		}
		for (BaseAdapter adapter : adapters) {
			adapter.notifyDataSetChanged();
		}
	}
}
