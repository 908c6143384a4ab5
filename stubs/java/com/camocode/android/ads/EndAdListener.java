/* Stand-in for the ad network's listener: called when an interstitial shown on leaving ends. */
package com.camocode.android.ads;

public interface EndAdListener {
	void onClick();
}
