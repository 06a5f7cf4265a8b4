package com.brirevan.contact.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.brirevan.i3launcher.LauncherDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Old contacts for the friend app: on a watch upgraded from the old launcher, its contact table is
 * read through the provider, whole or by id; writes do nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class OldLauncherContactForXWSProviderTest {

    private static SQLiteDatabase db() {
        return LauncherDatabase.getInstance(RuntimeEnvironment.getApplication()).getDatabase().getWritableDatabase();
    }

    @After
    public void tearDown() {
        db().execSQL("DROP TABLE IF EXISTS contact");
    }

    @Test
    public void oldContactsAreReadWholeOrById() {
        // The old launcher's table, as an upgraded watch keeps it.
        db().execSQL("CREATE TABLE contact (_id INTEGER PRIMARY KEY, name TEXT, number TEXT)");
        for (String name : new String[]{"Mum", "Dad"}) {
            ContentValues row = new ContentValues();
            row.put("name", name);
            row.put("number", "138");
            db().insert("contact", null, row);
        }
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri all = OldLauncherContactForXWSProvider.contentUri;

        try (Cursor cursor = resolver.query(all, null, null, null, null)) {
            assertEquals(2, cursor.getCount());
        }
        try (Cursor cursor = resolver.query(Uri.withAppendedPath(all, "2"), new String[]{"name"}, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("Dad", cursor.getString(0));
            assertEquals(1, cursor.getCount());
        }
        assertEquals(0, resolver.delete(all, null, null));
        try (Cursor cursor = resolver.query(all, null, null, null, null)) {
            assertEquals(2, cursor.getCount());
        }
    }
}
