/*
 * BitmapLoader.sampleSize reads these fields on every decode, so bitmaps decoded before any update
 * use the defaults.
 */
package com.mivorio.dev660523.app672018;

/**
 * The largest bitmap a canvas can draw, as MaxTextureSizeView and MaxTextureSizeLinearLayout
 * measure it on their first hardware-accelerated draw; 2048 x 2048 until then.
 */
final class TextureLimits {
	static int maxBitmapWidth = 2048;
	static int maxBitmapHeight = 2048;
}
