package com.brirevan.business.iot.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brirevan.business.iot.BleHost;
import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.i3launcher.BindDeviceDao;
import com.brirevan.initservice.TestWatch;
import com.brirevan.iot.server.XtcBleService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Auto-reconnect: when the data center reports a device's classic BT link up, a bound device is
 * connected over BLE too; an unknown one is left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class BtConnectReceiverTest {

    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private XtcBleService ble;

    @Before
    public void setUp() {
        ble = BleHost.install();
        ble.inRange(BleHost.device(MAC, "Z1"));
        DbBindDevice bound = new DbBindDevice();
        bound.setId("D1");
        bound.setMac(MAC);
        bound.setModel("Z1");
        BindDeviceDao.getInstance(RuntimeEnvironment.getApplication()).insertBatch(Collections.singletonList(bound));
    }

    @After
    public void tearDown() {
        BindDeviceDao.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
        BleHost.reset();
    }

    private static void btConnected(String mac) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.brirevan.datacenter.ACTION_IOT_BT_CONNECTED").putExtra("EXTRA_MAC_ADDRESS", mac));
    }

    @Test
    public void boundDeviceIsConnectedOverBle() {
        btConnected(MAC);
        assertTrue(TestWatch.idleUntil(() -> ble.getConnects().contains(MAC)));
    }

    @Test
    public void unknownDeviceIsLeftAlone() {
        btConnected("AA:BB:CC:DD:EE:99");
        btConnected("");
        TestWatch.settle();
        assertEquals(Collections.emptyList(), ble.getConnects());
    }
}
