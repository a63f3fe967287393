/*
 * Defines eight palette targets at lightness 0.1 to 0.9 in tenths, leaving out 0.5. Of these,
 * PhotoViewerFragment reads only FIRST, to colour a title.
 */
package com.mivorio.dev660523.app672018;

import android.support.v7.graphics.Target;

/**
 * The palette targets of a photo: each takes any swatch, scored towards its own lightness, and
 * none is exclusive. FIRST is the darkest.
 */
final class PaletteTargets {
	static final Target FIRST = build(0.1f);
	static final Target SECOND = build(0.2f);
	static final Target THIRD = build(0.3f);
	static final Target FOURTH = build(0.4f);
	static final Target FIFTH = build(0.6f);
	static final Target SIXTH = build(0.7f);
	static final Target SEVENTH = build(0.8f);
	static final Target EIGHTH = build(0.9f);

	private static Target build(float targetLightness) {
		// A range of 0 to 1 never rules out a swatch, and because the targets are non-exclusive
		// the same swatch may win several of them.
		return new Target.Builder()
				.setMinimumLightness(0.0f)
				.setTargetLightness(targetLightness)
				.setMaximumLightness(1.0f)
				.setExclusive(false)
				.build();
	}
}
