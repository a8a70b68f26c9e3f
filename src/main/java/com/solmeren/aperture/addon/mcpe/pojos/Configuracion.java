/*
 * Plain Gson target: fields are filled by name from the config JSON, and fields missing from it
 * keep Java defaults, false or null.
 */
package com.solmeren.aperture.addon.mcpe.pojos;

import java.util.List;

/**
 * The app's remote configuration, as Gson reads it from the config JSON.
 */
public class Configuracion {
	/**
	 * Whether the subscription offer is shown.
	 */
	private boolean enabled;
	private boolean tryItVisible;
	private String buttonText;
	/**
	 * Whether downloading skins needs a subscription.
	 */
	private boolean premiumRequired;
	/**
	 * Every ad the groups may name; BaseActivity looks them up by id.
	 */
	private List<Publicidad> ads;
	/**
	 * Ad ids by group, in show priority.
	 */
	private int[][] adGroups;
	/**
	 * The add-ons the screens list, read through ContentRepository.
	 */
	private List<ContentForMcpe> contents;

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isTryItVisible() {
		return tryItVisible;
	}

	public String getButtonText() {
		return buttonText;
	}

	public boolean isPremiumRequired() {
		return premiumRequired;
	}

	public List<Publicidad> getAds() {
		return ads;
	}

	public int[][] getAdGroups() {
		return adGroups;
	}

	public List<ContentForMcpe> getContents() {
		return contents;
	}
}
