/* Stand-in for the AppNext SDK (not served here); no ad server: only the members the app calls. */
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

/**
 * A blank interstitial: it loads unless the placement id is empty and, shown, reports opened, then closed.
 * Callbacks come on the main thread.
 */
public class Interstitial {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final String placementId;
	private OnAdLoaded onAdLoaded;
	private OnAdError onAdError;
	private OnAdOpened onAdOpened;
	private OnAdClosed onAdClosed;

	public Interstitial(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setOnAdLoadedCallback(OnAdLoaded onAdLoaded) {
		this.onAdLoaded = onAdLoaded;
	}

	public void setOnAdErrorCallback(OnAdError onAdError) {
		this.onAdError = onAdError;
	}

	public void setOnAdOpenedCallback(OnAdOpened onAdOpened) {
		this.onAdOpened = onAdOpened;
	}

	public void setOnAdClosedCallback(OnAdClosed onAdClosed) {
		this.onAdClosed = onAdClosed;
	}

	public void loadAd() {
		main.post(() -> {
			if (placementId == null || placementId.isEmpty()) {
				onAdError.adError("No ads");
			} else {
				onAdLoaded.adLoaded(placementId);
			}
		});
	}

	public void showAd() {
		// Opened and closed are posted one after the other with no user involved, while the real
		// ad closes only when the user dismisses it.
		main.post(onAdOpened::adOpened);
		main.post(onAdClosed::onAdClosed);
	}
}
