/*
 * AdProvider for AdMob interstitials. load requests an ad for the Publicidad's ad unit id. Once
 * loaded, it stores the ad, attaches a full-screen callback and reports each event to the
 * listener. show displays the stored ad on the activity from the last load, so load must have
 * reported onAdLoaded first.
 */
package com.solmeren.aperture.addon.mcpe.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.solmeren.aperture.addon.mcpe.pojos.Publicidad;

public class AdMobProvider extends AdProvider {
	private Activity activity;
	private InterstitialAd interstitialAd;

	@Override
	public void load(Activity activity, final Publicidad publicidad) {
		this.activity = activity;
		InterstitialAd.load(activity, publicidad.getAdUnitId(), new AdRequest.Builder().build(),
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd ad) {
						// Stored for show before the listener hears onAdLoaded, so a show started
						// from that callback finds it.
						interstitialAd = ad;
						ad.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdShowedFullScreenContent() {
								listener.onAdShowed(publicidad);
							}

							@Override
							public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
								listener.onAdFailed(publicidad);
							}

							@Override
							public void onAdDismissedFullScreenContent() {
								listener.onAdClosed(publicidad);
							}
						});
						listener.onAdLoaded(publicidad);
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						listener.onAdFailed(publicidad);
					}
				});
	}

	@Override
	public void show(Publicidad publicidad) {
		interstitialAd.show(activity);
	}
}
