/* Stand-in for the ad network's listener: called when a banner has loaded (never, here). */
package com.camocode.android.ads;

public interface BannerAdListener {
	void onAdLoaded();
}
