/* Stand-in for the Google Mobile Ads SDK (not served here); no ad server: only the members the app calls. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * The stand-in's own full-screen ad: it loads unless the ad unit id is empty and, shown, reports shown, then
 * dismissed. Callbacks come on the main thread.
 */
public class BlankAd {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static <T> void load(final String adUnitId, final T ad, final AdLoadCallback<T> callback) {
		MAIN.post(() -> {
			if (adUnitId == null || adUnitId.isEmpty()) {
				callback.onAdFailedToLoad(new LoadAdError());
			} else {
				callback.onAdLoaded(ad);
			}
		});
	}

	public static void show(final FullScreenContentCallback callback) {
		MAIN.post(callback::onAdShowedFullScreenContent);
		MAIN.post(callback::onAdDismissedFullScreenContent);
	}
}
