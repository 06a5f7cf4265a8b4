package com.brirevan.initservice.provider.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemProperties;

import com.brirevan.initservice.OsTypeController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Watch-status provider: other apps read the watch's state as the type of
 * content://com.brirevan.watch.status.data/WatchDataProvider/...
 */
@RunWith(RobolectricTestRunner.class)
public class WatchDataProviderTest {

    private static String value(ContentResolver resolver, String path) {
        return resolver.getType(Uri.parse("content://com.brirevan.watch.status.data/WatchDataProvider/" + path));
    }

    @Test
    public void answersBatteryAndBindStateAndNullForUnservedPaths() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        SystemProperties.set("persist.sys.bindstatus", "true");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 47).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        long deadline = System.currentTimeMillis() + 30_000;
        while (!"47".equals(value(resolver, "battery/Level")) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("47", value(resolver, "battery/Level"));
        assertEquals("true", value(resolver, "battery/isCharging"));
        assertEquals("true", value(resolver, "battery/isPluggedIn"));
        assertEquals("true", value(resolver, "state/Bind"));
        assertEquals("false", value(resolver, "state/isClassMode"));
        assertNull(value(resolver, "state/isInWaterWatch"));
    }

    @Test
    public void answersWhetherTheWatchIsInPreschoolMode() {
        Application app = RuntimeEnvironment.getApplication();
        OsTypeController.setOsType(app, "preschool");
        assertEquals("true", value(app.getContentResolver(), "state/isPreschoolMode"));
    }
}
