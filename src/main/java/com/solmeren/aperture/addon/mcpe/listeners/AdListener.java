package com.solmeren.aperture.addon.mcpe.listeners;

import com.solmeren.aperture.addon.mcpe.pojos.Publicidad;

/**
 * What an AdProvider tells about the ad it loads, always with that same Publicidad.
 */
public interface AdListener {
	void onAdInitialized(Publicidad publicidad);

	void onAdLoaded(Publicidad publicidad);

	void onAdFailed(Publicidad publicidad);

	void onAdOpened(Publicidad publicidad);

	void onAdShowed(Publicidad publicidad);

	void onAdClicked(Publicidad publicidad);

	void onAdImpression(Publicidad publicidad);

	void onAdClosed(Publicidad publicidad);

	void onAdPaid(Publicidad publicidad);

	void onAdRewarded(Publicidad publicidad);

	void onAdCompleted(Publicidad publicidad);

	void onAdRefreshed(Publicidad publicidad);
}
