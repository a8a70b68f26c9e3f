/*
 * AdProvider for AppNext. Each load builds a new Interstitial for the ad unit id, wires its four
 * callbacks to the listener and starts loading. show displays the most recent Interstitial.
 */
package com.solmeren.aperture.addon.mcpe.ads;

import android.app.Activity;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.solmeren.aperture.addon.mcpe.pojos.Publicidad;

public class AppNextProvider extends AdProvider {
	private Interstitial interstitial;

	@Override
	public void load(Activity activity, final Publicidad publicidad) {
		// Replaced on every load, so show always uses the latest request.
		interstitial = new Interstitial(activity, publicidad.getAdUnitId());
		interstitial.setOnAdLoadedCallback(new OnAdLoaded() {
			@Override
			public void adLoaded(String bannerId) {
				listener.onAdLoaded(publicidad);
			}
		});
		interstitial.setOnAdErrorCallback(new OnAdError() {
			@Override
			public void adError(String error) {
				listener.onAdFailed(publicidad);
			}
		});
		interstitial.setOnAdOpenedCallback(new OnAdOpened() {
			@Override
			public void adOpened() {
				// AppNext's opened event is reported as showed, so the ad moves to SHOWED and
				// never to OPENED.
				listener.onAdShowed(publicidad);
			}
		});
		interstitial.setOnAdClosedCallback(new OnAdClosed() {
			@Override
			public void onAdClosed() {
				listener.onAdClosed(publicidad);
			}
		});
		interstitial.loadAd();
	}

	@Override
	public void show(Publicidad publicidad) {
		interstitial.showAd();
	}
}
