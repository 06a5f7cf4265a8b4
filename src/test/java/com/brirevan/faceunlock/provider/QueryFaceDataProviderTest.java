package com.brirevan.faceunlock.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.i3launcher.FaceUnlockManager;
import com.brirevan.systemui.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Face-unlock status for the settings app (content://com.brirevan.faceunlock.queryFaceData): the
 * enrolled flag reads back; the switch is stored, but reads on only on a model with face unlock,
 * which this watch (no model named) isn't, so it and the visibility stay 0.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryFaceDataProviderTest {

    private static final String BASE = "content://com.brirevan.faceunlock.queryFaceData/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() {
        Screens.forget(FaceUnlockManager.class, "instance");
    }

    @Test
    public void enrolledFlagAndSwitchGatedBySdk() {
        FaceUnlockManager.getInstance(RuntimeEnvironment.getApplication()).setEnrollFaceData(true);
        assertEquals(1, read("query_face_data"));

        ContentValues on = new ContentValues();
        on.put("face_unlock_switch", true);
        assertEquals(1, resolver.update(Uri.parse(BASE + "query_face_unlock_switch"), on, null, null));

        assertEquals(0, read("query_face_unlock_switch"));
        assertEquals(0, read("query_face_unlock_switch_v2"));
        assertEquals(0, read("query_face_unlock_visible"));
        assertNull(resolver.query(Uri.parse(BASE + "other"), null, null, null, null));
    }

    private int read(String path) {
        try (Cursor cursor = resolver.query(Uri.parse(BASE + path), null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
