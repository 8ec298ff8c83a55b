/*
 * send prints the set fields beside the hit instead of merging them into it.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's tracker: keeps the fields that are set and logs each hit
 * with them. Nothing is sent anywhere.
 */
public class Tracker {
	private static final String TAG = "Tracker";
	private final Map<String, String> fields = new HashMap<String, String>();

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> hit) {
		Log.i(TAG, "send " + hit + " with " + fields);
	}
}
