package com.brirevan.i3launcher;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;

import com.brirevan.antiaddiction.anti.view.AntiAddSecretCodeActivity;
import com.brirevan.business.iot.view.webview.WebActivity;
import com.brirevan.clockwidget.module.newwallpaper.AllWallpaperService;
import com.brirevan.i3launcher.develop.config.view.ConfigActivity;
import com.brirevan.i3launcher.flash.FlashLightActivity;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.i3launcher.other.contact.service.ContactDialerService;
import com.brirevan.i3launcher.other.telecomvolteremind.VolteReminderActivity;
import com.brirevan.i3launcher.status.battery.monitor.reciver.BatteryMonitorReceiver;
import com.brirevan.initservice.other.view.OSTypeConfigActivity;
import com.brirevan.themelib.server.themeServer.ThemeChangeReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the system must find to start each job: every route the manifest gives, started with the
 * intent its sender sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestRoutingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetClockState() {
        ClockState.getInstance(app).setClockShown(false);
        ClockStateManager.getInstance(app).setClockOn(false);
    }

    private List<String> receiversOf(String action) {
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(new Intent(action), 0)) {
            names.add(info.activityInfo.name);
        }
        return names;
    }

    private String activityFor(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null ? null : info.activityInfo.name;
    }

    /**
     * The settings app's secret code, routed as the system does: the manifest's filters (action,
     * scheme and host) pick the receiver, which the system creates and calls.
     */
    private Intent secretCode(String code) throws Exception {
        Intent intent = new Intent("com.brirevan.setting.SECRET_CODE",
                Uri.parse("setting_secret_code://" + code));
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor()
                    .newInstance()).onReceive(app, intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void secretCodesOpenTheirScreensFromTheReceivers() throws Exception {
        assertEquals(AntiAddSecretCodeActivity.class.getName(),
                secretCode("07691233").getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(ConfigActivity.class.getName(), activityFor(secretCode("7583")));
        assertEquals(OSTypeConfigActivity.class.getName(), activityFor(secretCode("7523")));
        assertNull(secretCode("1234"));
    }

    @Test
    public void receiversStartTheirScreensWithoutANewTask() {
        // Target 27 lets a receiver start an activity without FLAG_ACTIVITY_NEW_TASK.
        app.sendBroadcast(new Intent("com.brirevan.i3launcher.action.BIRTHDAY_ENTRANCE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeChangesReachTheThemeReceiver() {
        String[] actions = {"com.brirevan.i3launcher.action.ICON_CHANGE",
                "com.brirevan.i3launcher.action.BACKGROUND_CHANGE",
                "com.brirevan.i3launcher.action.THEME_PACK_CHANGE",
                "com.brirevan.i3launcher.action.CHARGE_ANIM_CHANGE",
                "com.brirevan.setting.action.CLOCK_CHANGE",
                "com.brirevan.dialstore.action.CLOCK_CHANGE",
                "com.brirevan.dialstore.action.REMOVE_DIAL_CACHE"};
        for (String action : actions) {
            assertTrue(action, receiversOf(action).contains(ThemeChangeReceiver.class.getName()));
        }
    }

    @Test
    public void bootAndShutdownReachTheBatteryMonitor() {
        assertTrue(receiversOf(Intent.ACTION_BOOT_COMPLETED).contains(BatteryMonitorReceiver.class.getName()));
        assertTrue(receiversOf(Intent.ACTION_SHUTDOWN).contains(BatteryMonitorReceiver.class.getName()));
    }

    @Test
    public void alarmClockRingAndStopReachBothAlarmReceivers() {
        app.sendBroadcast(new Intent("com.brirevan.alarmclock.action.ALARM_VIEW_SHOWING"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ClockState.getInstance(app).isClockShown());
        assertTrue(ClockStateManager.getInstance(app).isClockOn());

        app.sendBroadcast(new Intent("com.brirevan.workplan.ring.stop"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, ClockState.getInstance(app).isClockShown());
        assertEquals(false, ClockStateManager.getInstance(app).isClockOn());
    }

    @Test
    public void flashlightTileAndVolteReminderFindTheirActivities() {
        // The intent that FlashlightCompat.openFlashlightPage starts, as the quick-settings tile does.
        assertEquals(FlashLightActivity.class.getName(),
                activityFor(new Intent(FlashLightActivity.ACTION_FLASH_LIGHT)));
        assertEquals(VolteReminderActivity.class.getName(),
                activityFor(new Intent("com.brirevan.volte.VolteReminderActivity")));
    }

    @Test
    public void negativeScreenShowsTheWidgetInstallPrompt() throws Exception {
        ShadowSystemProperties.override("persist.sys.bindstatus", "true");
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        new NegativeScreenHelper().showNegativeScreen(home.getSupportFragmentManager(), R.id.fl_pull_up);

        app.sendBroadcast(new Intent("ACTION_SHOW_INSTALL_DIALOG")
                .putExtra("packageName", "com.example.game").putExtra("showInstallName", "Game"));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void wallpaperPickerFindsOnlyTheWallpaperService() {
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("android.service.wallpaper.WallpaperService"), 0);
        assertEquals(1, services.size());
        assertEquals(AllWallpaperService.class.getName(), services.get(0).serviceInfo.name);
    }

    @Test
    public void dialerAppCanBindTheContactDialer() throws Exception {
        PackageManager pm = app.getPackageManager();
        assertTrue(pm.getServiceInfo(new ComponentName(app, ContactDialerService.class), 0).exported);
        assertNotNull(pm.getPermissionInfo("com.brirevan.contact.dialer.PERMISSION_CONNECTION", 0));

        IBinder[] bound = new IBinder[1];
        assertTrue(app.bindService(new Intent().setClassName(app, ContactDialerService.class.getName()),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        bound[0] = service;
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(bound[0]);
    }
}
