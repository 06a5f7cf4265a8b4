package com.brirevan.business.iot.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;

import com.brirevan.business.iot.BleHost;
import com.brirevan.business.iot.bean.DbIotDeviceInfo;
import com.brirevan.client.response.BleScanResponse;
import com.brirevan.i3launcher.BindDeviceDao;
import com.brirevan.i3launcher.BleClientManager;
import com.brirevan.i3launcher.IotDeviceInfoDao;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.iot.server.XtcBleService;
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

import java.time.Duration;
import java.util.Collections;

/**
 * Nearby-device pop: a device found close by pops up; a tap binds it at the server and connects
 * it over BLE, and then its page opens (or, without the device manager, the install guide). A
 * dismissed device is not offered again until it restarts.
 */
@RunWith(RobolectricTestRunner.class)
public class IotDevicePopLayoutTest {

    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private final Application app = RuntimeEnvironment.getApplication();
    private XtcBleService ble;

    @Before
    public void setUp() {
        // The launcher's pop windows, up from its start.
        Screens.forget(PopWindowManager.class, "instance");
        PopWindowManager.getInstance(app);
        IotDevicePopLayout.setIsShowingCloseDiscovery(false);
        ble = BleHost.install();
        ble.inRange(BleHost.device(MAC, "Z1"));
        IotDeviceInfoDao.getInstance(app).insertBatch(Collections.singletonList(
                JSONUtil.fromJSON("{\"model\":\"Z1\",\"name\":\"Band Z1\"}", DbIotDeviceInfo.class)));
    }

    @After
    public void tearDown() {
        PopWindowManager.releasePopWindowManager();
        IotDevicePopLayout.setIsShowingCloseDiscovery(false);
        BindDeviceDao.getInstance(app).deleteAll();
        BleHost.reset();
        WatchHost.backend().clear();
    }

    private IotDevicePopLayout pop() {
        return ReflectionHelpers.getField(PopWindowManager.getInstance(app), "iotDevicePopLayout");
    }

    private void found() {
        assertTrue(BleHost.awaitIotReceiver());
        app.sendBroadcast(new Intent("xtc.iot.action.POP_SHOW").putExtra("key_random", 1)
                .putExtra("key_start_h5_bean", "{\"mac\":\"" + MAC + "\",\"model\":\"Z1\",\"deviceName\":\"Band Z1\"}"));
        assertTrue(TestWatch.idleUntil(() -> pop() != null && pop().getParent() != null));
    }

    @Test
    public void tapBindsConnectsAndOpensTheGuide() throws Exception {
        WatchHost.backend().answer("/iot-service/watchiot/binding", "{\"bindingStatus\":1,\"id\":\"D1\",\"mac\":\""
                + MAC + "\",\"model\":\"Z1\",\"name\":\"Band Z1\",\"watchH5Url\":\"http://127.0.0.1/z1\"}");
        found();

        pop().findViewById(R.id.cl_device_pop_layout).performClick();

        String body = WatchHost.awaitRequest("POST /iot-service/watchiot/binding");
        assertNotNull(body);
        assertTrue(body, body.contains(MAC));
        assertTrue(TestWatch.idleUntil(() -> ble.getConnects().contains(MAC)));
        // Connected: the pop says so, then leaves for the device manager's install guide.
        Intent opened = null;
        for (int i = 0; i < 50 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(600);
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(GuideInstallActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, TestWatch.sent("xtc.iot.action.BIND_DEVICE").size());
    }

    @Test
    public void deviceBoundToAnotherWatchIsRefused() throws Exception {
        WatchHost.backend().answer("/iot-service/watchiot/binding", "{\"bindingStatus\":3}");
        found();

        pop().findViewById(R.id.cl_device_pop_layout).performClick();

        assertNotNull(WatchHost.awaitRequest("POST /iot-service/watchiot/binding"));
        TestWatch.settle();
        assertTrue(ble.getConnects().isEmpty());
        assertTrue(TestWatch.idleUntil(() -> Integer.valueOf(1).equals(BleClientManager.getDismissTimes().get(MAC))));
    }

    /** Bluetooth comes on: the launcher scans for devices close by. */
    private void bluetoothOn() {
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_TURNING_ON)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
    }

    @Test
    public void dismissedDeviceIsNotOfferedAgainUntilItRestarts() throws Exception {
        // A bound watch with IoT scanning (switch 2862).
        TestWatch.moduleSwitch(2862, true, null);
        SystemProperties.set("persist.sys.bindstatus", "true");
        try {
            assertTrue(BleHost.awaitIotReceiver());
            bluetoothOn();
            assertTrue(TestWatch.idleUntil(() -> pop() != null && pop().getParent() != null));

            // Tapped aside: dismissed for this run of the device (its start count 1).
            pop().findViewById(R.id.fl_root).performClick();
            assertTrue(TestWatch.idleUntil(() -> Integer.valueOf(1).equals(BleClientManager.getDismissTimes().get(MAC))));
            bluetoothOn();
            assertFalse(TestWatch.idleUntil(() -> TestWatch.sent("xtc.iot.action.POP_SHOW").size() > 1, 1000));

            // The device restarts (start count 2): offered again.
            ble.inRange(new BleScanResponse("", MAC, "Band Z1", "Z1", "1.0", -40, 0, 2, 7936, 7936, 2));
            bluetoothOn();
            assertTrue(TestWatch.idleUntil(() -> TestWatch.sent("xtc.iot.action.POP_SHOW").size() == 2));
        } finally {
            TestWatch.clearSwitches();
        }
    }
}
