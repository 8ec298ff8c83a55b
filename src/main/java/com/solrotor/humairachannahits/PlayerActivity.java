package com.solrotor.humairachannahits;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen that lists stored songs and drives playback only by broadcasting commands to
 * AudioPlayerService and redrawing from the status broadcasts it gets back.
 */
public class PlayerActivity extends Activity {
	MusicPlayer mediaPlayer = null;
	SeekBar progressBar = null;
	boolean _exitting = false;
	TextView textDuration = null;
	ImageButton playButton = null;
	ImageButton pauseButton = null;
	ListView lv = null;
	ProgressBar BufferProgressbar = null;
	public ProgressDialog pd = null;
    private Boolean enableClicks = true;
    int primaryProgress = 0;
    String audioStatus ="";
    Utilities utility = new Utilities();
    
    private int playerIndex=0;
	private static final String TAG = "PlayerActivity";
	private AdView adView; //add custom ads
	
	/** Broadcast action understood by the player service **/
	private static final String ACTION_STRING_SERVICE_PLAY = "humairachannaplay"; 
	private static final String ACTION_STRING_ACTIVITY = "humairachannaToActivity";
	public songsCustomAdapter customAdp; //custom listView Adapter
	ArrayList<HashMap<String,String>> rssItemList; //this is array of listView song data
	
	AQuery aq;

	String url; //define song url
	String songTitle; //define song title
	Long totalDuration;
	Long currentPos;  //keep track of current song position
	int seconderyProgress; //to keep track of buffering progress
	TextView songTitleStatus; //song title and status
	DatabaseHandler dbHelper;
	
	/******
	 *
	 * This function would receive any message from the service.
	 *
	 *
	 */
	private BroadcastReceiver activityReceiver = new BroadcastReceiver() {
		// matches() treats its argument as a regex, but these action and command strings are plain
		// letters, so each test acts as an exact comparison.
		@Override
		public void onReceive(Context context, Intent intent) {
			/***
			 *
			 * Identify intent by action string
			 *
			 */
			if (intent.getAction().toString().matches(ACTION_STRING_ACTIVITY)) {
				// Every branch below reads the "cammand" extra, so a broadcast on this action must
				// carry it.
				Bundle _data = intent.getExtras();
				/**
				 *
				 *
				 * Compare the cammand that has been sent. status is sent from the service and includes the current status of the player
				 *  No need to take more action at player engine level
				 */
				if (_data.get("cammand").toString().matches("humairachannastatus")) {
					// The casts need the service to send secPercentage as an Integer and both
					// positions as Longs; any other type throws ClassCastException here.
					seconderyProgress  = (Integer)_data.get("secPercentage");
					totalDuration = (Long)_data.get("totalDuration");
					currentPos = (Long)_data.get("currentPos");
					audioStatus =(String)_data.get("duration");
					updatePlayerUI();
					/** 
					 * 
					 * 
					 * Comman is for complete. so notify the user , song completed , playing next song
					 */

				}else if (_data.get("cammand").toString().matches("humairachannacomplete")) {
					// Completion plays the next row, wrapping back to the first after the last.
					Log.e(TAG, "Track Complete move to next item");
					nextTrack();

						/**
						 *
						 *
						 * Sent after the song list has been updated, reload the list
						 *
						 */
					}else if (_data.get("cammand").toString().matches("humairachannaupdate")) {
						// Sent by jsonReader after it stores new records, so the list is rebuilt
						// from the database.
						Log.e(TAG, "update by splash activity");
						feedSongsFromdbHelper();
					
					}
				}	

			}
		};
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_player);
			//get instance of AQuery
			aq = new AQuery(getApplicationContext());
			/**
			 *
			 * Register receiver to listne event from the service
			 *
			 */
			if (this.activityReceiver != null) {
				// Only broadcasts with the activity action reach activityReceiver; the service's
				// commands use a different action.
				IntentFilter intentFilter = new IntentFilter(ACTION_STRING_ACTIVITY);
				registerReceiver(this.activityReceiver, intentFilter);
			}
			//setup progressbar dialog box
			pd = new ProgressDialog(this);
		    pd.setTitle("Processing...");
		    pd.setMessage("Please wait.");
		    pd.setCancelable(false);
		    pd.setIndeterminate(true);
		    Log.e(TAG, "-------------------------"+pd.isShowing());
		    songTitleStatus = (TextView)findViewById(R.id.songBuffering); //song title
			Log.e(TAG, "on Create");
			dbHelper = new DatabaseHandler(getApplicationContext());
			lv = (ListView)findViewById(R.id.notesList);
			
			LinearLayout ll = (LinearLayout) findViewById(R.id.playerBox);
            // Alpha runs from 0 to 255, so 71 draws the player box background at about 28%
            // opacity.
            ll.getBackground().setAlpha(71);
			// Progress
			progressBar = (SeekBar) findViewById(R.id.seekBar1); //seek bar for selecting position of current track
			playButton = (ImageButton)findViewById(R.id.playButton); //button to play 
			pauseButton = (ImageButton)findViewById(R.id.pauseButton); //button to pause
			
			// attach an event for onSeek bar .
			progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				/**
				 *
				 * seek bar listeners: onProgressChanged, onStartTrackingTouch and onStopTrackingTouch
				 *
				 */
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				/**
				 *
				 *
				 * while start seeking ..
				 */
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				/**
				 *
				 *
				 * progress has been changed due to different use interaction
				 */
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

					// Skipping changes that are not from the user stops updatePlayerUI's own
					// setProgress calls from being sent back to the service as seeks.
					if(fromUser){
						Log.e(TAG, "User Interect : " + progress); 
						// progress is a percentage, 0 to 100, because playAudio sets the bar's max
						// to 100.
						sendBroadcastSeekTo(progress);
						progressBar.setProgress(progress);
					}
				}
			});
			
			//start service to run on background so that user can lock screen and keep listening
			startService(new Intent(this, AudioPlayerService.class));
			//get songs list. its sourced by sqlite local storage
			feedSongsFromdbHelper();
			//call init ads function
			initAds();
			//google analytic code snipt to log view
			Tracker easyTracker = EasyTracker.getInstance(this);
			// "&cd" sets the screen name that the app view hit below is reported under.
			easyTracker.set("&cd", "Index Page");
			easyTracker.send(MapBuilder.createAppView().build());
		}
		
		/**
		 * 
		 * Load ADS in via Google Ads
		 */
		private void initAds(){
			// Needs an AdView with id "ad" in activity_player, or loadAd throws.
			adView = (AdView) findViewById(R.id.ad); //id id adlayout 
		    AdRequest adRequest = new AdRequest();
		    adView.loadAd(adRequest); //load requested add ()
		}
		/******
		 *
		 * Update player UI
		 * update any change in progress to the screen
		 *
		 */
		private void updatePlayerUI(){
			Log.e(TAG, "-" + utility.getProgressPercentage(currentPos, totalDuration));
			
			// The bar's max is 100, so the primary progress is the played share as a percentage.
			progressBar.setProgress(utility.getProgressPercentage(currentPos, totalDuration));
			// Buffering progress from the service, on the same 0 to 100 scale.
			progressBar.setSecondaryProgress(seconderyProgress);
			songTitleStatus.setText(audioStatus);
			
			/***
			 *
			 * once a status arrives from the service, show the pause button and hide the progress dialog
			 */
			
			if(primaryProgress < 5){
				// The first status after a play request swaps the buttons and closes the dialog
				// opened in playAudio.
				pauseButton.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.GONE);
				pd.dismiss();
			}
			// Taps on a row are ignored between playAudio and this first status update.
			if(!enableClicks)
				enableClicks = true;
		}
		
		@Override
		protected void onDestroy() {
			// Only a pause is sent; the service is not stopped here.
			super.onDestroy();

			// pause the player when the activity is destroyed
			sendBroadcastPause();//for play / pause player
			unregisterReceiver(this.activityReceiver);
		}
		
		/******
		 *
		 * feedSongFromdbHelper
		 * This would query the sqlite dbHelper and load all the songs title and URL
		 *
		 */
		
		public void feedSongsFromdbHelper(){
			Log.e(TAG, "Feednews from dbHelper "+ dbHelper);
			//perform query and get record from records table.
		      try {
		    	  // At most 100 songs, least played first.
		    	  String q = "select * from records order by playedCount ASC limit 100";
		          Cursor cursor = dbHelper.query(q);
		          if (cursor == null) {
		              Log.e(TAG, "Cursor is null");
		          } else {
		        	  Log.e(TAG, "Cursor : " + cursor.getCount());
		        	  
		        	  //if record availble in database then process
			          if(cursor.getCount() > 0){
			        	  // Only a non-empty result builds rssItemList and the adapter; with no
			        	  // rows both keep their earlier values.
			        	  cursor.moveToFirst();
			        	//initialize the ArrayList
			        	  rssItemList = new ArrayList<HashMap<String, String>>();
			        	  while (cursor.isAfterLast() == false) {
		          				
			                  // creating new HashMap
			                  HashMap<String, String> map = new HashMap<String, String>();
			                  map.put("_id", cursor.getString(cursor.getColumnIndex("_id"))); //song id for reference
			                  map.put("title", cursor.getString(cursor.getColumnIndex("title"))); //song title
			                  map.put("url", cursor.getString(cursor.getColumnIndex("url"))); //URL title
			                  rssItemList.add(map);
			                  cursor.moveToNext();
			              }   
			        	  Log.e("List","" + rssItemList);
			        	//get songsCustormAdapter instance as Adapter
			        	  customAdp = new songsCustomAdapter((Activity) lv.getContext(), rssItemList);
			        	//set listview content
			        	  lv.setAdapter(customAdp);
			        	  Log.e("ListView","-" +lv);
			          }
			          //close cursor
			          cursor.close();
					  // Runs after the cursor is closed. On a first load with no rows there is no
					  // adapter yet, so the exception this throws lands in the catch below and is
					  // only logged.
					  lv.performItemClick(lv.getAdapter().getView(0, null, null), 0, 0);
					  lv.requestFocusFromTouch();
			          lv.setSelection(0);
		          }
		      } catch(Exception e1) {
		           Log.e("SQL","sq error here " + e1 + " sd "+e1.getCause());
		      }}
		
		
		/********
		 *
		 * onClickPlay Button Event
		 * Resume music player, Send command to services for the same
		 *
		 *
		 */
		public void onClickPlayButton(View V){
			Log.e(TAG, "PLay");
			pauseButton.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
			this.sendBroadcastResume();
		}
		
		/******
		 *
		 * Pause Button Event
		 *
		 */
		public void onClickPause(View V){
			pauseButton.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			
			Log.e(TAG, "Pause");
			this.sendBroadcastPause();
			
			
		}
		public void onClickRadioPk(View V){
			// A market: URI is handled by an installed store app; without one, startActivity
			// throws ActivityNotFoundException, which is logged.
			String url = "market://details?id=com.socialflasher.radiopk_new";
			Uri uri = Uri.parse(url);
		  Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		  // this is ensure Google play store installed on device/emulator
		  try {
		   startActivity(myAppLinkToMarket);
		  } catch (ActivityNotFoundException e) {
		   Log.e(TAG," Sorry, Not able to open!");
		  }  
		}
		
		/******
		 *
		 * Play Next track
		 * Function to select the next position
		 *
		 */
		public void nextTrack(){
			Log.e(TAG, "@@@@" + ((songsCustomAdapter) lv.getAdapter()).selectedPosition());
			// Needs rssItemList with at least one song. Wrap example: with 3 songs, index 2
			// becomes 3 and is reset to 0.
			playerIndex++;
			Log.e(TAG, "@@@@()" + playerIndex);
			//if goes beyond  then reset to 0 position
			if(playerIndex >= rssItemList.size()){
				playerIndex = 0;
			}
			playIndex(playerIndex);
			customAdp.setSelectedPosition(playerIndex);
			// Setting the adapter again redraws every row so the highlight follows the new index.
			lv.setAdapter(customAdp);
			
			
		}
		
		/******
		 *
		 * play music at specific position
		 * this function would call after click on listView item. Arg: listView Index
		 *
		 */
		public void playIndex(int _pos){
			// _pos must be a valid index into rssItemList; otherwise get throws
			// IndexOutOfBoundsException.
			playerIndex = _pos;
			HashMap<String,String> song = rssItemList.get(playerIndex);
			// '+' in the stored name becomes %20 so the path carries spaces, e.g. "my+song.mp3"
			// becomes "my%20song.mp3".
			String strURL = "http://content.example/songs/" + song.get("url").toString().replace("+", "%20");
			playAudio(strURL, song.get("title").toString(),true);
		}
		
		/*****
		 *
		 * play Audio song. where arg 1.audio url, title for Song, autoPlay. if later true then play immediately
		 *
		 *
		 */
		private void playAudio(String _url, String _songTitle, Boolean autoPlay){
			/***
			 * 
			 * 
			 * check if user has been enable to click button , Set on PlayerActivity on UI Update
			 */
			if(enableClicks) //dont let to repeatedly click play button
			{
				// While enableClicks is false, further play requests are dropped; updatePlayerUI
				// sets it back on the next status from the service.
				pd.show(); //show progress dailog , it remove on UI update
                enableClicks = false;
                url = _url;
    			songTitle = _songTitle;
                Log.e(TAG, "-------------------------"+pd.isShowing());
				pauseButton.setVisibility(View.GONE);  //invoise Buttons
				playButton.setVisibility(View.VISIBLE);
				LinearLayout linLayout = (LinearLayout)findViewById(R.id.playerBox); // player box Linear Layout
				linLayout.setVisibility(View.VISIBLE); //it appers a box to hold play/pause button and seekbar
				TextView songTitleField = (TextView) findViewById(R.id.songTitlePlayer);
				songTitleField.setText(songTitle);//set song Title
				songTitleStatus.setText("Buffering..");
				// A max of 100 makes both progress values percentages, matching the service's
				// secPercentage.
				progressBar.setMax(100);
				progressBar.setSecondaryProgress(0);
				progressBar.setProgress(0);//progress set to 0
				Log.e(TAG, url + "  :: " + songTitle);
				// Calls the two-argument overload below, not Activity.sendBroadcast(Intent).
				this.sendBroadcast(url,songTitle);
			
			}
			
		}
		
		
		/***********
		 *
		 *
		 * request the direct streamable link from the server
		 */
		public void getMediaFireUrl(String mp3Url, String songTitle){
		    //track song click events in Google analytic. custom dimesion updated
				Tracker easyTracker = EasyTracker.getInstance(this);
				easyTracker.set("&cd", songTitle);
				easyTracker.send(MapBuilder.createAppView().build());
			final String title = songTitle;
			// mp3Url is appended to the query string as given.
			String url = "http://audio.example/naat/audio.php?audio=" + mp3Url; 
		    
			//loading data from server . return data as string
			aq.ajax(url, String.class, new AjaxCallback<String>() {
		        @Override
		        public void callback(String url, String html, AjaxStatus status) {
		        	super.callback(url, html, status);
		        	Log.e(TAG, "Response is =>" + html);
		        	//html is null when the request failed, otherwise it is the streamable path
		                if(html != null){
		                	// The response body is passed to the service as the stream URL; a null
		                	// body means the request failed.
		                	sendBroadcast(html,title);
		                }else{
		                	pd.dismiss();
		    				Toast.makeText(PlayerActivity.this.getApplicationContext(), "Try Again!", Toast.LENGTH_SHORT).show();
		    				
		                }
		          }
		    });	
		}
		
		
		
		/*****
		 *
		 * when user hit back key on phone , this will display an alert dialog asking the user to
		 * rate the app before leaving
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		    // Back always opens this dialog; the activity closes only through the "Close" button.
		    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
		    	new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Before Leave")
				.setMessage(
						"Don't forget to rates us 5 star, your rating will encourage us for keep doing more")
				.setPositiveButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// finish used for destroyed activity
						PlayerActivity.this.finish();
					}

				})
				.setNegativeButton("Rate Us", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String url = "market://details?id="
								+ getApplication().getPackageName();
						Uri uri = Uri.parse(url);
						Intent myAppLinkToMarket = new Intent(
								Intent.ACTION_VIEW, uri);
						try {
							startActivity(myAppLinkToMarket);
						} catch (ActivityNotFoundException e) {
							Log.e(TAG, " Sorry, Not able to open!");
						}
					}

				}).show();
		            // Returning true consumes the back key, so the default finish() does not run.
		            return true;
		    } 

		    return super.onKeyDown(keyCode, event);
		}
		
		
		/************************
		 *
		 * send Broadcast by Intent
		 * this will basically send passed url and title to service for processing the Player engine , send data over intent
		 *
		 *
		 */
		
		
		
		private  void sendBroadcast(String _url, String _title){
			Log.e(TAG, "Send broadcast to service");
			// Every command uses the service action, and setPackage limits delivery to receivers
			// in this app.
			Intent new_intent = new Intent();
			new_intent.setAction(ACTION_STRING_SERVICE_PLAY);
			new_intent.setPackage(getPackageName());
			//pass which command would be executed on service level
			new_intent.putExtra("cammand",ACTION_STRING_SERVICE_PLAY);
			//title of song
			new_intent.putExtra("title",_title);
			//status paying
			new_intent.putExtra("status","Playing");
			//player duration
			new_intent.putExtra("duration","0");
			//url address
			new_intent.putExtra("url",_url);
			// The "cammand" key and its values must match what the service reads, spelling
			// included.
			this.sendBroadcast(new_intent);
		
		
		}
		
		/**
		 *
		 *
		 * event send Request to pause player engine
		 */
		
		
		private void sendBroadcastPause(){
			Log.e(TAG, "Send broadcast to service");
			Intent new_intent = new Intent();
			new_intent.setAction(ACTION_STRING_SERVICE_PLAY);
			new_intent.setPackage(getPackageName());
			// Sent both from the pause button and from onDestroy.
			new_intent.putExtra("cammand","humairachannapause");
			this.sendBroadcast(new_intent);
		
		
		}
		
		/**
		 *
		 * event Request to Broadcast to resume player from pause
		 */
		
		private void sendBroadcastResume(){
			Log.e(TAG, "Send broadcast to service");
			Intent new_intent = new Intent();
			new_intent.setAction(ACTION_STRING_SERVICE_PLAY);
			new_intent.setPackage(getPackageName());
			new_intent.putExtra("cammand","humairachannaresume");
			this.sendBroadcast(new_intent);
		}
		/***
		 *
		 * Send Broadcast to the seek Player engine
		 */
		private void sendBroadcastSeekTo(int val){
			Log.e(TAG, "Send broadcast to service for seek");
			Intent new_intent = new Intent();
			new_intent.setAction(ACTION_STRING_SERVICE_PLAY);
			new_intent.setPackage(getPackageName());
			new_intent.putExtra("cammand", "humairachannaseekto");
			// pos is the seek bar percentage from 0 to 100, not a time.
			new_intent.putExtra("pos", val);
			this.sendBroadcast(new_intent);
		}
	}
