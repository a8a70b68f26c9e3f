/*
 * Opens the content detail screen for the first entry of the default config's contents, passed as
 * the JSON_TEXTURE extra, and checks what the screen shows and where its download button leads.
 * The button stays GONE at first and shows after about 3.5 s. When a non-premium user presses it,
 * the loaded ad shows before the download screen starts; a premium user goes straight to the
 * download screen.
 */
package com.solmeren.aperture.addon.mcpe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.solmeren.aperture.addon.mcpe.R;
import com.solmeren.aperture.addon.mcpe.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TextureDetailActivityTest {
	private String config;
	private String portal;

	@Before
	public void serve() throws Exception {
		TestHost.start();
		config = TestHost.config(c -> { });
		// The first content is kept as serialized text so the download screen's extra can be
		// compared with it exactly.
		portal = JsonParser.parseString(config).getAsJsonObject().getAsJsonArray("contents").get(0).toString();
	}

	private TextureDetailActivity open(boolean premium) {
		Intent intent = TestHost.screen(TextureDetailActivity.class, config, premium).putExtra("JSON_TEXTURE", portal);
		TextureDetailActivity activity = Robolectric.buildActivity(TextureDetailActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@Test
	public void showsTheContentAndTheDownloadButtonAfter3500ms() throws Exception {
		TextureDetailActivity activity = open(false);
		assertEquals("Portal Gun Add-on", ((TextView) activity.findViewById(R.id.textViewTextureName)).getText());
		assertEquals("Shoot portals and walk through walls.",
				((TextView) activity.findViewById(R.id.textViewDescription)).getText());
		assertEquals(View.GONE, activity.findViewById(R.id.button).getVisibility());
		// The button is checked only after 3.6 s of real time and a looper run, just past the 3500
		// ms in the test's name.
		Thread.sleep(3600);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button).getVisibility());
	}

	@Test
	public void downloadShowsTheLoadedAdFirstUnlessPremium() {
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		open(false).findViewById(R.id.button).performClick();
		// Nothing starts right after the click because the ad is on screen; the idle that follows
		// lets the ad close and the download start.
		assertNull("the ad is showing", application.getNextStartedActivity());
		ShadowLooper.idleMainLooper();
		Intent download = application.getNextStartedActivity();
		assertEquals(TextureDownloadActivity.class.getName(), download.getComponent().getClassName());
		assertEquals(portal, download.getStringExtra("JSON_TEXTURE"));

		open(true).findViewById(R.id.button).performClick();
		assertEquals(TextureDownloadActivity.class.getName(), application.getNextStartedActivity().getComponent().getClassName());
	}
}
