/*
 * Ad constants: the interstitial's display type, and slot placements that AdLoader passes on by
 * ordinal.
 */
package com.mivorio.dev660523.app672018;

/**
 * The app's ad settings.
 */
final class AdConfig {
	/** The display type of the app's interstitial. */
	static final int INTERSTITIAL_TYPE = AdDisplayState.AFTER_DISMISS_OR_FAIL;

	/** Where an ad slot sits. */
	enum Placement {
		CONTENT
	}
}
