/*
 * Serves azan files from a local HttpServer by pointing the static AzanDownloadsManager.BASE_URL
 * at it. It then calls AzanManager.start with a file name and checks the downloaded file and what
 * the media player plays. The server answers each path with the body "sound " plus the requested
 * name, and with 404 for names beginning with "missing". tearDown stops the server and puts back
 * the saved URL, because the static field outlives this test class.
 */
package com.elnetia.azkar.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnetia.azkar.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** AzanManager.start with a file name downloads it into the files dir (from a local server) and plays it. */
@RunWith(RobolectricTestRunner.class)
public class AzanDownloadsManagerTest {
	/**
	 * Saved when the test object is built, so tearDown can restore it.
	 */
	private final String baseUrl = AzanDownloadsManager.BASE_URL;
	private Application app;
	private HttpServer server;
	private ShadowMediaPlayer player;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
		// Port 0 lets the system pick a free port, which is read back when BASE_URL is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring(1);
			byte[] body = ("sound " + name).getBytes("UTF-8");
			// The status is sent with the body length, so the 404 reply carries the same text as a
			// success.
			exchange.sendResponseHeaders(name.startsWith("missing") ? 404 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		AzanDownloadsManager.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		AzanManager.release();
		server.stop(0);
		AzanDownloadsManager.BASE_URL = baseUrl;
	}

	@Test
	public void startDownloadsAzanIntoFilesDirAndPlaysIt() throws Exception {
		AzanManager.start(app, "az_new.mp3", true, new AzanManager.AudioListenereImpl());
		File file = new File(app.getFilesDir(), "az_new.mp3");
		// The file in the files dir holds exactly the server's body, and an azan_files.json is
		// written beside it.
		assertEquals("sound az_new.mp3", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		assertTrue(new File(app.getFilesDir(), "azan_files.json").exists());
		assertTrue(AzanManager.isPlayingAzan());
		// A source resource id of 0 shows the player was not given a bundled raw resource.
		assertEquals(0, player.getSourceResId());
	}

	@Test
	public void failedDownloadPlaysBundledAzan() {
		AzanManager.start(app, "missing.mp3", true, new AzanManager.AudioListenereImpl());
		// A 404 leaves no file behind, and the bundled alahw_akbar_2 sound plays instead.
		assertFalse(new File(app.getFilesDir(), "missing.mp3").exists());
		assertTrue(AzanManager.isPlayingAzan());
		assertEquals(R.raw.alahw_akbar_2, player.getSourceResId());
	}
}
