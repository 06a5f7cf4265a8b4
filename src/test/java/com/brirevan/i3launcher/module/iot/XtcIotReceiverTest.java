package com.brirevan.i3launcher.module.iot;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemProperties;
import android.view.View;

import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.business.iot.view.IotDeviceEventPopLayout;
import com.brirevan.business.iot.view.IotDevicePopLayout;
import com.brirevan.i3launcher.BindDeviceDao;
import com.brirevan.i3launcher.GuideSharedPrefs;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.utils.storage.SharedManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * IoT devices near and bound to the watch, as the IoT service and the devices' Bluetooth link
 * announce them to the launcher (receiver registered at start-up).
 */
@RunWith(RobolectricTestRunner.class)
public class XtcIotReceiverTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The receiver is registered by a start-up task of the launcher.
        assertTrue(await(() -> {
            for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
                if (registered.getBroadcastReceiver() instanceof XtcIotReceiver) {
                    return true;
                }
            }
            return false;
        }));
        // The pop-up manager and the pops' "showing" flags are process-wide; this process has none up.
        ((AtomicReference<?>) ReflectionHelpers.getStaticField(PopWindowManager.class, "instance")).set(null);
        IotDevicePopLayout.setIsShowingCloseDiscovery(false);
        // So are the device-link receivers that a Bluetooth start registers once per process.
        ReflectionHelpers.setStaticField(XtcIotReceiver.class, "isWorkStateReceiverRegistered", false);
        ReflectionHelpers.setStaticField(XtcIotReceiver.class, "workStateReceiver", null);
        ReflectionHelpers.setStaticField(XtcIotReceiver.class, "isBtConnectReceiverRegistered", false);
        ReflectionHelpers.setStaticField(XtcIotReceiver.class, "btConnectReceiver", null);
        ReflectionHelpers.setStaticField(XtcIotReceiver.class, "isPopEnabled", true);
        // The watch is unlocked.
        SystemProperties.set("sys.unlock.attach", "false");
        // The IoT guide's records live in the preference store, kept per process with its first Application.
        ReflectionHelpers.setStaticField(SharedManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(SharedManager.class, "instance", null);
        BindDeviceDao.getInstance(app).deleteAll();
        IotDevicePopLayout.setIsShowingCloseDiscovery(false);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The receiver works on a background thread; this lets it and the main looper run. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    private boolean windowShown(Class<? extends View> type) {
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (type.isInstance(window)) {
                return true;
            }
        }
        return false;
    }

    private static Intent nearby() {
        return new Intent("xtc.iot.action.POP_SHOW")
                .putExtra("key_start_h5_bean", "{\"mac\":\"AA:BB:CC:00:00:01\",\"model\":\"S10\",\"deviceName\":\"Pen\"}");
    }

    @Test
    public void nearbyDeviceIsOfferedInAPopup() throws Exception {
        send(nearby());

        assertTrue(await(() -> windowShown(IotDevicePopLayout.class)));
    }

    @Test
    public void noPopupWhileTheWatchIsLost() throws Exception {
        SystemProperties.set("persist.sys.watchlossstatus", "true");

        send(nearby());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(windowShown(IotDevicePopLayout.class));
    }

    @Test
    public void firstBindAndThenANewKindOfDeviceAreRecorded() throws Exception {
        send(new Intent("xtc.iot.action.BIND_DEVICE").putExtra("key_model", "E02"));
        assertTrue(await(() -> GuideSharedPrefs.getBindTimes(app) == 1));
        assertFalse(GuideSharedPrefs.isNewCategoryBound(app));

        send(new Intent("xtc.iot.action.BIND_DEVICE").putExtra("key_model", "S10"));

        // The flag is written before the model list.
        assertTrue(await(() -> GuideSharedPrefs.isNewCategoryBound(app) && GuideSharedPrefs.getModelList(app).size() == 2));
    }

    private void bindPen() {
        DbBindDevice pen = new DbBindDevice();
        pen.setId("dev-1");
        pen.setModel("S10");
        pen.setMac("AA:BB:CC:00:00:01");
        BindDeviceDao.getInstance(app).insertBatch(Collections.singletonList(pen));
    }

    @Test
    public void unbindRemovesTheDevice() throws Exception {
        bindPen();

        send(new Intent("xtc.iot.action.UNBIND_DEVICE").putExtra("key_id", "dev-1"));

        assertTrue(await(() -> BindDeviceDao.getInstance(app).queryById("dev-1") == null));
    }

    @Test
    public void runningEventOfABoundDeviceShowsItsEventPopup() throws Exception {
        bindPen();
        send(new Intent("com.brirevan.i3launcher.ACTION_IOT_BT_ON"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        send(new Intent("ACTION_WORK_STATE_CHANGE").putExtra("EXTRA_DEVICE_MODEL", "S10")
                .putExtra("EXTRA_MAC_ADDRESS", "AA:BB:CC:00:00:01")
                .putExtra("EXTRA_WORK_STATE_CHANGE_DATA", new byte[]{0, 0, 1, 2}));

        assertTrue(await(() -> windowShown(IotDeviceEventPopLayout.class)));
    }

    @Test
    public void deviceNotificationTapOpensTheDevicePageOnlyForABoundDevice() throws Exception {
        ResolveInfo page = new ResolveInfo();
        page.activityInfo = new ActivityInfo();
        page.activityInfo.packageName = "com.brirevan.devicemanager";
        page.activityInfo.name = "com.brirevan.devicemanager.DeviceActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("xtc.iot.intent.action.DEVICE_APP"), page);
        Intent tap = new Intent("xtc.iot.action.IM_NOTIFICATION_CLICK")
                .putExtra("key_start_h5_bean", "{\"mac\":\"AA:BB:CC:00:00:01\",\"model\":\"S10\",\"id\":\"dev-1\"}");

        send(tap);
        assertTrue(await(() -> "This device is not bound to the watch".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(app).getNextStartedActivity());

        bindPen();
        send(tap);
        assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("xtc.iot.intent.action.DEVICE_APP", opened.getAction());
        assertEquals("AA:BB:CC:00:00:01", opened.getStringExtra("key_mac"));
        assertEquals(101, opened.getIntExtra("intent_flag", 0));
    }
}
