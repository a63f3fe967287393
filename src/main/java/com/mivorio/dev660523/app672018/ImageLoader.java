/*
 * Loader contract whose getInstance returns the AppHelper singleton, so every caller shares one
 * memory cache and one decode thread.
 */
package com.mivorio.dev660523.app672018;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

public interface ImageLoader {
	/**
	 * The app-wide loader.
	 */
	static ImageLoader getInstance(Context context) {
		return AppHelper.getInstance(context);
	}

	/**
	 * Returns the drawable at once when it is in memory; otherwise returns null and hands it to the
	 * callback on the main thread once it is loaded.
	 */
	BitmapDrawable loadDrawable(String assetPath, BitmapLoader.ImageLoadCallback callback);
}
