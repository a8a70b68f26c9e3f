/* Stand-in for the StartApp SDK (not served here); no ad server: only the members the app calls. */
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

/**
 * A blank interstitial: it loads unless the SDK was given an empty app id and, shown, reports displayed, then
 * hidden. Callbacks come on the main thread.
 */
public class StartAppAd extends Ad {
	private final Handler main = new Handler(Looper.getMainLooper());

	public StartAppAd(Context context) {
	}

	public boolean loadAd(final AdEventListener listener) {
		main.post(() -> {
			if (StartAppSDK.appId == null || StartAppSDK.appId.isEmpty()) {
				listener.onFailedToReceiveAd(this);
			} else {
				listener.onReceiveAd(this);
			}
		});
		return true;
	}

	public boolean showAd(final AdDisplayListener listener) {
		main.post(() -> listener.adDisplayed(this));
		main.post(() -> listener.adHidden(this));
		// Always true, even before any load, unlike StartApp, which returns false when no ad is
		// ready.
		return true;
	}
}
