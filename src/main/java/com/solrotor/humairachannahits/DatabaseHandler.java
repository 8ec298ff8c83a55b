/*
 * Manages one SQLite database with a single records table, plus thin helpers for insert, update,
 * delete and raw queries. SQLiteOpenHelper opens the file on the first getWritableDatabase call,
 * and runs onCreate for a new file or onUpgrade when DATABASE_VERSION rises.
 */
package com.solrotor.humairachannahits;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHandler  extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "fasihuddinsoharwardi";
    private static final String TAG = "Database Handler";
    
    public DatabaseHandler(Context context) {
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    public void onCreate(SQLiteDatabase db) {
        // SQL statement to create records table
        String recordstableSQl = "CREATE TABLE IF NOT EXISTS \"records\" (\"_id\" INTEGER PRIMARY KEY  "+
        		"AUTOINCREMENT  NOT NULL ,\"serverId\" INTEGER , \"title\" VARCHAR DEFAULT 255, "+
        		"\"url\" VARCHAR DEFAULT 255, \"playedCount\" INTEGER DEFAULT 0, "+
        		"\"created_on\" DATETIME DEFAULT (current_date))";
        db.execSQL(recordstableSQl);
        Log.e(TAG, "Create Notes table");
	}
	/**
	 * Upgrading drops the table and rebuilds it empty, so every stored row is lost whenever
	 * DATABASE_VERSION is raised.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older tables if existed
        db.execSQL("DROP TABLE IF EXISTS records");
 
        // create table again
        onCreate(db);
	}
    public void insert( String tablename, ContentValues values ) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert( tablename, null, values );

        Log.e(TAG, "insert-"+tablename+" - "+values);            
    }

    public long update(String tablename, ContentValues values, String criteria ) {
    	Log.e(TAG,"Update record of :"+tablename);
    	Log.e(TAG,"Records :"+values.toString());
    	SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows changed, and a null criteria applies the values to every row.
        return db.update( tablename, values, criteria, null );
    }

    public boolean deleteRow( String table, String key, String rowId ) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The where clause is built by joining key, "=" and rowId exactly as given, and the result
        // is true only when at least one row was removed.
        return db.delete( table, key + "=" + rowId, null ) > 0;
    }

    public Cursor query(String query) {
    	Log.e(TAG, "DB Helper-Executing Query: "+query);
    	SQLiteDatabase myDataBase = this.getWritableDatabase();
    	Cursor cursor = null;
    	
    	try {
    		cursor = myDataBase.rawQuery(query, null);
    	} catch (Exception e1) {
    		Log.e(TAG, "DB Helper-Found SQL Error: "+query);
    	}
    	
    	// Callers get either a cursor already moved to its first row, or null when rawQuery threw.
    	// An empty result still gives a cursor, and for it moveToFirst simply returns false.
    	if (cursor != null) {
    		cursor.moveToFirst();
    	}

    	return cursor;
    }  
}
