package com.brirevan.business.iot.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.brirevan.business.iot.BleHost;
import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.i3launcher.BindDeviceDao;
import com.brirevan.i3launcher.RxTimerUtil;
import com.brirevan.initservice.TestWatch;
import com.brirevan.iot.server.XtcBleService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * "Touch to connect": touching a bound device to the watch connects it, and its page opens in the
 * device manager.
 */
@RunWith(RobolectricTestRunner.class)
public class IotTouchActivityTest {

    private static final String MAC = "AA:BB:CC:DD:EE:05";
    private final Application app = RuntimeEnvironment.getApplication();
    private XtcBleService ble;

    @Before
    public void setUp() {
        ble = BleHost.install();
        DbBindDevice pen = new DbBindDevice();
        pen.setId("D5");
        pen.setMac(MAC);
        pen.setModel("P1");
        BindDeviceDao.getInstance(app).insertBatch(Collections.singletonList(pen));
        ResolveInfo page = new ResolveInfo();
        page.activityInfo = new ActivityInfo();
        page.activityInfo.packageName = "com.brirevan.devicemanager";
        page.activityInfo.name = "com.brirevan.devicemanager.DeviceActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("xtc.iot.intent.action.DEVICE_APP"), page);
    }

    @After
    public void tearDown() {
        RxTimerUtil.cancelTimer();
        BindDeviceDao.getInstance(app).deleteAll();
        BleHost.reset();
    }

    @Test
    public void touchedDeviceConnectsAndItsPageOpens() {
        // The pen is held to the watch: in range, with a strong signal.
        ble.inRange(BleHost.device(MAC, "P1"));

        IotTouchActivity touch = Robolectric.buildActivity(IotTouchActivity.class).setup().get();

        assertTrue(TestWatch.idleUntil(() -> touch.isFinishing()));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("xtc.iot.intent.action.DEVICE_APP", opened.getAction());
        assertEquals(MAC, opened.getStringExtra("key_mac"));
        assertEquals(Collections.singletonList(MAC), ble.getConnects());
    }
}
