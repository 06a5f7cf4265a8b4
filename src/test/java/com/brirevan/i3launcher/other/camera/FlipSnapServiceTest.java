package com.brirevan.i3launcher.other.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.SnapshotWindowManager;
import com.brirevan.i3launcher.WatermarkProviderUtil;
import com.brirevan.i3launcher.other.camera.snapshot.SnapshotLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * The flip-up snapshot camera: with the lid flipped up, the snapshot request shows the snapshot
 * window; with the lid closed it shows nothing. Its camera watermarks the photos while the camera
 * app's watermark switch is on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FlipSnapServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void fresh() throws Exception {
        Jobs.clearSingleton(SnapshotWindowManager.class, "instance");
        ReflectionHelpers.setStaticField(SnapshotWindowManager.class, "showing", false);
        ReflectionHelpers.setStaticField(FlipSnapService.class, "receiveSnapShot", false);
    }

    private static boolean snapshotShown() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof SnapshotLayout) {
                return true;
            }
        }
        return false;
    }

    private void flipSnap(boolean lidOpen) {
        // the hall sensor's state, as the watch's firmware reports it
        ShadowSystemProperties.override("persist.sys.hall.open", String.valueOf(lidOpen));
        Robolectric.buildService(FlipSnapService.class).create();
        app.sendBroadcast(new Intent(FlipSnapService.ACTION_SNAP_SHOT_SHOW));
    }

    @Test
    public void lidUpShowsTheSnapshotWindow() throws Exception {
        flipSnap(true);

        assertTrue(Jobs.idleUntil(FlipSnapServiceTest::snapshotShown));
        assertTrue(SnapshotWindowManager.isShowing());
    }

    @Test
    public void lidClosedShowsNothing() {
        flipSnap(false);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(snapshotShown());
    }

    @Test
    public void theCameraAppsWatermarkSwitchTurnedOnReadsOn() {
        Robolectric.setupContentProvider(WatermarkProvider.class, "com.brirevan.camera.provider.watermark");

        assertTrue(WatermarkProviderUtil.updateFunctionSwitch(app, true));
        assertTrue(WatermarkProviderUtil.queryFunctionSwitch(app));
    }

    /** The camera app's watermark provider (another app): its switch, off at first, kept in its database. */
    public static class WatermarkProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE watermark (watermark_switch INTEGER)");
            db.execSQL("INSERT INTO watermark VALUES (0)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return db.query("watermark", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return db.update("watermark", values, selection, selectionArgs);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
