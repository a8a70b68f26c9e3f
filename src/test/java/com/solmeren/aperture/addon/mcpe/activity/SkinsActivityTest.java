package com.solmeren.aperture.addon.mcpe.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;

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

@RunWith(RobolectricTestRunner.class)
public class SkinsActivityTest {

	@Before
	public void serve() throws Exception {
		TestHost.start();
	}

	private static SkinsActivity open(boolean premiumRequired, boolean premium) throws Exception {
		String config = TestHost.config(c -> c.addProperty("premiumRequired", premiumRequired));
		return Robolectric.buildActivity(SkinsActivity.class, TestHost.screen(SkinsActivity.class, config, premium))
				.setup().get();
	}

	private static void assertSkinDownloaded() throws Exception {
		assertEquals("Skin saved in Download", ShadowToast.getTextOfLatestToast());
		File skin = new File(Environment.getExternalStorageDirectory(), "Download/monster.png");
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/skin/monster")), Files.readAllBytes(skin.toPath()));
	}

	@Test
	public void downloadShowsTheAdThenSavesTheSearchedSkin() throws Exception {
		// skins take ad group 4, which the config lacks: group 0's ad is used
		SkinsActivity activity = open(false, false);
		((SearchView) activity.findViewById(R.id.searchview)).setQuery("mon ster", true);
		activity.findViewById(R.id.buttonDownload).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.downloading), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertSkinDownloaded();
	}

	@Test
	public void whenPremiumIsRequiredOnlyPremiumUsersDownload() throws Exception {
		SkinsActivity activity = open(true, false);
		ShadowLooper.idleMainLooper();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		activity.findViewById(R.id.buttonDownload).performClick();
		assertEquals("For premium members", TestHost.dialogTitle());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(SplashActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		open(true, true).findViewById(R.id.buttonDownload).performClick();
		ShadowLooper.idleMainLooper();
		assertSkinDownloaded();
	}
}
