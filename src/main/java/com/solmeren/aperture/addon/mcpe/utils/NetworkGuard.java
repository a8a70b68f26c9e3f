/*
 * Two static checks: whether ConnectivityManager has an active, connected network, and whether a
 * JVM http proxy host is set in the system properties.
 */
package com.solmeren.aperture.addon.mcpe.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks the connection before the config is fetched.
 */
public class NetworkGuard {

	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return network != null && network.isConnected();
	}

	public static boolean isProxied() {
		String host = System.getProperty("http.proxyHost");
		// An empty proxyHost counts as no proxy.
		return host != null && !host.isEmpty();
	}
}
