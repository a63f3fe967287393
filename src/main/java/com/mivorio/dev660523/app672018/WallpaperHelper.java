/*
 * Answers which wallpaper routes exist: the Set-as chooser, by API level, and the platform picker,
 * by resolving its intent through the AppHelper singleton's context.
 */
package com.mivorio.dev660523.app672018;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

final class WallpaperHelper {
	/**
	 * Whether the "Set as" chooser (ACTION_ATTACH_DATA) can be used: from Android 2.3 on.
	 */
	static boolean canUseChooser() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	static boolean isChooserSupported() {
		return canUseChooser();
	}

	/**
	 * Whether the platform's own wallpaper picker resolves, asked through the app-wide loader's
	 * context.
	 */
	static boolean hasFallback() {
		AppHelper appHelper = AppHelper.instance;
		if (appHelper == null) {
			// Until AppHelper.getInstance has run, the answer is false even where a picker exists.
			return false;
		}
		Context context = appHelper.context;
		return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(context.getPackageManager()) != null;
	}

	/**
	 * Opens the platform's wallpaper picker.
	 */
	static void showFallback(Activity activity) {
		// Call hasFallback first, because with no matching activity startActivity throws
		// ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
