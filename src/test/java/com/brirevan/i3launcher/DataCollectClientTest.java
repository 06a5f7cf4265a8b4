package com.brirevan.i3launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.brirevan.dataservice.DataProvideService;
import com.brirevan.dataservice.api.domain.DataPoint;
import com.brirevan.initservice.TestWatch;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.utils.storage.SharedManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * Data points from the data service: after the time zone changed by itself and the watch restarted
 * into it, the launcher asks the data service for the city's welcome (type 235) and shows it; a
 * watch without the data service shows the general tip.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCollectClientTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DataProvideService dataService = new DataProvideService();

    @Before
    public void setUp() {
        // The launcher's pop windows and preferences, as this test's Application builds them.
        Screens.forget(PopWindowManager.class, "instance");
        Screens.forget(SharedManager.class, "instance");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        PopWindowManager.releasePopWindowManager();
    }

    /** The watch's DataService app is installed. */
    private void installDataService() {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.brirevan.dataservice";
        info.serviceInfo.name = "com.brirevan.dataservice.DataProvideService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DataProvideService.ACTION), info);
        // Only the binding of this service gets it (the home screen binds others, the wallpaper's).
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(DataProvideService.ACTION).setClassName(info.serviceInfo.packageName, info.serviceInfo.name),
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), dataService);
    }

    /** The time zone changes by itself, and the watch restarts into it. */
    private void automaticZoneChangeAndRestart() {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo"));
        TestWatch.settle();
        // The tip comes 5 s after the boot.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    private String tip() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification tip = shadowOf(notifications).getNotification(9003);
        return tip == null ? null : String.valueOf(tip.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void cityWelcomeAfterTheTimeZoneChangedByItself() {
        installDataService();
        // The watch's location app has found the city (its name in field 3).
        dataService.provide(new DataPoint.Builder().setDataType(235).setDataSource("com.brirevan.location")
                .setStartAndEndTime(System.currentTimeMillis()).putStringValue(3, "Tokyo").build());

        automaticZoneChangeAndRestart();

        assertTrue(String.valueOf(tip()), TestWatch.idleUntil(() -> tip() != null && tip().contains("Tokyo")));
    }

    @Test
    public void withoutTheDataServiceTheGeneralTipIsShown() {
        automaticZoneChangeAndRestart();

        String general = app.getString(R.string.string_time_zone_talk);
        assertTrue(String.valueOf(tip()), TestWatch.idleUntil(() -> general.equals(tip())));
    }
}
