/*
 * Read-only view over one Configuracion. Each call reads the config again and returns the list the
 * config holds, not a copy.
 */
package com.solmeren.aperture.addon.mcpe.repository;

import com.solmeren.aperture.addon.mcpe.pojos.Configuracion;
import com.solmeren.aperture.addon.mcpe.pojos.ContentForMcpe;

import java.util.List;

/**
 * What the screens read of the config: the contents and whether skins need a subscription.
 */
public class ContentRepository {
	private final Configuracion config;

	public ContentRepository(Configuracion config) {
		this.config = config;
	}

	public List<ContentForMcpe> getContents() {
		return config.getContents();
	}

	public boolean isPremiumRequired() {
		return config.isPremiumRequired();
	}
}
