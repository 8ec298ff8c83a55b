/*
 * Opens the SQLite database songsDB at schema version 1 through SQLiteOpenHelper, and creates a
 * pin table and a notes table when the file is first made. Callers add rows with insert and read
 * with query, which runs raw SQL and returns a cursor the caller must close.
 */
package com.solrotor.humairachannahits;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RSSDatabaseHandler extends SQLiteOpenHelper{
  private static final int DATABASE_VERSION = 1;
  private static final String DATABASE_NAME = "songsDB";
  private SQLiteDatabase DB = null;
  private static final String TAG = "DBHelper";
  
 
  public RSSDatabaseHandler(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    Log.e(TAG, "DB instance");
  }
 
  @Override
  public void onCreate(SQLiteDatabase db) { 
	  
	  Log.e(TAG, "Called OnCreate");
	  // Keeps the handle the framework passes in, but only on this path, so the field stays null
	  // when the database file already existed.
	  DB = db;
	  
	  Log.e(TAG, "Create News table before");
	  
	  String pintableSQl = "CREATE TABLE IF NOT EXISTS \"pin\" (\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,\"pin\" VARCHAR DEFAULT 255, \"question\" VARCHAR DEFAULT 255, \"answer\" VARCHAR DEFAULT 255, \"created_on\" DATETIME DEFAULT (current_date))";
	  db.execSQL(pintableSQl);
	
	  String notestableSQl = "CREATE TABLE IF NOT EXISTS \"notes\" (\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,\"title\" VARCHAR DEFAULT 255, \"detail\" TEXT, \"created_on\" DATETIME DEFAULT (current_date))";
	  db.execSQL(notestableSQl);
	  
	  Log.e(TAG, "Create Notes table");
	  Log.e(TAG, "Create News table");
	  
  }
 
  
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Drops the records table, then reruns onCreate, which recreates pin and notes only if they
    // are missing.
    db.execSQL("DROP TABLE IF EXISTS records");
    onCreate(db);
  }
 
  public void insert(String tablename, ContentValues values) {
    getWritableDatabase().insert(tablename, null, values);
  }

  public Cursor query(String query) {
	
    Cursor cursor=null;

    try {
      // Any SQL error is logged and swallowed, so the caller gets null back and must check before
      // using the cursor.
      cursor = getWritableDatabase().rawQuery(query, null);
    } catch (Exception e) {
      Log.e(TAG, "DB Helper-Found SQL Error: "+query);
    } 
    return cursor;
  }
}
