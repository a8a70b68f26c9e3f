/*
 * Checks the splash screen's branches: the premium offer built from the remote config, the
 * hand-off to the main screen, the fallback config source and the no-connection dialog. The helper
 * open builds the screen and runs the main looper's pending work. The helper started gives the
 * next activity the application was asked to start, or null if there is none. Tests steer the
 * screen by binding the unpaid billing service, by nulling or replacing /config.json and
 * /config2.html in TestHost.OVERRIDES, and by changing the active network.
 */
package com.solmeren.aperture.addon.mcpe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solmeren.aperture.addon.mcpe.R;
import com.solmeren.aperture.addon.mcpe.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void serve() throws Exception {
		TestHost.start();
	}

	private static SplashActivity open() {
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static String text(SplashActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void configFromHouseAdsShowsTheOfferWithItsPrice() {
		TestHost.bindBillingService();
		SplashActivity activity = open();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutSuscribe).getVisibility());
		assertEquals("Get premium", text(activity, R.id.suscribeButton));
		// Matches what UnpaidBillingService lists for any product: 1.99 USD a week with a 3-day
		// trial.
		assertEquals("After 1.99USD / week", text(activity, R.id.priceText));
		assertEquals("Try it 3 days free!", text(activity, R.id.tvTryit));
		assertNull(started());
	}

	@Test
	public void subscribeAnsweredUnpaidGoesOnWithoutPremium() {
		TestHost.bindBillingService();
		SplashActivity activity = open();
		// The unpaid service answers the purchase as cancelled, so the screen goes on without
		// premium; the default of true in getBooleanExtra makes a missing extra fail as well.
		activity.findViewById(R.id.suscribeButton).performClick();
		ShadowLooper.idleMainLooper();
		Intent main = started();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertFalse(main.getBooleanExtra("IS_PREMIUM", true));
		// Portal Gun is the first content of the default test config, so the config text travels
		// in APP_C_KEY.
		assertTrue(main.getStringExtra("APP_C_KEY").contains("Portal Gun"));
	}

	@Test
	public void onlyTheSubscriptionMakesTheUserPremium() {
		SplashActivity activity = open();
		// Called directly: a product other than the subscription must start nothing.
		activity.onProductPurchased("another_product", null);
		assertNull(started());
		activity.onProductPurchased(activity.getString(R.string.subscription_id), null);
		assertTrue(started().getBooleanExtra("IS_PREMIUM", false));
	}

	@Test
	public void configFallsBackToHouseAds2() {
		// A null override makes /config.json fail; the screen is then expected to read the other
		// source, whose contents include Dragon Mounts.
		TestHost.OVERRIDES.put("/config.json", null);
		SplashActivity activity = open();
		// without the billing service bound the offer shows all the same
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutSuscribe).getVisibility());
		activity.findViewById(R.id.ivCloseSuscribe).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(started().getStringExtra("APP_C_KEY").contains("Dragon Mounts"));
	}

	@Test
	public void bothConfigSourcesFailingShowsTheNoInternetDialog() {
		TestHost.OVERRIDES.put("/config.json", null);
		TestHost.OVERRIDES.put("/config2.html", null);
		SplashActivity activity = open();
		assertEquals(activity.getString(R.string.dialog_internet_mandatory_title), TestHost.dialogTitle());
		assertNull(started());
	}

	@Test
	public void noConnectionShowsTheDialogAndRetryLoadsOnceConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so it can be restored later; a null active network makes the device look offline.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SplashActivity activity = open();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		View retry = activity.findViewById(R.id.buttonRetry);
		assertEquals(View.VISIBLE, retry.getVisibility());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		retry.performClick();
		ShadowLooper.idleMainLooper();
		// INVISIBLE rather than GONE, and the offer showing shows that the config loaded on retry.
		assertEquals(View.INVISIBLE, retry.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutSuscribe).getVisibility());
	}

	@Test
	public void splashAdIsShownAfter3500msThenMainOpens() throws Exception {
		// With enabled set to false the offer is not expected: nothing starts at once, and main
		// starts only after 3.6 s of real time, just past the 3500 ms in the test's name.
		TestHost.OVERRIDES.put("/config.json", TestHost.config(config -> config.addProperty("enabled", false)));
		open();
		assertNull(started());
		Thread.sleep(3600);
		ShadowLooper.idleMainLooper();
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void aSingleFailingAdOpensMain() throws Exception {
		TestHost.OVERRIDES.put("/config.json", TestHost.config(config -> {
			// An empty adUnitId on the first ad makes its load fail, and that failure alone must
			// open main with no wait.
			config.addProperty("enabled", false);
			((JsonObject) config.getAsJsonArray("ads").get(0)).addProperty("adUnitId", "");
		}));
		open();
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void aGroupWhoseAdsAllFailOrAreMissingOpensMain() throws Exception {
		TestHost.OVERRIDES.put("/config.json", TestHost.config(config -> {
			config.addProperty("enabled", false);
			// Group 0 becomes 1, 9, 2 and every ad's id is emptied, so each ad the group names
			// fails or, as the test's name says, is missing; main must still open straight away.
			config.getAsJsonArray("adGroups").set(0, JsonParser.parseString("[1, 9, 2]"));
			for (JsonElement ad : config.getAsJsonArray("ads")) {
				((JsonObject) ad).addProperty("adUnitId", "");
			}
		}));
		open();
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
	}
}
