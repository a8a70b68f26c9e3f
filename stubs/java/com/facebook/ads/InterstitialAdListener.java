/* Stand-in for the Facebook Audience Network SDK (not served here); no ad server: only the members the app calls. */
package com.facebook.ads;

public interface InterstitialAdListener {
	void onAdLoaded(Ad ad);

	void onError(Ad ad, AdError adError);

	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
