/*
 * BaseActivity's listener callbacks set these, and only LOADED lets an ad be shown.
 */
package com.solmeren.aperture.addon.mcpe.pojos;

/**
 * Where an ad is in its life, from the provider's first callback to its closing.
 */
public enum EstadoPublicidad {
	INIT, LOADED, OPENED, SHOWED, CLOSED, FAILED
}
