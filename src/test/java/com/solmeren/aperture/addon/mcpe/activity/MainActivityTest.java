/*
 * Robolectric tests of MainActivity against the config served from stubs/server. They cover
 * listing and search, tapping a result, an ad group with an unknown id, the premium and rate
 * dialogs with the banner, and the drawer items. Each test opens the screen with TestHost.screen
 * and clicks views directly. It then idles the main looper and reads the next started activity.
 */
package com.solmeren.aperture.addon.mcpe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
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
public class MainActivityTest {

	@Before
	public void serve() throws Exception {
		// Resets the server overrides and the AsyncTask executor before each test.
		TestHost.start();
	}

	private static MainActivity open(boolean premium) throws Exception {
		// The unedited config. premium picks between the congratulation dialog with no banner and
		// the rate dialog with a banner.
		Intent intent = TestHost.screen(MainActivity.class, TestHost.config(config -> { }), premium);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static Intent started() {
		// Idle first so work posted by a click has run before the started intent is read.
		ShadowLooper.idleMainLooper();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static int search(MainActivity activity, String query) {
		((SearchView) activity.findViewById(R.id.searcher)).setQuery(query, false);
		return ((RecyclerView) activity.findViewById(R.id.recyclerViewFilms)).getAdapter().getItemCount();
	}

	@Test
	public void listsTheContentsAndSearchNarrowsFromThePreviousResultOrRestarts() throws Exception {
		MainActivity activity = open(false);
		RecyclerView films = activity.findViewById(R.id.recyclerViewFilms);
		// A span count of 1 makes the grid a single column.
		assertEquals(1, ((GridLayoutManager) films.getLayoutManager()).getSpanCount());
		assertEquals(3, films.getAdapter().getItemCount());
		// The asserted counts: "o" matches two of the three contents and "or" one of those two. An
		// empty query brings back all three, and "DRAGON" finds one, so matching ignores case.
		assertEquals(2, search(activity, "o"));
		assertEquals(1, search(activity, "or"));
		assertEquals("restarts from the whole list", 3, search(activity, ""));
		assertEquals(1, search(activity, "DRAGON"));
	}

	@Test
	public void tappingASearchResultShowsTheAdThenOpensThatContent() throws Exception {
		MainActivity activity = open(false);
		search(activity, "dragon");
		RecyclerView films = activity.findViewById(R.id.recyclerViewFilms);
		// Idle so the filtered list is laid out before its first child is clicked.
		ShadowLooper.idleMainLooper();
		// Child 0 is the only match, so the detail must carry Dragon Mounts Add-on: position 0 has
		// to resolve against the filtered list, not the full one.
		films.getChildAt(0).performClick();
		Intent detail = started();
		assertEquals(TextureDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("JSON_TEXTURE").contains("Dragon Mounts Add-on"));
	}

	@Test
	public void anIdMissingFromTheAdGroupIsSkipped() throws Exception {
		// Replaces group 1 with [9, 2]. The test asserts that a tap still reaches the detail
		// screen, so the id 9 must be skipped rather than break the ad flow.
		String config = TestHost.config(c -> c.getAsJsonArray("adGroups").set(1, JsonParser.parseString("[9, 2]")));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				TestHost.screen(MainActivity.class, config, false)).setup().get();
		ShadowLooper.idleMainLooper();
		((RecyclerView) activity.findViewById(R.id.recyclerViewFilms)).getChildAt(0).performClick();
		assertEquals(TextureDetailActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void premiumUsersGetTheCongratulationOnceAndNoBanner() throws Exception {
		MainActivity activity = open(true);
		assertEquals("Congratulations!", TestHost.dialogTitle());
		// For premium users the ad container stays empty.
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad)).getChildCount());
		Dialog congratulation = ShadowDialog.getLatestDialog();
		((AlertDialog) congratulation).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		open(true);
		assertSame(congratulation, ShadowDialog.getLatestDialog());
	}

	@Test
	public void othersGetTheRateDialogAndABanner() throws Exception {
		MainActivity activity = open(false);
		assertEquals("Rate this app", TestHost.dialogTitle());
		// For other users, loadBanner has added one AdView.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad)).getChildCount());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's intent is the market URL built from getPackageName.
		assertEquals("market://details?id=com.solmeren.aperture.addon.mcpe", started().getDataString());
	}

	@Test
	public void drawerOpensSkinsSharesOpensThePolicyAndRates() throws Exception {
		MainActivity activity = open(true);
		NavigationView navigation = activity.findViewById(R.id.nav_view);
		// Each item is fired as a tap would fire it, and started() then takes the intent it
		// produced.
		navigation.getMenu().performIdentifierAction(R.id.nav_gallery_skins, 0);
		Intent skins = started();
		assertEquals(SkinsActivity.class.getName(), skins.getComponent().getClassName());
		// The config is passed on whole, so the skins screen sees contents such as Portal Gun.
		assertTrue(skins.getStringExtra("APP_C_KEY").contains("Portal Gun"));
		navigation.getMenu().performIdentifierAction(R.id.nav_share, 0);
		// Sharing puts this package's store link at the end of EXTRA_TEXT.
		assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://play.google.com/store/apps/details?id="
				+ activity.getPackageName()));
		navigation.getMenu().performIdentifierAction(R.id.nav_policy, 0);
		assertEquals(PrivacyPolicyActivity.class.getName(), started().getComponent().getClassName());
		navigation.getMenu().performIdentifierAction(R.id.nav_rate_me, 0);
		// Rate me shows the same dialog as at startup instead of starting an activity.
		assertEquals("Rate this app", TestHost.dialogTitle());
	}
}
