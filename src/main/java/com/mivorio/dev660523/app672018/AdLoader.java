/*
 * Fills an ad slot by offering it to a fixed list of view handlers, sorted once by descending
 * priority, and keeps one lazily made interstitial helper for the whole process. loadAd makes sure
 * the helper exists before it looks at the layout, so a screen without a slot still sends the
 * first interstitial request. Making the helper stores the application context and a registered
 * receiver in InterstitialHelperBase's static fields, and onInterstitialDone needs that context to
 * ask for the next ad.
 */
package com.mivorio.dev660523.app672018;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ads.InterstitialAdService;

/**
 * Fills the screens' ad slots and holds the app's interstitial helper.
 */
final class AdLoader {
	private static InterstitialHelperBase interstitialHelper;
	/** The app's view handlers, highest priority first. */
	private static final List<ViewHandler> handlers = new ArrayList<ViewHandler>();

	static {
		Collections.addAll(handlers, new NoOpHandlerC(), new NoOpHandlerD(), new NoOpHandlerF(),
				new NoOpHandlerW(), new NoOpHandlerX());
		// Subtracting left from right puts higher priorities first: priorities 5 and 2 give 2 - 5
		// = -3, so the handler with 5 is tried first.
		Collections.sort(handlers, new Comparator<ViewHandler>() {
			@Override
			public final int compare(ViewHandler left, ViewHandler right) {
				return right.getPriority() - left.getPriority();
			}
		});
	}

	static void loadAd(Activity activity, LinearLayout layout) {
		loadAd(activity, layout, null);
	}

	/**
	 * The enabled handler with the highest priority whose attach succeeds holds the slot; with
	 * none, the slot is hidden.
	 */
	static void loadAd(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
		getInterstitialHelper(activity);
		if (layout == null) {
			return;
		}
		// CONTENT gives 0, and no placement gives -1; handlers receive this value as the position.
		int position = placement == null ? -1 : placement.ordinal();
		for (ViewHandler handler : handlers) {
			if (handler.isEnabled() && handler.attach(activity, layout, position)) {
				layout.setVisibility(View.VISIBLE);
				return;
			}
		}
		layout.setVisibility(View.GONE);
	}

	/**
	 * Makes the app's interstitial helper on first use, with the application context and the
	 * audio service receiver, and asks for the first interstitial.
	 */
	static synchronized InterstitialHelperBase getInterstitialHelper(Context context) {
		if (interstitialHelper == null) {
			// The application context outlives the calling screen, so the receiver and later ad
			// requests stay valid after that screen ends.
			InterstitialHelperBase.appContext = context.getApplicationContext();
			InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
			IntentFilter filter = new IntentFilter("");
			// RECEIVER_EXPORTED exists only from Android 13, so older versions use the overload
			// without flags.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				InterstitialHelperBase.appContext.registerReceiver(InterstitialHelperBase.audioReceiver, filter,
						Context.RECEIVER_EXPORTED);
			} else {
				InterstitialHelperBase.appContext.registerReceiver(InterstitialHelperBase.audioReceiver, filter);
			}
			interstitialHelper = new InterstitialHelper();
			InterstitialAdService.requestInterstitial(InterstitialHelperBase.appContext);
		}
		return interstitialHelper;
	}

	/**
	 * Ends the current interstitial and asks for the next one.
	 */
	static void onInterstitialDone() {
		InterstitialHelperBase.pendingAudioRestore = false;
		if (InterstitialHelperBase.appContext != null) {
			InterstitialAdService.requestInterstitial(InterstitialHelperBase.appContext);
		}
	}
}
