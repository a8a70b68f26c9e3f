/*
 * Stand-in for the app's KeyedUrlTransformer, which un-hides addresses kept hidden with the hashkey string.
 * Nothing is decoded here: every address is passed through as it is (a null stays null), and the addresses
 * in strings.xml and in the config server stand-in (stubs/server) are plain.
 */
package com.solmeren.aperture.addon.mcpe.utils;

public class KeyedUrlTransformer {

	public KeyedUrlTransformer(String key) {
	}

	public String transform(String url) {
		return url;
	}
}
