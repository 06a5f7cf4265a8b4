package com.brirevan.sporthealth.legacy;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Legacy health-data providers: apps that still use the old authorities reach the data center's
 * providers, path and values unchanged, for heart rate, sport summary and sensor data.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartRateContentProviderTest {

    /** The data center app's provider, as far as these calls need it: it records what it gets. */
    public static class DataCenter extends ContentProvider {
        static final List<String> CALLS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            CALLS.add("query " + uri);
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            cursor.addRow(new Object[]{72});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            CALLS.add("insert " + uri + " " + values.getAsInteger("value"));
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void oldAuthoritiesReachTheDataCenter() {
        DataCenter.CALLS.clear();
        for (String name : new String[]{"heartrate", "sportsummary", "xtcsensor"}) {
            Robolectric.setupContentProvider(DataCenter.class, "com.brirevan.datacenter." + name);
        }
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("value", 72);

        resolver.insert(Uri.parse("content://com.brirevan.heartrate/records"), values);
        try (Cursor cursor = resolver.query(Uri.parse("content://com.brirevan.sportsummary/today"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(72, cursor.getInt(0));
        }
        resolver.query(Uri.parse("content://com.brirevan.xtcsensor/wear"), null, null, null, null);

        assertEquals("insert content://com.brirevan.datacenter.heartrate/records 72", DataCenter.CALLS.get(0));
        assertEquals("query content://com.brirevan.datacenter.sportsummary/today", DataCenter.CALLS.get(1));
        assertEquals("query content://com.brirevan.datacenter.xtcsensor/wear", DataCenter.CALLS.get(2));
    }
}
