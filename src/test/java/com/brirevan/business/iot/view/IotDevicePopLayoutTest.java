package com.brirevan.business.iot.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirevan.business.iot.BleHost;
import com.brirevan.business.iot.bean.DbIotDeviceInfo;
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
 * it over BLE, and then its page opens (or, without the device manager, the install guide).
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
            Thread.sleep(20);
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
}
