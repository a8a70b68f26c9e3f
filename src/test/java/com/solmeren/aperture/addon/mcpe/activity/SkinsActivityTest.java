/*
 * Drives the skins screen against the local test server, which is started before each test. The
 * helper open builds the screen from two flags: whether the config requires premium, and whether
 * the user is premium. assertSkinDownloaded checks the latest toast, then checks that the PNG
 * saved in the Download folder of external storage matches the server's copy under
 * stubs/server/skin byte for byte. One test searches, waits for the preview and downloads through
 * the progress dialog; the other checks the premium gate both ways.
 */
package com.solmeren.aperture.addon.mcpe.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SkinsActivityTest {

	@Before
	public void serve() throws Exception {
		TestHost.start();
	}

	/**
	 * The two flags reach the screen by different paths: premiumRequired goes into the config
	 * JSON, and premium goes into the intent that TestHost.screen builds.
	 */
	private static SkinsActivity open(boolean premiumRequired, boolean premium) throws Exception {
		String config = TestHost.config(c -> c.addProperty("premiumRequired", premiumRequired));
		return Robolectric.buildActivity(SkinsActivity.class, TestHost.screen(SkinsActivity.class, config, premium))
				.setup().get();
	}

	private static void assertSkinDownloaded(String name) throws Exception {
		assertEquals("Skin saved in Download", ShadowToast.getTextOfLatestToast());
		File skin = new File(Environment.getExternalStorageDirectory(), "Download/" + name + ".png");
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/skin", name)), Files.readAllBytes(skin.toPath()));
	}

	@Test
	public void previewsAndAfterTheAdDownloadsTheSearchedSkin() throws Exception {
		// skins take ad group 4, which the config lacks: group 0's ad is used
		SkinsActivity activity = open(false, false);
		assertEquals("banner", 1, ((ViewGroup) activity.findViewById(R.id.ad)).getChildCount());
		((SearchView) activity.findViewById(R.id.searchview)).setQuery("Big Monster", true);
		ImageView preview = activity.findViewById(R.id.imageViewSkin);
		// This allows up to 100 rounds of 50 ms, about 5 s of real time, before the preview counts
		// as missing.
		for (int wait = 0; wait < 100 && preview.getDrawable() == null; wait++) {
			// Picasso's threads deliver after delays on the app's clock
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		assertNotNull("the searched skin's preview", preview.getDrawable());
		activity.findViewById(R.id.buttonDownload).performClick();
		// Runs the work the click posted; the progress dialog and the saved file are checked only
		// after this.
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.downloading), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertSkinDownloaded("BigMonster");
	}

	@Test
	public void whenPremiumIsRequiredOnlyPremiumUsersDownload() throws Exception {
		SkinsActivity activity = open(true, false);
		ShadowLooper.idleMainLooper();
		// Drops the activities started while the screen opened, so the next assertion sees only
		// what the dialog's button starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		activity.findViewById(R.id.buttonDownload).performClick();
		assertEquals("For premium members", TestHost.dialogTitle());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(SplashActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// A second screen, this time for a premium user, downloads with no dialog; with no search,
		// the file saved is monster.png.
		open(true, true).findViewById(R.id.buttonDownload).performClick();
		ShadowLooper.idleMainLooper();
		assertSkinDownloaded("monster");
	}
}
