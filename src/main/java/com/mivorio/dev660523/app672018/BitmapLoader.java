/*
 * Decodes asset images on one background thread shared by all loaders and posts each result to the
 * main looper. Each decode reads the image's bounds first, picks a power-of-two sample size from
 * TextureLimits, and then decodes again at that size.
 */
package com.mivorio.dev660523.app672018;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Decodes assets off the main thread, sampled down to the texture limits.
 */
final class BitmapLoader {
	public interface ImageLoadCallback {
		void onImageLoaded(BitmapDrawable bitmapDrawable);
	}

	/**
	 * Because it is static and single-threaded, it runs decodes one at a time in the order they
	 * are requested.
	 */
	private static final Executor executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Resources resources;

	BitmapLoader(Resources resources) {
		this.resources = resources;
	}

	/**
	 * Decodes the asset on the loader's thread and delivers it on the main thread; a failed decode
	 * delivers nothing.
	 */
	void load(final String assetPath, final ImageLoadCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public final void run() {
				final Bitmap bitmap = decodeAsset(resources.getAssets(), assetPath);
				if (bitmap != null) {
					mainHandler.post(new Runnable() {
						@Override
						public final void run() {
							// Building the drawable with the app's resources gives it their
							// display density.
							callback.onImageLoaded(new BitmapDrawable(resources, bitmap));
						}
					});
				}
			}
		});
	}

	static Bitmap decodeAsset(AssetManager assets, String assetPath) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = assets.open(assetPath);
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are allocated.
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
			options.inJustDecodeBounds = false;
			in = assets.open(assetPath);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The smallest power of two that brings the image within the texture limits.
	 */
	static int sampleSize(int width, int height) {
		int sampleSize = 1;
		// With the 2048 defaults, a 5000 x 3000 image fails at 1 and at 2 (2500 wide) and passes
		// at 4 (1250 x 750), giving 4. A zero or negative size returns 1.
		while (width / sampleSize > TextureLimits.maxBitmapWidth
				|| height / sampleSize > TextureLimits.maxBitmapHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
