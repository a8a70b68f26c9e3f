/*
 * Gives the download screen a minimal content JSON whose fileUrl points at the local test server,
 * then checks the Download folder of external storage. A file the server has arrives byte for byte
 * equal to the copy in stubs/server/files, and a toast says it was saved. A file the server lacks
 * gives a toast starting "Download error" that names FileNotFoundException, and leaves no file.
 */
package com.solmeren.aperture.addon.mcpe.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.solmeren.aperture.addon.mcpe.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class TextureDownloadActivityTest {

	@Before
	public void serve() throws Exception {
		TestHost.start();
	}

	private static File download(String file) throws Exception {
		// Only name and fileUrl are given, and the file is expected under the URL's last segment:
		// files/portal.mcaddon is saved as Download/portal.mcaddon.
		String content = "{\"name\": \"Portal Gun Add-on\", \"fileUrl\": \"http://127.0.0.1:8716/files/" + file + "\"}";
		Robolectric.buildActivity(TextureDownloadActivity.class, TestHost.screen(TextureDownloadActivity.class,
				TestHost.config(c -> { }), false).putExtra("JSON_TEXTURE", content)).setup();
		ShadowLooper.idleMainLooper();
		return new File(Environment.getExternalStorageDirectory(), "Download/" + file);
	}

	@Test
	public void theContentsFileLandsInDownload() throws Exception {
		File file = download("portal.mcaddon");
		assertEquals("File saved in Download", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/portal.mcaddon")), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void aFileTheServerLacksGivesTheErrorAndNoFile() throws Exception {
		File file = download("missing.mcaddon");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error: java.io.FileNotFoundException"));
		assertFalse(file.exists());
	}
}
