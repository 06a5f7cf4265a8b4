package com.brirevan.bigdata.report.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.brirevan.i3launcher.ReportDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Apps hand their behaviour records to the big-data provider: records with a function name are
 * stored, the rest dropped; a delete without selection clears the store.
 */
@RunWith(RobolectricTestRunner.class)
public class UserBehaviorProviderTest {

    static final Uri RECORDS = Uri.parse("content://com.brirevan.i3launcher.userbehavior/userbehavior");

    @After
    public void tearDown() {
        ReportDao.getInstance().clearAll();
    }

    @Test
    public void recordsWithAFunctionNameAreStored() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ReportDao.getInstance().clearAll();

        assertEquals("1", resolver.insert(RECORDS, record("AppIconClick")).getLastPathSegment());
        assertEquals("0", resolver.insert(RECORDS, new ContentValues()).getLastPathSegment());
        assertEquals(2, resolver.bulkInsert(RECORDS, new ContentValues[]{
                record("WatchScreenOn"), new ContentValues(), record("AppIconClick")}));
        assertEquals(3, ReportDao.getInstance().getCount());

        assertEquals(0, resolver.delete(RECORDS, "functionName=?", new String[]{"AppIconClick"}));
        assertEquals(1, resolver.delete(RECORDS, null, null));
        assertEquals(0, ReportDao.getInstance().getCount());
    }

    static ContentValues record(String functionName) {
        ContentValues values = new ContentValues();
        values.put("functionName", functionName);
        values.put("packageName", "com.brirevan.i3launcher");
        values.put("trigTime", System.currentTimeMillis());
        return values;
    }
}
