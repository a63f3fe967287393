package com.mivorio.dev660523.app672018;

/**
 * When an interstitial's pending action runs, relative to the ad.
 */
final class AdDisplayState {
	/** The action runs before the ad is shown. */
	static final int BEFORE_AD = 0;
	/** The action runs as the ad is shown. */
	static final int WITH_AD = 1;
	/** The action runs when the ad is dismissed. */
	static final int AFTER_DISMISS = 2;
	/** The action runs when the ad is dismissed or fails. */
	static final int AFTER_DISMISS_OR_FAIL = 3;
}
