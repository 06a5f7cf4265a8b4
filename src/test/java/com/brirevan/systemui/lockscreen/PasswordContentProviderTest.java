package com.brirevan.systemui.lockscreen;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.i3launcher.LockSettingsDbStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Lock-password hash exchange (content://com.brirevan.lockscreen): the settings app stores the
 * PIN's MD5 and reads back the latest one; another path is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordContentProviderTest {

    private static final Uri INSERT = Uri.parse("content://com.brirevan.lockscreen/password/insert");
    private static final Uri QUERY = Uri.parse("content://com.brirevan.lockscreen/password/query");

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() {
        // The settings plugin's directory, where the watch keeps its lock settings.
        new File(LockSettingsDbStorage.DB_PATH).getParentFile().mkdirs();
    }

    @After
    public void tearDown() {
        new File(LockSettingsDbStorage.DB_PATH).delete();
    }

    @Test
    public void storedHashIsReadBack() {
        insert("81dc9bdb52d04dc20036dbd8313ed055");
        insert("e10adc3949ba59abbe56e057f20f883e");

        try (Cursor cursor = resolver.query(QUERY, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("e10adc3949ba59abbe56e057f20f883e", cursor.getString(cursor.getColumnIndex("password_md5")));
        }
        assertNull(resolver.query(Uri.parse("content://com.brirevan.lockscreen/password/other"), null, null, null, null));
    }

    private void insert(String md5) {
        ContentValues values = new ContentValues();
        values.put("password_md5", md5);
        resolver.insert(INSERT, values);
    }
}
