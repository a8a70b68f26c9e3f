/*
 * One callback for whoever waits on the config task to finish.
 */
package com.solmeren.aperture.addon.mcpe.listeners;

/**
 * Told when the config task has ended, whether or not billing was set up.
 */
public interface BillingListener {
	void onConfigLoaded();
}
