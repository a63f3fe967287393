/*
 * Backs the shared interstitial with the ad service. The ad counts as available only when the
 * inherited enabled flag is set and the service reports one loaded.
 */
package com.mivorio.dev660523.app672018;

import android.app.Activity;

import ads.InterstitialAdService;

/**
 * The app's interstitial helper; the ad service answers whether an interstitial is loaded.
 */
final class InterstitialHelper extends InterstitialHelperBase {
	@Override
	protected int getInterstitialType() {
		return AdConfig.INTERSTITIAL_TYPE;
	}

	@Override
	protected boolean isAdAvailable() {
		return enabled && isLoaded();
	}

	@Override
	protected boolean isLoaded() {
		return InterstitialAdService.isLoaded();
	}

	/**
	 * Marks the audio to restore once the interstitial has paused it.
	 */
	@Override
	protected boolean showInterstitial(Activity activity) {
		pendingAudioRestore = true;
		if (InterstitialAdService.show(activity)) {
			onInterstitialShown(activity);
			return true;
		}
		// A failed show goes through onAdFailed, which the tests show still runs the action for
		// AFTER_DISMISS_OR_FAIL.
		onAdFailed();
		return false;
	}
}
