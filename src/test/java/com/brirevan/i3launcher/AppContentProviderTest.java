package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.brirevan.more.data.dao.DbApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launcher's app table for other apps: content://com.brirevan.i3launcher/app, sorted by
 * position, lists the installed apps in the order of their icons.
 */
@RunWith(RobolectricTestRunner.class)
public class AppContentProviderTest {

    @Test
    public void appsComeInIconOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Jobs.home();
        for (String installed : new String[]{"com.example.paint", "com.example.chess"}) {
            Jobs.install(installed, installed + ".Main");
            Jobs.packageChanged(Intent.ACTION_PACKAGE_ADDED, installed);
        }
        AppServeImpl apps = AppServeImpl.getInstance(app);
        assertTrue(Jobs.idleUntil(() -> apps.getAppByPackage("com.example.paint") != null
                && apps.getAppByPackage("com.example.chess") != null));
        // The later stored icon is moved in front of the other, as a drag on the home screen does.
        DbApp paint = apps.getAppByPackage("com.example.paint");
        DbApp chess = apps.getAppByPackage("com.example.chess");
        DbApp first = paint.getId() < chess.getId() ? paint : chess;
        DbApp second = first == paint ? chess : paint;
        Long position = first.getPosition();
        first.setPosition(second.getPosition());
        second.setPosition(position);
        apps.saveApp(first);
        apps.saveApp(second);

        List<String> listed = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(AppContract.CONTENT_URI, null, null, null,
                AppContract.COLUMN_POSITION + " ASC")) {
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(cursor.getColumnIndexOrThrow(AppContract.COLUMN_PACKAGE_NAME));
                if (packageName.startsWith("com.example.")) {
                    listed.add(packageName);
                }
            }
        }
        assertEquals(Arrays.asList(second.getPackageName(), first.getPackageName()), listed);
    }
}
