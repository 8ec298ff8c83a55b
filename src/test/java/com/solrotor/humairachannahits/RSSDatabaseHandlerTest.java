/*
 * Checks that a note inserted into the notes table reads back through a raw query, column 1 being
 * detail in the select's order, and that a query on a missing table gives null rather than
 * throwing.
 */
package com.solrotor.humairachannahits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RSSDatabaseHandlerTest {

	@Test
	public void storesNotesAndGivesNullForABadQuery() {
		RSSDatabaseHandler notes = new RSSDatabaseHandler(RuntimeEnvironment.getApplication());
		ContentValues note = new ContentValues();
		note.put("title", "Lyrics");
		note.put("detail", "First verse");
		notes.insert("notes", note);
		Cursor cursor = notes.query("select title, detail from notes");
		cursor.moveToFirst();
		assertEquals("First verse", cursor.getString(1));
		assertNull(notes.query("select * from missing"));
	}
}
