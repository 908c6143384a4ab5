/* Stand-in for the ad network's banner placement. */
package com.camocode.android.ads.banner;

public enum BannerPosition {
	BANNER_TOP
}
