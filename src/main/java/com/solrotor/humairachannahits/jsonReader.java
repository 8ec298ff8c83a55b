/*
 * Downloads a JSON feed with AQuery and copies each entry of its records array into the local
 * records table, skipping entries whose server id is already stored. When the asynchronous
 * callback finishes, it broadcasts the humairachannaupdate command on the activity action, and the
 * player screen's receiver answers that by reloading its song list. All parsing and database work
 * runs inside the callback, so loadFromURL returns before any row is written.
 */
package com.solrotor.humairachannahits;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class jsonReader {

	private static final String ACTION_STRING_ACTIVITY = "humairachannaToActivity";
	private static final String TAG = "jsonReader";
	Context act;
	AQuery aq;
	ArrayList<ContentValues> dataStack;
	ArrayList<ContentValues> dataStackCategory;
	
	public jsonReader(Context _act){
		act = _act;
		//get instance of AQuery
		aq = new AQuery(act);
	}
	
	public void loadFromURL(String url){
		Log.e(TAG,"Ajax:"+ url);
		
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
		    @Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
		    	
		    	DatabaseHandler DB = new DatabaseHandler(act);
		    	 dataStack = new ArrayList<ContentValues>();
		    	 dataStackCategory = new ArrayList<ContentValues>();
		    	 
		    	
		    	if(json != null){
		    		 try {
		    			 Log.e(TAG, "Total Records:" + json.getJSONArray("records").length());
		    			 // A malformed entry throws inside the inner try and is skipped, so the
		    			 // loop moves on to the next one; a missing records array throws at the
		    			 // loop condition and ends the loop through the outer catch.
		    			 for (int i = 0; i < json.getJSONArray("records").length(); i++) {
		    		            try {
		    		                JSONObject json_data = json.getJSONArray("records").getJSONObject(i);
		    		                ContentValues map = new ContentValues();
		    		                // Feed fields map to columns as follows: id goes to serverId,
		    		                // name goes to title, and url keeps its name.
		    		                map.put("serverId", json_data.getString("id"));
		    		                map.put("title", json_data.getString("name"));
		    		                map.put("url", json_data.getString("url"));
		    		                
		    		                try{
		    		                	// insert only records that are not stored yet
		    		                	Cursor cursor = DB.query("select _id from records where serverId="+ DatabaseUtils.sqlEscapeString(json_data.getString("id")));
		    		                	// The id is wrapped in quotes by sqlEscapeString, so an id
		    		                	// of 42 is looked up as '42'; an empty result means the
		    		                	// song is new and gets inserted.
		    		                	if (cursor.getCount() == 0 ) {
		    		                		 DB.insert("records", map);
		    		                	}
		    		                	cursor.close();
		    		                	
		    		                	  
		    		                }catch(Exception e1){
		    		                	Log.e(TAG,"" + e1.getMessage());
		    		                }
		    		                
		    		            } catch (JSONException e1) {
		    		                e1.printStackTrace();
		    		            }
		    		        }
			    	  } catch (JSONException e) {
			    		  e.printStackTrace();
			    	  }
		    	}else{
		    		 Log.e("News&Media","Ajax Error");
		    	}
		    	// tell the player activity to reload the list
		    	try{
		    		// This broadcast is sent even after a failed request or bad JSON, so the
		    		// screen reloads whatever the table already holds.
		    		Intent new_intent = new Intent();
		    		new_intent.setAction(ACTION_STRING_ACTIVITY);
		    		new_intent.setPackage(act.getPackageName());
		    		new_intent.putExtra("cammand", "humairachannaupdate");
		    		act.sendBroadcast(new_intent);
		    	} catch(IllegalArgumentException e){
		    		e.printStackTrace();
		    	}
		    }
		};
		aq.ajax(url, JSONObject.class, cb);
	}
}
