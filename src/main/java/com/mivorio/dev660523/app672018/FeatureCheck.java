/*
 * Passes PlatformCheck.isRestricted through unchanged, with no logic of its own.
 */
package com.mivorio.dev660523.app672018;

/**
 * PlatformCheck under the name the viewer uses.
 */
final class FeatureCheck {
	static boolean isRestricted() {
		return PlatformCheck.isRestricted();
	}
}
