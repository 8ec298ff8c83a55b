/*
 * Unlike the real banner, loadAd here only logs one line, which tests count.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ad service's banner view: a layout can inflate it, and loadAd only logs the
 * request. No ad is fetched or shown.
 */
public class AdView extends View {
	private static final String TAG = "AdView";

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "loadAd " + request);
	}
}
