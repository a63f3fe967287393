// Stand-in for an interstitial ad service, which is not rebuilt here: it never has an ad.
package ads;

import android.app.Activity;
import android.content.Context;

public final class InterstitialAdService {
	/** Asks for an interstitial; the stand-in has none to give. */
	public static void requestInterstitial(Context context) {
	}

	public static boolean isLoaded() {
		return false;
	}

	/** Shows the loaded interstitial; false, since none is ever loaded. */
	public static boolean show(Activity activity) {
		return false;
	}
}
