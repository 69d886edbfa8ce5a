// Stand-in for the Google Mobile Ads SDK, which can't be had here: only the banner size the app names.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
