package com.brirevan.clockwidget.provider;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.clockwidget.data.EventRefreshAdapter;
import com.brirevan.systemui.Screens;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Watch-face picker and capability query: the dial store asks whether dials may take taps
 * outside (content://com.brirevan.dialversion/support_out_click gives "1"), and its preview-update
 * broadcasts make the picker reload its list.
 */
@RunWith(RobolectricTestRunner.class)
public class DialVersionProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<EventRefreshAdapter> refreshes = new ArrayList<>();

    @Subscribe
    public void onRefresh(EventRefreshAdapter event) {
        refreshes.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void dialStoreQueriesAndRefreshesThePicker() throws Exception {
        try (Cursor cursor = app.getContentResolver().query(
                Uri.parse("content://com.brirevan.dialversion/support_out_click"), null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("1", cursor.getString(cursor.getColumnIndex("support_out_click")));
        }
        assertNull(app.getContentResolver().query(
                Uri.parse("content://com.brirevan.dialversion/other"), null, null, null, null));

        EventBus.getDefault().register(this);
        app.sendBroadcast(new Intent("com.brirevan.clockwidget.module.engine.update_preview"));
        app.sendBroadcast(new Intent("com.brirevan.customx.update_preview"));

        assertTrue(Screens.await(() -> refreshes.size() == 2));
    }
}
