/*
 * Wraps one Android MediaPlayer at a time to stream a track from a URL and report its progress to
 * AudioPlayerService. playAudio releases any earlier player, builds a new one and prepares it
 * asynchronously. onPrepared then calls start, which begins playback and a Handler loop that sends
 * the position, length and buffering percent to the service every second. The loop ends by itself
 * once the player stops playing, and start restarts it on resume. seekTo scales against
 * durationInMillis, which the loop fills, and completion is announced with a broadcast of its own.
 */
package com.solrotor.humairachannahits;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

public class MusicPlayer  implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
{
	private static final String TAG 							= "MusicPlayer";
	private static final String ACTION_STRING_ACTIVITY 			= "humairachannaToActivity";
	private MediaPlayer mMediaPlayer;
	private float mediaFileLengthInMilliseconds = 0; // song duration in milliseconds, from MediaPlayer.getDuration()
	/**
	 * Created with no looper argument, the Handler posts to the looper of the thread that builds
	 * this object, here the service's main thread, so the loop runs there.
	 */
	private final Handler handler = new Handler();

	long durationInMillis = 0;
	Context _cntxt = null;
	Activity _act = null;
	ProgressDialog barProgressDialog = null;
	SeekBar sk = null; 
	TextView bufferTxt = null;
	
	int secPer = 0;
	String duration = null;
	Utilities utility = new Utilities();
	AudioPlayerService _parent = null;
	public MusicPlayer(Context applicationContext, AudioPlayerService parent) {
		_cntxt = applicationContext;
		_parent = parent;
	}
	public void playAudio(String url) {
	      try {
	    	  resets();
	    	  mMediaPlayer = new MediaPlayer();
	    	  mMediaPlayer.setDataSource(url);
	    	  
           	  mMediaPlayer.setOnBufferingUpdateListener(this);
           	  mMediaPlayer.setOnCompletionListener(this);
           	  mMediaPlayer.setOnPreparedListener(this);
           	  mMediaPlayer.prepareAsync(); // buffers off the main thread; onPrepared starts the song
	          
	      } catch (Exception e) {
	          Log.e(TAG, "error: "+e.getMessage(), e);		      
	      }
	}
	public void start() {
		mMediaPlayer.start();
		Log.e(TAG, "first start primarySeekBarProgressUpdater");
		handler.removeCallbacksAndMessages(null); // keeps one update loop
		primarySeekBarProgressUpdater();
	}
	public void pause() {
		if(mMediaPlayer!=null) {
			if(mMediaPlayer.isPlaying())
				mMediaPlayer.pause();			
		}
	}
	public void seekTo(int val) {
	    	  // calculating the new position of audio
		    	  int exactPos = (int)((val/100.0f)*durationInMillis);
			    	  
		    	  Log.e(TAG, "seekTo:"+(val/100.0f));		    	  
		          Log.e(TAG, exactPos+" seekTo e:"+(val/100.0f)*durationInMillis);		    	  
		    	  
		    	  // seeking the audio
		    	  mMediaPlayer.seekTo(exactPos);
	}
	public void resets() {
		if(mMediaPlayer!=null) {
			secPer = 0;
			// stop is called only while the player is playing, but release always runs. Setting
			// the field to null afterwards makes pause and the loop skip the released player.
			if(mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	private void primarySeekBarProgressUpdater() {
		if (mMediaPlayer != null) {
            try {
                // When the player is not playing nothing is reposted, so pausing or finishing ends
                // the loop. The loop also ends when either exception below is caught.
                if (mMediaPlayer.isPlaying()) {
                	durationInMillis = mMediaPlayer.getDuration();
                    long currentPosition = mMediaPlayer.getCurrentPosition();
                	duration = utility.milliSecondsToTimer(mMediaPlayer.getCurrentPosition()) + 
                			" / " + utility.milliSecondsToTimer(mMediaPlayer.getDuration());
                	
            		_parent.updateAudioStatus(secPer, durationInMillis, currentPosition, duration);

                    Runnable notification = new Runnable() {
                        public void run() {
                            primarySeekBarProgressUpdater();
                        }
                    };
                    handler.postDelayed(notification,1000);
              }
            } catch (IllegalArgumentException e) {
            	Log.e(TAG, "IllegalArgumentException");
                e.printStackTrace();
            } catch (IllegalStateException e) {
            	Log.e(TAG, "IllegalStateException");
                e.printStackTrace();
            }
		}
	}
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent is how much of the stream is buffered. It is only stored here and goes out with
		// the next loop tick.
		secPer = percent;
	}

	public void onCompletion(MediaPlayer mp) {
		Log.e(TAG, "onCompletion called");
        Intent new_intent = new Intent();
        // set action for intent to identify by receiver
        new_intent.setAction(ACTION_STRING_ACTIVITY);
        // Sent on the same action as the status updates and told apart from them only by this
        // "cammand" value.
        new_intent.putExtra("cammand", "humairachannacomplete");
        _cntxt.sendBroadcast(new_intent);
	}
	public void onPrepared(MediaPlayer mediaplayer) {
		Log.e(TAG, "onPrepared called :"+mMediaPlayer.getDuration());
		mediaFileLengthInMilliseconds = mMediaPlayer.getDuration(); // gets the song length in milliseconds
		start();
	}
}
