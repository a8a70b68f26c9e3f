/*
 * Builds the opening screen under Robolectric and checks the order of events. Building it must
 * print the open-ad load line, and isAdLoaded is already false after setup (the message calls it
 * dismissed). After the main looper's clock moves 1.5 s, the accept and privacy controls show, and
 * a click on accept must start the splash screen.
 */
package com.solmeren.aperture.addon.mcpe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.solmeren.aperture.addon.mcpe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OpenAppActivityTest {

	@Test
	public void appOpenAdShowsThenAcceptOpensSplash() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured only while the screen is built, and the finally restores it
		// so a failing build can't leave later output going into the buffer.
		System.setOut(new PrintStream(printed));
		OpenAppActivity activity;
		try {
			activity = Robolectric.buildActivity(OpenAppActivity.class).setup().get();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("LOAD OPEN AD"));
		assertFalse("dismissed", activity.isAdLoaded());

		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.accept).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.privacy).getVisibility());
		activity.findViewById(R.id.accept).performClick();
		assertEquals(SplashActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
