package com.brirevan.motion;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Step data for the dials and apps (content://com.brirevan.motion): today's count is what was
 * last inserted, the target defaults to 8000, and a negative count is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MotionContentProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void insertedStepsAreTodaysCount() {
        insert(4321);
        insert(5000);

        assertEquals(5000, read("step", "step"));
        assertEquals(8000, read("step/target", "step"));
        assertEquals(0, read("step/yesterday", "step"));
    }

    @Test
    public void negativeStepsAreRefused() {
        try {
            insert(-5);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    private void insert(int steps) {
        ContentValues values = new ContentValues();
        values.put("step", steps);
        resolver.insert(Uri.parse("content://com.brirevan.motion/step"), values);
    }

    private int read(String path, String column) {
        try (Cursor cursor = resolver.query(Uri.parse("content://com.brirevan.motion/" + path), null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex(column));
        }
    }
}
