package com.solrotor.humairachannahits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import example.SongServer;

/**
 * Jobs that reach the servers, against the stand-in SongServer. With -Dsongs=folder the launch
 * serves that folder (its songs in folder/175/), which makes launchOnline the README's start.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private File folder;
	private SongServer server;

	@Before
	public void serveSongs() throws IOException {
		// A folder given with -Dsongs is served as is, so streamLinkPlaysTheServersAddress then
		// needs 175/First Song.mp3 in it.
		if (System.getProperty("songs") != null) {
			folder = new File(System.getProperty("songs"));
		} else {
			folder = Files.createTempDirectory("songs").toFile();
			new File(folder, "175").mkdir();
			new File(folder, "175/First Song.mp3").createNewFile();
			new File(folder, "175/Second Song.mp3").createNewFile();
		}
		server = new SongServer(folder);
		server.start();
	}

	@After
	public void stopServer() {
		// Undoes the log echo that launchOnline turns on.
		ShadowLog.stream = null;
		server.stop();
	}

	/** Idles the main looper in short steps while the downloads run, for at most 200 steps. */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			// Each step moves the simulated clock 100 ms, then sleeps 50 ms of real time so
			// download threads can progress; at most 200 steps, 20 s simulated and about 10 s
			// real.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	private int storedSongs() {
		return new DatabaseHandler(context).query("select * from records").getCount();
	}

	private boolean updateSent() {
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (Config.ACTION_STRING_SERVICE_UPDATE.equals(intent.getStringExtra("cammand"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void launchOnline() throws Exception {
		ShadowLog.stream = System.out;
		// Counts every entry in folder/175, while the feed lists only audio files, so the equality
		// below holds only for a folder of audio files.
		int songs = new File(folder, "175").list().length;
		ActivityController<splash> launch = Robolectric.buildActivity(splash.class).setup();
		// Waits until the songs are announced and the next screen is started, since both are
		// asserted below.
		idleUntil(() -> updateSent() && shadowOf(launch.get()).peekNextStartedActivity() != null);
		Intent next = shadowOf(launch.get()).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launch.get().isFinishing());
		assertEquals(songs, storedSongs());

		// The player is built from the intent splash started, and its list must show every stored
		// song.
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, next).setup().get();
		assertEquals(songs, ((ListView) player.findViewById(R.id.notesList)).getAdapter().getCount());
	}

	@Test
	public void launchOfflineStays() {
		// With no active network the launch must show a toast and, even after 3 s, start nothing.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityController<splash> launch = Robolectric.buildActivity(splash.class).setup();
		assertEquals("Make sure you have internet connection", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(launch.get()).getNextStartedActivity());
	}

	@Test
	public void feedStoresEachSongOnceAndSkipsIncompleteEntries() throws Exception {
		// Port 0 takes any free port, read back below for the feed address.
		HttpServer feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Record 8 has no url, so only record 7 may be stored.
		byte[] body = "{\"records\":[{\"id\":\"7\",\"name\":\"Whole\",\"url\":\"whole.mp3\"},{\"id\":\"8\",\"name\":\"No url\"}]}"
				.getBytes(StandardCharsets.UTF_8);
		feed.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		feed.start();
		String url = "http://127.0.0.1:" + feed.getAddress().getPort() + "/feed";
		new jsonReader(context).loadFromURL(url);
		idleUntil(this::updateSent);
		// Cleared so the second wait stops on the second load's update; one row afterwards shows
		// the repeat added nothing.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		new jsonReader(context).loadFromURL(url);
		idleUntil(this::updateSent);
		feed.stop(0);
		assertEquals(1, storedSongs());
	}

	@Test
	public void failedDownloadStoresNothingAndStillUpdates() throws Exception {
		// With the server down the download fails, yet an update must still go out and nothing be
		// stored; the server is restarted so stopServer has one to stop.
		server.stop();
		new jsonReader(context).loadFromURL("http://services.example/Facebook/Jazz/MusicPortal/androidapi/feedData.php?batch=175");
		idleUntil(this::updateSent);
		server.start();
		assertTrue(updateSent());
		assertEquals(0, storedSongs());
	}

	@Test
	public void streamLinkPlaysTheServersAddress() throws Exception {
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
		// SongServer decodes + to a space, finds First Song.mp3 in batch 175 and answers its
		// content address with %20, which the activity must broadcast as a play command.
		player.getMediaFireUrl("First+Song.mp3", "First Song");
		idleUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Config.ACTION_STRING_SERVICE_PLAY, play.getStringExtra("cammand"));
		assertEquals("http://content.example/songs/First%20Song.mp3", play.getStringExtra("url"));

		// No batch holds Missing.mp3, so the server answers 404 and the activity must show Try
		// Again!.
		player.getMediaFireUrl("Missing.mp3", "Missing");
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Try Again!", ShadowToast.getTextOfLatestToast());
	}
}
