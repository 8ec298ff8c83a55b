/*
 * Runs a background service that owns one MusicPlayer and links it to the rest of the app through
 * broadcasts. Commands arrive on the play action, with the request itself in the "cammand" extra,
 * and the receiver registered in onCreate turns them into play, resume, seek or pause calls on the
 * player. The player calls updateAudioStatus about once a second while playing, and each call is
 * sent on as a broadcast on the activity action. onCreate must run before any command, because it
 * creates the player that the receiver uses.
 */
package com.solrotor.humairachannahits;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class AudioPlayerService extends Service
{
	private static final String TAG 							= "PlayerService";
	private static final String ACTION_STRING_ACTIVITY 			= "humairachannaToActivity";
	private static final String ACTION_STRING_SERVICE_PLAY		= "humairachannaplay";
	
	MusicPlayer mediaPlayer = null;
	Utilities utility = new Utilities();
	/**
	 * Packs one progress snapshot into a broadcast on the activity action: secPer is the buffering
	 * percent, totalDuration and currentPos are in milliseconds, and duration is the formatted
	 * "position / length" text.
	 */
	public void updateAudioStatus(int secPer,long totalDuration,long currentPos,String duration) {
        Intent new_intent = new Intent();
        // set action for intent to identify by receiver
        new_intent.setAction(ACTION_STRING_ACTIVITY);
        new_intent.putExtra("cammand", "humairachannastatus");
        new_intent.putExtra("duration", duration);
        new_intent.putExtra("secPercentage", secPer);
        new_intent.putExtra("totalDuration", totalDuration);
        new_intent.putExtra("currentPos", currentPos);
        sendBroadcast(new_intent);
	}
	private BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
    		Log.e(TAG, "Action : "+intent.getAction());
        	if (intent.getAction().toString().matches(ACTION_STRING_SERVICE_PLAY)) {
        		if(intent.getStringExtra("cammand").toString().matches(ACTION_STRING_SERVICE_PLAY)) {
        			Log.e(TAG, "Play Audio");
        			String songTitle = intent.getStringExtra("title").toString();
        			String songUrl = intent.getStringExtra("url").toString();
        			playAudio(songUrl, songTitle, true);
        		}
        		else if(intent.getStringExtra("cammand").toString().matches(Config.ACTION_STRING_SERVICE_RESUME)) {
        			Log.e(TAG, "Resume Audio");
        			// Restarts playback and, through MusicPlayer.start, the once-a-second status
        			// loop that ended when playback paused.
        			mediaPlayer.start();
        		}
        		else if(intent.getStringExtra("cammand").toString().matches(Config.ACTION_STRING_SERVICE_SEEKTO)) {
        			Log.e(TAG, "Peek to following position");
        			// pos is treated as a percentage, not as milliseconds, because
        			// MusicPlayer.seekTo scales it by the last duration its progress loop
        			// recorded.
        			int seekPos = intent.getIntExtra("pos", 0);
        			mediaPlayer.seekTo(seekPos);
        		}
        		// any other command except next track pauses playback
        		else if(!intent.getStringExtra("cammand").toString().matches(Config.ACTION_STRING_SERVICE_NEXTTRACK)) {
        			Log.e(TAG, "Pause Audio");
        			mediaPlayer.pause();
        		}
        	}
        }
    };
    
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(TAG, "-------------------------");		
		Log.e(TAG, "-------------------------");		
		Log.e(TAG, "Service started");		
	    mediaPlayer = new MusicPlayer(getApplicationContext(),this);
        if(serviceReceiver != null){
            IntentFilter intentFilter = new IntentFilter(ACTION_STRING_SERVICE_PLAY);
            // From API level 33 a receiver must state whether other apps may reach it, and
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(serviceReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(serviceReceiver, intentFilter);
            }
        }
	}
	public void playAudio(String url,String songTitle,Boolean autoPlay) {
	      try {
	    	  Log.e(TAG,"play url in service:"+url);
	    	  // Any exception is logged and not rethrown, and errors raised later during
	    	  // asynchronous preparation never reach this catch.
	    	  mediaPlayer.playAudio(url); // starts once prepared
	          Log.e(TAG, "played");		      
	      } catch (Exception e) {
	          e.printStackTrace();
	          Log.e(TAG, "Error while playing: "+e);		      	
	      }
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering first stops commands from reaching a player that resets is about to
		// release.
		unregisterReceiver(serviceReceiver);
		mediaPlayer.resets();
		Log.e(TAG, "Service stopped onDestroy");		
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "Service onStartCommand : "+flags);		
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "Service onBind");		
		// Returning null means clients cannot bind, so the service is used only in started form.
		return null;
	}
}
