/*
 * Base for the network providers. BaseActivity creates one per ad, sets listener, then calls load
 * and later show.
 */
package com.solmeren.aperture.addon.mcpe.ads;

import android.app.Activity;

import com.solmeren.aperture.addon.mcpe.listeners.AdListener;
import com.solmeren.aperture.addon.mcpe.pojos.Publicidad;

/**
 * Loads and shows the interstitials of one network, telling listener what happened to each Publicidad.
 */
public abstract class AdProvider {
	/**
	 * Must be set before load, since every subclass callback goes through it.
	 */
	public AdListener listener;

	public abstract void load(Activity activity, Publicidad publicidad);

	public abstract void show(Publicidad publicidad);
}
