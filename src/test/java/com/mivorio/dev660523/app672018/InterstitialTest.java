/*
 * Uses a stub helper whose ad is always there to check when each display type runs the pending
 * action, relative to showing, dismissal and failure. It also checks that a real tap with no ad
 * loaded opens the viewer at once and clears the audio-restore flag.
 */
package com.mivorio.dev660523.app672018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	/** An interstitial helper whose ad is there; it records when the action runs. */
	private static final class LoadedAd extends InterstitialHelperBase {
		final int type;
		final List<String> events = new ArrayList<>();

		LoadedAd(int type) {
			this.type = type;
		}

		@Override
		protected int getInterstitialType() {
			return type;
		}

		@Override
		protected boolean isAdAvailable() {
			return true;
		}

		@Override
		protected boolean isLoaded() {
			return true;
		}

		@Override
		protected boolean showInterstitial(Activity activity) {
			events.add("shown");
			return true;
		}

		/** Asks for the action, shows the ad, then ends it by dismissal or failure. */
		List<String> run(boolean dismissed) {
			// The action may run inside showInterstitialThen, before "shown" is recorded; passing
			// null to showInterstitial works because this stub ignores the activity.
			if (showInterstitialThen(() -> events.add("action"))) {
				showInterstitial(null);
			}
			if (dismissed) {
				onAdDismissed();
			} else {
				onAdFailed();
			}
			// This entry is recorded after the callback, so an action run on dismissal or failure
			// appears before it.
			events.add(dismissed ? "dismissed" : "failed");
			return events;
		}
	}

	@Test
	public void eachDisplayTypeRunsTheActionOnceInItsPlace() {
		assertEquals(Arrays.asList("action", "shown", "dismissed"), new LoadedAd(AdDisplayState.BEFORE_AD).run(true));
		assertEquals(Arrays.asList("action", "shown", "failed"), new LoadedAd(AdDisplayState.WITH_AD).run(false));
		// AFTER_DISMISS runs the action on dismissal and never on failure, unlike
		// AFTER_DISMISS_OR_FAIL below.
		assertEquals(Arrays.asList("shown", "action", "dismissed"), new LoadedAd(AdDisplayState.AFTER_DISMISS).run(true));
		assertEquals(Arrays.asList("shown", "failed"), new LoadedAd(AdDisplayState.AFTER_DISMISS).run(false));
		assertEquals(Arrays.asList("shown", "action", "failed"),
				new LoadedAd(AdDisplayState.AFTER_DISMISS_OR_FAIL).run(false));
	}

	/** The ad service has no interstitial: the viewer opens at once and the interstitial ends. */
	@Test
	public void withNoAdTheViewerOpensAtOnce() {
		Gallery104523 grid = Robolectric.buildActivity(Gallery104523.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Setting the flag first means that finding it false later shows the interstitial was
		// ended.
		InterstitialHelperBase.pendingAudioRestore = true;
		((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(0).performClick();
		assertEquals(Gallery104523_Content.class.getName(),
				shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
		assertFalse(InterstitialHelperBase.pendingAudioRestore);
		// Non-null fields show that the tap made the shared helper and registered its receiver.
		assertTrue(InterstitialHelperBase.appContext != null && InterstitialHelperBase.audioReceiver != null);
	}
}
