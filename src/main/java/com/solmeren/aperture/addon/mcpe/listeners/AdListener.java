/*
 * Callbacks a provider sends about one ad. Each of the six abstract ones sets one EstadoPublicidad
 * value in BaseActivity. The shown providers call only loaded, failed, showed and closed, so the
 * other events have default empty bodies.
 */
package com.solmeren.aperture.addon.mcpe.listeners;

import com.solmeren.aperture.addon.mcpe.pojos.Publicidad;

/**
 * What an AdProvider tells about the ad it loads, always with that same Publicidad. The callbacks that only some
 * networks report do nothing unless overridden.
 */
public interface AdListener {
	void onAdInitialized(Publicidad publicidad);

	void onAdLoaded(Publicidad publicidad);

	void onAdFailed(Publicidad publicidad);

	void onAdOpened(Publicidad publicidad);

	void onAdShowed(Publicidad publicidad);

	default void onAdClicked(Publicidad publicidad) {
	}

	default void onAdImpression(Publicidad publicidad) {
	}

	void onAdClosed(Publicidad publicidad);

	default void onAdPaid(Publicidad publicidad) {
	}

	default void onAdRewarded(Publicidad publicidad) {
	}

	default void onAdCompleted(Publicidad publicidad) {
	}

	default void onAdRefreshed(Publicidad publicidad) {
	}
}
