/* Stand-in for the Google Mobile Ads SDK (not served here); no ad server: only the members the app calls. */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BlankAd;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AppOpenAd {
	public static abstract class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
	}

	public static void load(Context context, String adUnitId, AdRequest request, int orientation,
			AppOpenAdLoadCallback callback) {
		// Context, request and orientation are ignored here, unlike the SDK, which fetches an ad.
		BlankAd.load(adUnitId, new AppOpenAd(), callback);
	}

	public void show(Activity activity, FullScreenContentCallback callback) {
		BlankAd.show(callback);
	}
}
