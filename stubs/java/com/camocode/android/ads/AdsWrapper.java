/*
 * Stand-in for the ad network's AdsWrapper, which can't be had here. The ad network is not
 * rebuilt: no ad is ever shown and no banner is added; an interstitial's action or end callback
 * runs at once, so the screen goes on as it would after the ad.
 */
package com.camocode.android.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.camocode.android.ads.banner.BannerPosition;

public class AdsWrapper {
	public static void init(Activity activity) {
	}

	public static void loadInterstitial(Activity activity) {
	}

	public static void loadInterstitialEnd(Activity activity, EndAdListener listener) {
		listener.onClick();
	}

	public static void loadInterstitialWithAction(Activity activity, ActionAdListener listener) {
		listener.startAction();
	}

	public static void loadBanner(Activity activity, ViewGroup parent, BannerPosition position, BannerAdListener listener) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}
}
