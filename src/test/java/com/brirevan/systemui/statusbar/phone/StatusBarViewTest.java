package com.brirevan.systemui.statusbar.phone;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.i3launcher.BatteryMonitor;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.initservice.serve.helper.SignalHelper;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Status bar: pulling the home screen down opens the panel with the status bar, which shows the
 * battery level and tells other apps that it is showing.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusBarViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Home.stop();
        Screens.forget(BatteryMonitor.class, "sInstance");
    }

    @Test
    public void pullDownShowsTheStatusBar() throws Exception {
        // The battery monitor of this test's start-up reads the battery.
        Screens.forget(BatteryMonitor.class, "sInstance");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        HomeActivity home = Home.start().get();
        pullDown(home);

        StatusBarView bar = home.findViewById(R.id.status_bar_view);
        assertEquals("57", ((TextView) bar.findViewById(R.id.tv_battery_num)).getText().toString());
    }

    @Test
    public void mateModeAndBluetoothConnectionBroadcastsChangeTheBluetoothIcon() throws Exception {
        HomeActivity home = Home.start().get();
        pullDown(home);
        ImageView icon = home.findViewById(R.id.status_bar_view).findViewById(R.id.iv_bluetooth);
        assertEquals(View.GONE, icon.getVisibility());
        // the manifest's receiver gets them from the mate-mode app and from the system's Bluetooth stack
        Jobs.install("com.example.matemode", "com.example.matemode.Main");
        Context mate = app.createPackageContext("com.example.matemode", 0);
        Jobs.install("com.android.bluetooth", "com.android.bluetooth.Main");
        Context bluetooth = app.createPackageContext("com.android.bluetooth", 0);
        BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");

        // a connection before any mate-mode broadcast shows the Bluetooth image at its own size
        connection(bluetooth, phone, BluetoothAdapter.STATE_CONNECTING, BluetoothAdapter.STATE_CONNECTED);
        assertTrue(icon.isShown());
        assertEquals(R.drawable.ic_bluetooth, drawn(icon));
        assertEquals(icon.getDrawable().getIntrinsicWidth() + "x" + icon.getDrawable().getIntrinsicHeight(),
                icon.getWidth() + "x" + icon.getHeight());
        mate.sendBroadcast(new Intent(BluetoothHelper.ACTION_MATE_ON));
        Screens.idle(Duration.ofMillis(100));
        assertEquals(R.drawable.ic_bluetooth_mate, drawn(icon));
        mate.sendBroadcast(new Intent(BluetoothHelper.ACTION_MATE_OFF));
        Screens.idle(Duration.ofMillis(100));
        assertEquals(R.drawable.ic_bluetooth, drawn(icon));
        connection(bluetooth, phone, BluetoothAdapter.STATE_DISCONNECTING, BluetoothAdapter.STATE_DISCONNECTED);
        assertEquals(View.GONE, icon.getVisibility());
    }

    /** The drawable resource the image view shows, 0 for none. */
    private static int drawn(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The adapter's connection state change as the Bluetooth stack sends it, to every user, for BLUETOOTH_CONNECT. */
    private static void connection(Context bluetooth, BluetoothDevice device, int before, int now) {
        bluetooth.sendBroadcastAsUser(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, now)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, before)
                .addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY_BEFORE_BOOT),
                UserHandle.ALL, Manifest.permission.BLUETOOTH_CONNECT);
        Screens.idle(Duration.ofMillis(100));
    }

    @Test
    public void anAlarmAndAirplaneModeShowTheirIcons() throws Exception {
        // the signal helper listens to this test's app
        Screens.forget(SignalHelper.class, "INSTANCE");
        HomeActivity home = Home.start().get();
        pullDown(home);
        StatusBarView bar = home.findViewById(R.id.status_bar_view);

        // the alarm app has an alarm set; the system turns airplane mode on
        Jobs.install("com.brirevan.alarmclock", "com.brirevan.alarmclock.Main");
        app.createPackageContext("com.brirevan.alarmclock", 0).sendBroadcast(
                new Intent("com.brirevan.alarmclock.action.CLOCK_ACTION")
                        .putExtra("com.brirevan.alarmclock.key.CLOCK_STATE", true));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        app.createPackageContext("android", 0).sendBroadcast(
                new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));

        TextView operator = bar.findViewById(R.id.tv_telecom_operators);
        assertTrue(Screens.await(() -> "Airplane mode".contentEquals(operator.getText())));
        // the bar lays out what it shows
        Screens.idle(Duration.ofMillis(100));
        for (int id : new int[]{R.id.iv_alarm_clock, R.id.iv_airplane_mode}) {
            ImageView icon = bar.findViewById(id);
            assertTrue(icon.isShown());
            assertNotNull(icon.getDrawable());
            // an icon's size, not the bar's width
            assertEquals(icon.getDrawable().getIntrinsicWidth() + "x" + icon.getDrawable().getIntrinsicHeight(),
                    icon.getWidth() + "x" + icon.getHeight());
        }
    }

    /** A tip wider than the screen. */
    private static final String LONG_TIP = String.join("", Collections.nCopies(100, "Bluetooth headset connected. "));

    /** A tip wider than the screen scrolls for 5 s, then fades out and leaves the status bar. */
    @Test
    public void aLongTipFadesOutAfterItsScroll() throws Exception {
        StatusTipView tip = new StatusTipView(app);
        tip.showText(LONG_TIP, false);
        // 1 s of fade-in, 5 s of scrolling and 1 s of fade-out
        for (int i = 0; i < 30 && tip.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(View.GONE, tip.getVisibility());
    }

    /** A long tip shown while an earlier one scrolls stays up for its own 5 s of scrolling. */
    @Test
    public void aNewLongTipKeepsItsOwnScroll() throws Exception {
        StatusTipView tip = new StatusTipView(app);
        tip.showText(LONG_TIP, false);
        // 1 s of fade-in and 3 s of scrolling
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        tip.showText(LONG_TIP, false);
        // 1 s of fade-in and 3 s of the new tip's scrolling, in real time too
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(400);
        }
        assertEquals(View.VISIBLE, tip.getVisibility());
    }

    /** A finger pulls the panel down from the top of the home screen, and the status bar it opens shows. */
    private void pullDown(HomeActivity home) throws Exception {
        View root = home.findViewById(R.id.fvg_root);
        long down = SystemClock.uptimeMillis();
        float x = root.getWidth() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x,
                    5 + step * root.getHeight() / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, root.getHeight(), 0));
        Screens.idle(Duration.ofSeconds(1));
        assertTrue(Screens.await(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.brirevan.action.STATUS_BAR_SHOW".equals(sent.getAction()))));
    }
}
