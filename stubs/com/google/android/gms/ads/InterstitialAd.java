// Stand-in for the Google Mobile Ads SDK, which can't be had here: loadAd reports onAdLoaded later
// on the main thread, and show reports onAdClosed at once, as there is no ad to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	/**
	 * Reports closed even before any load, while the SDK's show does nothing until an ad has
	 * loaded.
	 */
	public void show() {
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
