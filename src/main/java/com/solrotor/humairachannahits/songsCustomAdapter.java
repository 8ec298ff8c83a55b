/*
 * Binds a list of song maps, each with _id, title and url keys, to list rows and tracks which row
 * is the current song. getView inflates or reuses a row, paints the highlight for the selected
 * position, and fills the title, id and url text fields. A row tap records its position, asks the
 * hosting PlayerActivity to play that index, and then refreshes every row so only the new one
 * stays highlighted.
 */
package com.solrotor.humairachannahits;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class songsCustomAdapter extends BaseAdapter {
	 private ArrayList<HashMap<String, String>> data;
	 Context cnt;
	 /**
	  * A value of -1 matches no row, so before any selection every row draws with the black
	  * background and the song icon.
	  */
	 int mSelectedItem = -1; // Nothing selected.
	 private static final String TAG = "ADP";
	public songsCustomAdapter(Context _cnt, ArrayList<HashMap<String, String>> d) {
		cnt = _cnt; //instance of Curent Activity
     data = d;
  }

     @Override
     public int getCount() {
          return data.size();
     }

     @Override
     public Object getItem(int position) {
          return data.get(position);
          
     }

     @Override
     public long getItemId(int position) {
         // Every row reports id 0; the song's real id is kept in the map's _id value instead.
         return 0;
     }
     
     public int selectedPosition(){
    	 return mSelectedItem;
     }
     
     /**
      * This only stores the position; the list redraws when the caller resets the adapter, as
      * nextTrack does, or when notifyDataSetChanged is called.
      */
     public void setSelectedPosition(int _pos){
    	 mSelectedItem = _pos;
    	 Log.e(TAG, "Make selected:" + _pos);
     }

     @Override
     public View getView(final int position, View view, ViewGroup viewgroup) {
          // A recycled row keeps its previous colour and icon, so both branches below set them
          // again every time.
          if (view == null) {
               view = LayoutInflater.from(viewgroup.getContext()).inflate(
                         R.layout.songs_record, viewgroup, false);
          }
          
          // get song Title
          HashMap<String, String> song = data.get(position);
          view.setSelected(mSelectedItem == position);
          // A row shows highlighted with the play icon when its position is mSelectedItem.
          if(!view.isSelected() && mSelectedItem != position){
        	  view.setBackgroundColor(Color.parseColor("#000000"));
        	  ImageView imgView = (ImageView) view.findViewById(R.id.song_image);
              imgView.setImageResource(R.drawable.songicon);
              
          }else{
        	  view.setBackgroundColor(Color.parseColor("#3d3d3d"));
        	  ImageView imgView = (ImageView) view.findViewById(R.id.song_image);
              imgView.setImageResource(R.drawable.play);
          }
          
          TextView txt = (TextView) view.findViewById(R.id.song_title);
          txt.setText(song.get("title"));

          txt = (TextView) view.findViewById(R.id.song_id);
          txt.setText(song.get("_id"));
          txt = (TextView) view.findViewById(R.id.song_url);
          txt.setText(song.get("url"));
          
          view.setOnClickListener(new View.OnClickListener() {
        	  private int pos = position;
                        	
              @SuppressLint("ShowToast")
              @Override
              public void onClick(View view) {
                   view.setSelected(true);
                   mSelectedItem = pos;
                   TextView titleLabel  = (TextView) view.findViewById(R.id.song_title);
                   TextView txt = (TextView) view.findViewById(R.id.song_url);
                   String url = txt.getText().toString().replace("+", "%20");
                   // If the context is not a PlayerActivity, the cast throws and the error is only
                   // logged, yet the selection still changes and the rows are redrawn.
                   try {
                	   ((PlayerActivity) cnt).playIndex(mSelectedItem);
					} catch (Exception e) {
						e.printStackTrace();
					}
                   
                   notifyDataSetChanged();
              }
         });
          
          
          return view;
     }

}
