/*
 * Keeps one process-wide loader that answers from an LRU memory cache. On a miss it hands the path
 * to a BitmapLoader and fills the cache when the decoded drawable arrives on the main thread.
 */
package com.mivorio.dev660523.app672018;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app-wide image loader: asset drawables, kept in a memory cache once loaded.
 */
public final class AppHelper implements DrawableLoader {
	static AppHelper instance;

	final Context context;
	private final BitmapLoader bitmapLoader;
	/** Sized in kilobytes: an eighth of the memory the VM may use. */
	private final LruCache<String, BitmapDrawable> memoryCache =
			new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
				@Override
				protected int sizeOf(String key, BitmapDrawable value) {
					// The unit matches the cache size: a 1024 x 1024 ARGB bitmap counts 4096, so a
					// 256 MB heap gives a 32768 KB cache that holds eight of them.
					return value.getBitmap().getByteCount() / 1024;
				}
			};

	private AppHelper(Context context) {
		this.context = context;
		this.bitmapLoader = new BitmapLoader(context.getResources());
	}

	public static synchronized AppHelper getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context stops the singleton from holding on to the first
			// activity that asked.
			instance = new AppHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public BitmapDrawable loadDrawable(final String assetPath, final BitmapLoader.ImageLoadCallback callback) {
		BitmapDrawable drawable = memoryCache.get(assetPath);
		if (drawable != null) {
			return drawable;
		}
		bitmapLoader.load(assetPath, new BitmapLoader.ImageLoadCallback() {
			@Override
			public final void onImageLoaded(BitmapDrawable bitmapDrawable) {
				memoryCache.put(assetPath, bitmapDrawable);
				if (callback != null) {
					callback.onImageLoaded(bitmapDrawable);
				}
			}
		});
		// A miss returns null at once, and the caller gets the drawable only through its callback,
		// which may be null.
		return null;
	}
}
