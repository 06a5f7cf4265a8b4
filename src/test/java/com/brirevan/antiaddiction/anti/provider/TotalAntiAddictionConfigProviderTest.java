package com.brirevan.antiaddiction.anti.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.i3launcher.AntiAddictionPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Other apps read the anti-addiction summary: the stored limit (minutes, "no limit" as a whole
 * day), the switch and the used time.
 */
@RunWith(RobolectricTestRunner.class)
public class TotalAntiAddictionConfigProviderTest {

    private static final Uri LIST = Uri.parse("content://com.brirevan.i3launcher.anti.config/antiAddictionConfig");

    @Test
    public void summaryRowFollowsTheStoredLimits() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        AntiAddictionPrefs.saveAntiAddictionDuration(context, 90);
        AntiAddictionPrefs.saveAntiAddictionSwitch(context, 1);
        AntiAddictionPrefs.saveUsedDurationProperty(35);
        assertRow(resolver, LIST, 90, 1, 35);
        assertRow(resolver, Uri.withAppendedPath(LIST, "3"), 90, 1, 35);

        AntiAddictionPrefs.saveAntiAddictionDuration(context, -1);
        assertRow(resolver, LIST, 24 * 60, 1, 35);
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownPathIsRefused() {
        RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.brirevan.i3launcher.anti.config/other"), null, null, null, null);
    }

    private static void assertRow(ContentResolver resolver, Uri uri, long limit, int open, long used) {
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(limit, cursor.getLong(cursor.getColumnIndex("antiDuration")));
            assertEquals(open, cursor.getInt(cursor.getColumnIndex("isOpen")));
            assertEquals(used, cursor.getLong(cursor.getColumnIndex("totalDuration")));
        }
    }
}
