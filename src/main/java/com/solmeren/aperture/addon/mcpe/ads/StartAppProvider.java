/*
 * AdProvider for StartApp. load initialises the SDK and requests an ad, reporting only whether it
 * was received. The displayed and hidden events are attached at show time instead.
 */
package com.solmeren.aperture.addon.mcpe.ads;

import android.app.Activity;

import com.solmeren.aperture.addon.mcpe.pojos.Publicidad;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

/**
 * StartApp knows ads by the app id given to its SDK, which the Publicidad's ad unit id holds.
 */
public class StartAppProvider extends AdProvider {
	private StartAppAd startAppAd;

	@Override
	public void load(Activity activity, final Publicidad publicidad) {
		// Initialised on every load, before the StartAppAd is built from the same activity.
		StartAppSDK.init(activity, publicidad.getAdUnitId(), false);
		startAppAd = new StartAppAd(activity);
		startAppAd.loadAd(new AdEventListener() {
			@Override
			public void onReceiveAd(Ad ad) {
				listener.onAdLoaded(publicidad);
			}

			@Override
			public void onFailedToReceiveAd(Ad ad) {
				listener.onAdFailed(publicidad);
			}
		});
	}

	@Override
	public void show(final Publicidad publicidad) {
		// The display listener is passed with each show, so showed and closed reach the listener
		// only for ads shown through this method.
		startAppAd.showAd(new AdDisplayListener() {
			@Override
			public void adDisplayed(Ad ad) {
				listener.onAdShowed(publicidad);
			}

			@Override
			public void adHidden(Ad ad) {
				listener.onAdClosed(publicidad);
			}
		});
	}
}
