/* Stand-in for the Facebook Audience Network SDK (not served here); no ad server: only the members the app calls. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A blank interstitial: it loads unless the placement id is empty and, shown, reports displayed, then
 * dismissed. Callbacks come on the main thread.
 */
public class InterstitialAd implements Ad {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final String placementId;
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		main.post(() -> {
			if (placementId == null || placementId.isEmpty()) {
				listener.onError(this, new AdError());
			} else {
				listener.onAdLoaded(this);
			}
		});
	}

	public boolean show() {
		main.post(() -> listener.onInterstitialDisplayed(this));
		main.post(() -> listener.onInterstitialDismissed(this));
		// Always true, even with no ad loaded, while the real SDK's show returns false then.
		return true;
	}
}
