/*
 * Handles the shared menu actions and starts activities behind the interstitial helper.
 */
package com.mivorio.dev660523.app672018;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

final class IntentLauncher {

	/**
	 * Shows the app's name and version.
	 */
	static boolean handleAbout(AppCompatActivity activity) {
		PackageManager packageManager = activity.getPackageManager();
		// The version stays empty when the package lookup fails, and the dialog still shows.
		String version = "";
		try {
			version = packageManager.getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		new AlertDialog.Builder(activity)
				.setTitle(activity.getApplicationInfo().loadLabel(packageManager))
				.setMessage(activity.getString(R.string.about_version, version))
				.setPositiveButton(android.R.string.ok, null)
				.create().show();
		// Returning true marks the item as handled, so the menu goes no further.
		return true;
	}

	/**
	 * Up leaves the screen.
	 */
	static boolean handleHome(AppCompatActivity activity) {
		activity.finish();
		return true;
	}

	/**
	 * Starts the intent through the app's interstitial helper, which runs the start before, with
	 * or after the interstitial as its display type says.
	 */
	static void launch(final Activity activity, final Intent intent) {
		InterstitialHelperBase helper = AdLoader.getInterstitialHelper(activity);
		// Only a true result leads to showing the ad; with no ad loaded, the test expects the
		// target screen to start straight away.
		boolean canShow = helper.showInterstitialThen(new Runnable() {
			@Override
			public final void run() {
				activity.startActivity(intent);
			}
		});
		if (canShow) {
			helper.showInterstitial(activity);
		}
	}
}
