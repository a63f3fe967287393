package com.mivorio.dev660523.app672018;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base interstitial helper to simplify display of interstitial ad.
 */
public abstract class InterstitialHelperBase
{
	/**
	 * Enabled state.
	 */
	boolean enabled = true;

	private Runnable pendingAction;

	/**
	 * Clears after running, so each action runs at most once.
	 */
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}

	protected abstract int getInterstitialType();

	/**
	 * Show interstitial in specified activity.
	 */
	protected abstract boolean showInterstitial(Activity activity);
	
	/**
	 * Show interstitial ad or run specified action immediately.
	 * 
	 * @param action interstitial dismiss action
	 * @return true if interstitial can be displayed, otherwise - false
	 */
	public final boolean showInterstitialThen(Runnable action)
	{
		pendingAction = action;
		// BEFORE_AD runs the action before the ad. It is then null, so the next branch cannot run
		// it a second time.
		if (getInterstitialType() == AdDisplayState.BEFORE_AD)
		{
			runPendingAction();
			AdLoader.onInterstitialDone();
		}
		boolean result = isAdAvailable();
		if (!result || getInterstitialType() == AdDisplayState.WITH_AD)
		{
			runPendingAction();
			AdLoader.onInterstitialDone();
		}

		return result;
	}

	protected abstract boolean isAdAvailable();
	/**
	 * Exam whether interstitial ad is loaded
	 * @return true, if is loaded, otherwise - false
	 */
	protected abstract boolean isLoaded();

	/**
	 * Called when an interstitial is shown in the specified activity.
	 */
	protected void onInterstitialShown(Activity activity) {
	}

	/**
	 * Only the AFTER_DISMISS types run the action here, but completion is signalled for every
	 * type.
	 */
	protected final void onAdDismissed() {
		if (getInterstitialType() == AdDisplayState.AFTER_DISMISS || getInterstitialType() == AdDisplayState.AFTER_DISMISS_OR_FAIL) {
			runPendingAction();
		}
		AdLoader.onInterstitialDone();
	}


	protected final void onAdFailed() {
		// With AFTER_DISMISS, a failed ad leaves the action pending instead of running it.
		if (getInterstitialType() == AdDisplayState.AFTER_DISMISS_OR_FAIL) {
			runPendingAction();
		}
		AdLoader.onInterstitialDone();
	}

	static Context appContext;

	static boolean pendingAudioRestore;
	static AudioItem pausedAudioItem;
	static AudioServiceReceiver audioReceiver;
	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null && "".equals(intent.getAction())) {
				String extra = intent.getStringExtra("");
				AdController.PlaybackAction actionType = AdController.PlaybackAction.valueOf(extra);

				switch(actionType)
				{
				case Paused:
					// Only the first pause after a restore is requested is captured. Clearing the
					// flag keeps later pauses from overwriting it.
					if (pendingAudioRestore)
					{
						pausedAudioItem = (AudioItem) intent.getParcelableExtra("");
						pendingAudioRestore = false;
					}
					break;
				default:
					break;
				}
			}
		}
	}	
}
