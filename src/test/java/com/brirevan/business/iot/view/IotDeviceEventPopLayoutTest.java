package com.brirevan.business.iot.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brirevan.business.iot.BleHost;
import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.business.iot.bean.DbIotConfig;
import com.brirevan.i3launcher.BindDeviceDao;
import com.brirevan.i3launcher.IotTextConfigDao;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.i3launcher.module.iot.XtcIotReceiver;
import com.brirevan.initservice.TestWatch;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.utils.encode.JSONUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;


import java.util.Arrays;
import java.util.Collections;

/**
 * Device event pop: with Bluetooth on, a bound device's event (its work state running) pops up the
 * title and text configured for its model and step; without a configuration the texts are synced
 * from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class IotDeviceEventPopLayoutTest {

    private static final String MAC = "AA:BB:CC:DD:EE:03";
    private static final String DRYER = "AA:BB:CC:DD:EE:04";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.forget(PopWindowManager.class, "instance");
        PopWindowManager.getInstance(app);
        // The event receiver is registered once a process; this test's watch registers its own.
        ReflectionHelpers.setStaticField(XtcIotReceiver.class, "isWorkStateReceiverRegistered", false);
        BindDeviceDao.getInstance(app).insertBatch(Arrays.asList(bound("D3", MAC, "W1"),
                bound("D4", DRYER, "W2")));
        // The start-up registers the IoT receiver; then Bluetooth comes on.
        assertTrue(BleHost.awaitIotReceiver());
        app.sendBroadcast(new Intent("com.brirevan.i3launcher.ACTION_IOT_BT_ON"));
        TestWatch.settle();
        // The device events reach the watch once the receiver for them is in place.
        assertTrue(TestWatch.idleUntil(() -> ReflectionHelpers.<Boolean>getStaticField(XtcIotReceiver.class,
                "isWorkStateReceiverRegistered")));
    }

    @After
    public void tearDown() {
        PopWindowManager.releasePopWindowManager();
        BindDeviceDao.getInstance(app).deleteAll();
        WatchHost.backend().clear();
    }

    private static DbBindDevice bound(String id, String mac, String model) {
        DbBindDevice device = new DbBindDevice();
        device.setId(id);
        device.setMac(mac);
        device.setModel(model);
        return device;
    }

    /** The device reports work state 1 (running), step 1. */
    private void deviceRuns(String mac, String model) {
        app.sendBroadcast(new Intent("ACTION_WORK_STATE_CHANGE").putExtra("EXTRA_MAC_ADDRESS", mac)
                .putExtra("EXTRA_DEVICE_MODEL", model).putExtra("EXTRA_WORK_STATE_CHANGE_DATA", new byte[]{0, 0, 1, 1}));
    }

    private IotDeviceEventPopLayout pop() {
        return ReflectionHelpers.getField(PopWindowManager.getInstance(app), "iotDeviceEventPopLayout");
    }

    @Test
    public void runningDevicePopsUpItsConfiguredText() {
        IotTextConfigDao.getInstance().insertBatch(Collections.singletonList(JSONUtil.fromJSON(
                "{\"model\":\"W1\",\"type\":1,\"step\":1,\"title\":\"Washing\",\"content\":\"Done soon\"}",
                DbIotConfig.class)));

        deviceRuns(MAC, "W1");

        assertTrue(TestWatch.idleUntil(() -> pop() != null && pop().getParent() != null
                && "Washing".equals(((TextView) pop().findViewById(R.id.tv_event_iot)).getText().toString())));
        assertEquals("Done soon", ((TextView) pop().findViewById(R.id.tv_content_bottom)).getText().toString());
    }

    @Test
    public void missingTextIsSyncedFromTheServer() throws Exception {
        String request = "POST /iot-service/config/getTextConfigByModel";
        // A device repeats its state while it runs; the watch asks the server on one of them.
        for (int i = 0; i < 3 && WatchHost.backend().getBody(request) == null; i++) {
            deviceRuns(DRYER, "W2");
            TestWatch.idleUntil(() -> WatchHost.backend().getBody(request) != null, 5000);
        }
        String body = WatchHost.backend().getBody(request);
        assertNotNull(body);
        assertTrue(body, body.contains("W2"));
    }
}
