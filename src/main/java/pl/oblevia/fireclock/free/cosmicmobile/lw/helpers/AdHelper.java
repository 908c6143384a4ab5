package pl.oblevia.fireclock.free.cosmicmobile.lw.helpers;

import android.app.Activity;

import com.camocode.android.ads.AdsWrapper;

/**
 * Sets up the ad network for a screen.
 */
public class AdHelper {
	public static void initAds(Activity activity) {
		AdsWrapper.init(activity);
	}
}
