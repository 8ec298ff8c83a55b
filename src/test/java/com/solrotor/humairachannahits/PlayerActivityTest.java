/*
 * Drives PlayerActivity under Robolectric with songs written straight into the records table and
 * song lengths registered with the shadow media player, so no server is reached. Time passes only
 * when idle advances the paused main looper, and the shadow player's position follows that clock,
 * which makes the status text predictable. Rows are stored before open; a row stored later shows
 * only after an update broadcast, as the first test checks.
 */
package com.solrotor.humairachannahits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	/**
	 * The title doubles as serverId, and a lower playedCount puts the row nearer the top of the
	 * list.
	 */
	private static void store(String title, String url, int playedCount) {
		ContentValues values = new ContentValues();
		values.put("serverId", title);
		values.put("title", title);
		values.put("url", url);
		values.put("playedCount", playedCount);
		new DatabaseHandler(RuntimeEnvironment.getApplication()).insert("records", values);
	}

	/** Tells the host's media player how long the song at this content url is. */
	private static void song(String url, int millis) {
		// MediaInfo takes the length and then the preparation delay, both in ms; the shadow player
		// needs info for an address before it can play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://content.example/songs/" + url),
				new ShadowMediaPlayer.MediaInfo(millis, 0));
	}

	private static PlayerActivity open() {
		Robolectric.setupService(AudioPlayerService.class);
		return Robolectric.buildActivity(PlayerActivity.class).setup().get();
	}

	/** Opens the player with one stored song and taps its row. */
	private static PlayerActivity playing(String url, String contentUrl, int millis) {
		store("My Song", url, 0);
		song(contentUrl, millis);
		PlayerActivity activity = open();
		tap(activity, 0);
		return activity;
	}

	private static void tap(PlayerActivity activity, int row) {
		ListView list = activity.findViewById(R.id.notesList);
		// A fresh row view is built and clicked on its own, not through the ListView, so this
		// works only if each row handles its own click; idle(0) then runs what the click posted
		// without moving the clock.
		list.getAdapter().getView(row, null, list).performClick();
		idle(0);
	}

	private static void idle(long millis) {
		// Moves the simulated clock this many ms and runs every main-looper task that falls due,
		// player callbacks included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String status(PlayerActivity activity) {
		return ((TextView) activity.findViewById(R.id.songBuffering)).getText().toString();
	}

	@Test
	public void listsAtMostHundredSongsLeastPlayedFirstAndReloadsOnUpdate() {
		// Song 100 gets playedCount 0, the lowest, so it must come first, and one of the 101 rows
		// must be left out.
		for (int i = 0; i <= 100; i++) {
			store("Song " + i, "song" + i + ".mp3", 100 - i);
		}
		PlayerActivity activity = open();
		ListView list = activity.findViewById(R.id.notesList);
		assertEquals(100, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Song 100", ((TextView) row.findViewById(R.id.song_title)).getText().toString());
		// Song 100 was the 101st insert, so its row id is 101.
		assertEquals("101", ((TextView) row.findViewById(R.id.song_id)).getText().toString());

		// playedCount -1 sorts below Song 100, so after the update broadcast this row must take
		// row 0.
		store("New Song", "new.mp3", -1);
		activity.sendBroadcast(new Intent(Config.ACTION_STRING_SERVICE_NAME).putExtra("cammand", Config.ACTION_STRING_SERVICE_UPDATE));
		idle(0);
		TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.song_title);
		assertEquals("New Song", title.getText().toString());
	}

	@Test
	public void tappedRowPlaysAndShowsStatus() {
		// The test expects the row's my+song.mp3 to be played from the address registered as
		// my%20song.mp3.
		PlayerActivity activity = playing("my+song.mp3", "my%20song.mp3", 5000);
		assertEquals("My Song", ((TextView) activity.findViewById(R.id.songTitlePlayer)).getText().toString());
		idle(2000);
		// 2000 of 5000 ms gives 0:02 / 0:05 and a bar of 2000 * 100 / 5000 = 40.
		assertEquals("0:02 / 0:05", status(activity));
		assertEquals(40, ((SeekBar) activity.findViewById(R.id.seekBar1)).getProgress());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.playerBox).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pauseButton).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.playButton).getVisibility());
		assertFalse(activity.pd.isShowing());
	}

	@Test
	public void bufferingLeavesTheScreenFree() {
		store("My Song", "my.mp3", 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://content.example/songs/my.mp3"),
				new ShadowMediaPlayer.MediaInfo(10000, 3000));
		PlayerActivity activity = open();
		long tapped = SystemClock.uptimeMillis();
		tap(activity, 0);
		// uptimeMillis is the simulated clock, so this fails if the tap itself waited out the 3000
		// ms delay.
		assertTrue(SystemClock.uptimeMillis() - tapped < 3000);
		assertEquals("Buffering..", status(activity));
		// Preparation ends at 3000 ms, leaving 1000 ms of play by 4000, hence 0:01.
		idle(4000);
		assertEquals("0:01 / 0:10", status(activity));
	}

	@Test
	public void closedScreenAndServiceLetGoOfThePlayer() {
		store("My Song", "my.mp3", 0);
		song("my.mp3", 10000);
		ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class).create();
		ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class).setup();
		tap(screen.get(), 0);
		idle(1000);
		service.destroy();
		// No broadcast may follow in the next 3000 ms once the service is gone.
		int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		idle(3000);
		assertEquals(sent, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
		screen.destroy();
		// Destroying the screen must unregister its receiver for the service's broadcasts.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Config.ACTION_STRING_SERVICE_NAME)));
	}

	@Test
	public void pauseStopsThePlayerAndPlayResumesIt() {
		PlayerActivity activity = playing("my.mp3", "my.mp3", 10000);
		idle(2000);
		activity.findViewById(R.id.pauseButton).performClick();
		// Paused at 2000 ms, the position must not move over these 3000 ms; after play, one more
		// second gives 0:03.
		idle(3000);
		assertEquals("0:02 / 0:10", status(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.playButton).getVisibility());
		activity.findViewById(R.id.playButton).performClick();
		idle(1000);
		assertEquals("0:03 / 0:10", status(activity));
	}

	@Test
	public void dragSeeksToThatShareOfTheSong() {
		PlayerActivity activity = playing("my.mp3", "my.mp3", 10000);
		SeekBar bar = activity.findViewById(R.id.seekBar1);
		// fromUser true marks the change as a drag; 50 percent of 10000 ms is 5000, shown as 0:05.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
		idle(1000);
		assertEquals("0:05 / 0:10", status(activity));
		assertTrue(bar.getProgress() >= 50);
	}

	@Test
	public void completedLastSongPlaysTheFirstRow() {
		store("First", "first.mp3", 0);
		store("Last", "last.mp3", 1);
		song("first.mp3", 7000);
		song("last.mp3", 3000);
		PlayerActivity activity = open();
		// Row 1 is Last (playedCount 1); it ends at 3000 ms, play wraps to row 0, and First has
		// run 1000 ms by 4000.
		tap(activity, 1);
		idle(4000);
		assertEquals("First", ((TextView) activity.findViewById(R.id.songTitlePlayer)).getText().toString());
		assertEquals("0:01 / 0:07", status(activity));
		assertEquals(0, activity.customAdp.selectedPosition());
	}

	@Test
	public void backAsksBeforeLeaving() {
		PlayerActivity activity = open();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Before Leave", shadowOf(dialog).getTitle().toString());
		// The negative button opens this app's store page; the positive one, tried next, finishes
		// the activity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertEquals("market://details?id=com.solrotor.humairachannahits",
				shadowOf(activity).getNextStartedActivity().getData().toString());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playStoreButtonOpensTheOtherApp() {
		PlayerActivity activity = open();
		activity.findViewById(R.id.playStore).performClick();
		assertEquals("market://details?id=com.socialflasher.radiopk_new",
				shadowOf(activity).getNextStartedActivity().getData().toString());
	}

	@Test
	public void loadsTheBannerAndSendsTheScreenView() {
		open();
		assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
		// The screen name is a tracker field, and the stub tracker prints its fields map, where it
		// shows as &cd=Index Page.
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("&cd=Index Page"));
	}
}
