/*
 * Shows a splash layout and, if a network connection is active, posts a message that fires two
 * seconds later, starts a background task that loads a feed, and opens PlayerActivity when that
 * task completes. Without a connection it only shows a toast and stays on the splash screen. The
 * connectivity check runs again when the message arrives, so a connection lost during the wait
 * skips the download and the screen stays.
 */
package com.solrotor.humairachannahits;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

public class splash extends Activity {
	private static final int STOPSPLASH = 0;
	/**
	 * Delay in milliseconds before the STOPSPLASH message reaches handleMessage.
	 */
	private static final long SPLASHTIME = 2000;
	protected static final String TAG = "splash";
	DatabaseHandler dbHelper;
	
	@SuppressLint("HandlerLeak")
	private Handler splashHandler = new Handler() {
		@SuppressLint("SdCardPath")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOPSPLASH:
				try {
					if (isNetworkAvailable()) {
						Log.e(TAG, "Thread Called");
						// The task is started with no arguments; doInBackground never reads them.
						new loadRSSFeedItems(getApplicationContext())
								.execute();
					}
				} catch (Exception e) {
					Log.e(TAG, "Get Error", e);
				}
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		dbHelper = new DatabaseHandler(getApplicationContext());
		if (!isNetworkAvailable()) {
			Toast.makeText(getApplicationContext(),
					"Make sure you have internet connection",
					Toast.LENGTH_SHORT).show();
		} else {
			Message msg = new Message();
			msg.what = STOPSPLASH;
			// Posting with a delay keeps the splash visible without blocking the main thread.
			splashHandler.sendMessageDelayed(msg, SPLASHTIME);
		}
	}

	public void navigateTo() {
		Intent i = new Intent(getApplicationContext(), PlayerActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}

	class loadRSSFeedItems extends AsyncTask<String, String, String> {
		private final String TAG = null;
		Context context;
		private static final String ACTION_STRING_ACTIVITY = "artistToActivity";
		boolean refreshList = false;
		jsonReader jsonR = null;

		public loadRSSFeedItems(Context _context) {
			context = _context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.e(TAG, "IGI");
			refreshList = false;
		}

		@Override
		protected String doInBackground(String... args) {
			// the random suffix keeps the request from being served from a cache
			String json_link = "http://services.example/Facebook/Jazz/MusicPortal/androidapi/feedData.php?"
					+ "batch=" + Config.ARTIST_ID + "&" + Math.random() * 99999;

			Log.e(TAG, "Load source from:" + json_link);

			jsonR = new jsonReader(context);
			// This load runs on the worker thread so network I/O stays off the main thread; the
			// task always returns null, so onPostExecute navigates whatever the load produced.
			jsonR.loadFromURL(json_link);
			return null;
		}

		@Override
		protected void onPostExecute(String args) {
			Log.e(TAG, "Send BroadCast on first update");
			// onPostExecute runs on the main thread; finish() removes the splash so Back does not
			// return to it.
			Intent i = new Intent(getApplicationContext(), PlayerActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		}

	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, hence the null check.
		return networkinfo != null && networkinfo.isConnected();
	}

}
