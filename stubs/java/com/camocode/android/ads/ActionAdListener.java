/* Stand-in for the ad network's listener: called when the action after an interstitial may start. */
package com.camocode.android.ads;

public interface ActionAdListener {
	void startAction();
}
