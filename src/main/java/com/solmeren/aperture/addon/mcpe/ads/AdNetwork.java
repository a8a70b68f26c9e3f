/*
 * The names a config's network field must match exactly, case included.
 */
package com.solmeren.aperture.addon.mcpe.ads;

/**
 * The ad networks a Publicidad names. DUMMY stands for an unknown name, which no provider loads.
 */
public enum AdNetwork {
	ADMOB, STARTAPP, FACEBOOK, APPNEXT, DUMMY
}
