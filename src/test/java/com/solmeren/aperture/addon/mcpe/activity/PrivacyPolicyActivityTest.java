/*
 * Opens the privacy policy screen with an unchanged test config for a non-premium user. It checks
 * that the web view last loaded privacy.html from the local test server on port 8716, and that the
 * ad container's first child is a Google AdView, so a banner was added.
 */
package com.solmeren.aperture.addon.mcpe.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.solmeren.aperture.addon.mcpe.R;
import com.solmeren.aperture.addon.mcpe.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

	@Test
	public void showsThePolicyPageAndABanner() throws Exception {
		PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class,
				TestHost.screen(PrivacyPolicyActivity.class, TestHost.config(c -> { }), false)).setup().get();
		assertEquals("http://127.0.0.1:8716/privacy.html",
				shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(AdView.class, ((ViewGroup) activity.findViewById(R.id.ad)).getChildAt(0).getClass());
	}
}
