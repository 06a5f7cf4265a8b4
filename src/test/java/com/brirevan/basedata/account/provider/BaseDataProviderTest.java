package com.brirevan.basedata.account.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.WatchAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Other apps read the watch's identity: the account row through the authority-level queries and
 * single values through getType; the account provider reads and changes the row.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDataProviderTest {

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        tearDown();
        DbWatchAccount account = new DbWatchAccount();
        account.setWatchId("W900");
        account.setName("Xiaofang");
        account.setNumber("13800000000");
        new DatabaseDao<>(context, DbWatchAccount.class, "i3launcher.db").insert(account);
    }

    @After
    public void tearDown() {
        new DatabaseDao<>(context, DbWatchAccount.class, "i3launcher.db").deleteAll();
        WatchAccountManager.getInstance(context).refreshLocalWatchAccount();
    }

    @Test
    public void authorityQueriesGiveTheAccountWithoutASortOrder() {
        for (String level : new String[]{"low_authorities", "normal_authorities", "high_authorities"}) {
            try (Cursor cursor = resolver.query(Uri.parse("content://com.brirevan.provider/" + level),
                    null, null, null, null)) {
                cursor.moveToFirst();
                assertEquals("W900", cursor.getString(cursor.getColumnIndexOrThrow("watchId")));
                assertEquals("Xiaofang", cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        }
    }

    @Test
    public void singleValuesAndAccountChanges() {
        assertEquals("Xiaofang", resolver.getType(Uri.parse("content://com.brirevan.provider/BaseDataProvider/name/1")));
        assertEquals("true", resolver.getType(Uri.parse("content://com.brirevan.provider/BaseDataProvider/chargingRing/1")));
        assertEquals("false", resolver.getType(Uri.parse("content://com.brirevan.provider/BaseDataProvider/simLock/1")));
        assertEquals("false", resolver.getType(Uri.parse("content://com.brirevan.launcher.sim.provider/sim_card_lock")));

        Uri item = Uri.parse("content://com.brirevan.initservice.watchaccount/item");
        ContentValues values = new ContentValues();
        values.put("name", "Xiaoli");
        assertEquals(1, resolver.update(item, values, "watchId=?", new String[]{"W900"}));
        try (Cursor cursor = resolver.query(item, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("Xiaoli", cursor.getString(cursor.getColumnIndexOrThrow("name")));
        }
        assertEquals("Xiaoli", resolver.getType(Uri.parse("content://com.brirevan.provider/BaseDataProvider/name/1")));
    }

    @Test
    public void simTypeIsGivenThroughGetType() {
        assertEquals("1", resolver.getType(Uri.parse("content://com.brirevan.provider/BaseDataProvider/simType/1")));
    }
}
