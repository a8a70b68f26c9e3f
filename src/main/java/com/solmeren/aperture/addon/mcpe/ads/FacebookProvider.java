/*
 * AdProvider for Facebook interstitials. load creates a new InterstitialAd for the ad unit id and
 * maps its loaded, error, displayed and dismissed events onto the listener. show displays that ad.
 */
package com.solmeren.aperture.addon.mcpe.ads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.solmeren.aperture.addon.mcpe.pojos.Publicidad;

public class FacebookProvider extends AdProvider {
	private InterstitialAd interstitialAd;

	@Override
	public void load(Activity activity, final Publicidad publicidad) {
		interstitialAd = new InterstitialAd(activity, publicidad.getAdUnitId());
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onAdLoaded(Ad ad) {
				listener.onAdLoaded(publicidad);
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Any error the SDK reports through this listener counts as a failure and sets the
				// ad to FAILED.
				listener.onAdFailed(publicidad);
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				listener.onAdShowed(publicidad);
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				listener.onAdClosed(publicidad);
			}
		});
		interstitialAd.loadAd();
	}

	@Override
	public void show(Publicidad publicidad) {
		interstitialAd.show();
	}
}
