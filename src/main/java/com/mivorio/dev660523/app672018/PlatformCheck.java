/*
 * Compares Build.MANUFACTURER with a fixed name, ignoring case; a null or any other maker counts
 * as not restricted.
 */
package com.mivorio.dev660523.app672018;

import android.os.Build;

/**
 * Tells from android.os.Build alone whether this platform forbids apps to set the wallpaper.
 */
final class PlatformCheck {
	/**
	 * Amazon's Fire devices do not let apps change the wallpaper.
	 */
	static boolean isRestricted() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
