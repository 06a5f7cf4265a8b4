package com.brirevan.headset;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.pm.PackageManager;
import android.os.SystemProperties;

import com.brirevan.headset.entity.DbHeadsetDecibel;
import com.brirevan.i3launcher.ByteUtils;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.HeadsetDataService;
import com.brirevan.i3launcher.HeadsetGattUuids;
import com.brirevan.i3launcher.HeadsetManager;
import com.brirevan.i3launcher.HeadsetScanner;
import com.brirevan.i3launcher.HeadsetServiceImpl;
import com.brirevan.i3launcher.HeadsetUtils;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.headset.protocol.HeadsetConnectManager;
import com.brirevan.systemui.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Headset hearing protection: on a headset connection the service fetches the headset setting from
 * the server; the headset's play-time reminder is reported to the server; the collected decibel
 * records are uploaded when the service stops.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetSimpleServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<HeadsetSimpleService> service;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The headset stack lives for the process; this test's watch builds its own.
        Screens.forget(HeadsetManager.class, "instance");
        Screens.forget(HeadsetServiceImpl.class, "INSTANCE");
        Screens.forget(HeadsetConnectManager.class, "INSTANCE");
        Screens.forget(HeadsetScanner.class, "INSTANCE");
        Screens.forget(HeadsetDataService.class, "sInstance");
        WatchHost.backend();
        service = Robolectric.buildService(HeadsetSimpleService.class).create();
    }

    @After
    public void tearDown() {
        WatchHost.backend().clear();
    }

    @Test
    public void settingIsFetchedAndThePlayTimeReminderReported() throws Exception {
        assertNotNull(WatchHost.awaitRequest("POST /headset/getSetting"));

        // The headset notifies that the child has listened for 45 minutes.
        BluetoothGattCharacteristic remind = new BluetoothGattCharacteristic(
                HeadsetGattUuids.PLAY_REMIND_NOTIFY_UUID, 0, 0);
        remind.setValue(ByteUtils.packByteWithCrc((byte) 45));
        HeadsetDataService.getInstance().onCharacteristicRead(remind);

        String body = WatchHost.awaitRequest("POST /headset/warnApp");
        assertNotNull(body);
        assertTrue(body, body.contains("\"warnTime\":45"));
    }

    @Test
    public void decibelRecordsAreUploadedWhenTheServiceStops() throws Exception {
        SystemProperties.set("persist.sys.bindstatus", "true");
        // An hour of listening recorded earlier today.
        String dateHour = HeadsetUtils.formatHour(System.currentTimeMillis() - 3 * 3600_000L);
        new DatabaseDao<>(app, DbHeadsetDecibel.class, "i3launcher.db").insert(new DbHeadsetDecibel(
                dateHour.substring(0, 10), dateHour.substring(11), dateHour, 80, 40, 600, 10));

        service.destroy();

        String body = WatchHost.awaitRequest("POST /headset/uploadData");
        assertNotNull(body);
        assertTrue(body, body.contains("\"maxDecibel\":80"));
    }
}
