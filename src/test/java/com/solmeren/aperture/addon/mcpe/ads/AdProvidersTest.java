/*
 * Runs each of the four ad providers through load, and optionally show, against the stubbed SDKs,
 * recording every AdListener call in order. The listener is a dynamic proxy that logs the
 * provider's class name, the method called, and whether the first argument is the same Publicidad
 * that was passed in; a provider that reports with another object is marked as other. A non-empty
 * ad unit must give loaded, showed and closed for each network, and an empty one must give only a
 * failure.
 */
package com.solmeren.aperture.addon.mcpe.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;
import com.solmeren.aperture.addon.mcpe.listeners.AdListener;
import com.solmeren.aperture.addon.mcpe.pojos.Publicidad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdProvidersTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Loads an ad of every network through its provider, shows it if asked, and gives what each provider told. */
	private List<String> run(String adUnitId, boolean show) {
		List<String> told = new ArrayList<>();
		AdProvider[] providers = {new AdMobProvider(), new FacebookProvider(), new StartAppProvider(), new AppNextProvider()};
		for (AdProvider provider : providers) {
			final Publicidad publicidad = new Gson().fromJson("{\"adUnitId\": \"" + adUnitId + "\"}", Publicidad.class);
			provider.listener = (AdListener) Proxy.newProxyInstance(AdListener.class.getClassLoader(),
					new Class<?>[] {AdListener.class}, (proxy, method, args) -> told.add(
							provider.getClass().getSimpleName() + " " + method.getName() + (args[0] == publicidad ? "" : " other")));
			provider.load(activity, publicidad);
			// Callbacks posted to the main looper, as the AppNext and Facebook stubs post theirs,
			// are recorded only after this run.
			ShadowLooper.idleMainLooper();
			if (show) {
				provider.show(publicidad);
				ShadowLooper.idleMainLooper();
			}
		}
		return told;
	}

	@Test
	public void eachNetworkLoadsAndShowsItsAd() {
		List<String> expected = new ArrayList<>();
		for (String provider : Arrays.asList("AdMobProvider", "FacebookProvider", "StartAppProvider", "AppNextProvider")) {
			expected.addAll(Arrays.asList(provider + " onAdLoaded", provider + " onAdShowed", provider + " onAdClosed"));
		}
		assertEquals(expected, run("ad-unit", true));
	}

	@Test
	public void anEmptyAdUnitFailsOnEveryNetwork() {
		assertEquals(Arrays.asList("AdMobProvider onAdFailed", "FacebookProvider onAdFailed", "StartAppProvider onAdFailed",
				"AppNextProvider onAdFailed"), run("", false));
	}
}
