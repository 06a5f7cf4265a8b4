package com.brirevan.business.iot.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevan.business.iot.BleHost;
import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.client.request.BleConnectRequest;
import com.brirevan.i3launcher.BindDeviceDao;
import com.brirevan.i3launcher.IotListRemoteViewsFactory;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.iot.server.XtcBleService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * IoT devices widget: a binding change reloads the bound devices from the server, lists them with
 * the connected ones first and a "..." item last, and redraws the widget; a tap on a device opens
 * its page in the device manager, or asks to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class IotAppWidgetTest {

    private static final String BAND = "AA:BB:CC:DD:EE:01";
    private static final String SCALE = "AA:BB:CC:DD:EE:02";
    private final Application app = RuntimeEnvironment.getApplication();
    private XtcBleService ble;

    @Before
    public void setUp() {
        ble = BleHost.install();
        shadowOf(app.getPackageManager()).setSystemFeature("android.software.xtc.widget", true);
    }

    @After
    public void tearDown() {
        BindDeviceDao.getInstance(app).deleteAll();
        IotListRemoteViewsFactory.getDevices().clear();
        BleHost.reset();
        WatchHost.backend().clear();
    }

    /** Runs the update service that the widget just asked for. */
    private void runUpdateService() {
        Intent update = null;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null
                    && IotDeviceUpdateService.class.getName().equals(intent.getComponent().getClassName())) {
                update = intent;
            }
        }
        Robolectric.buildService(IotDeviceUpdateService.class, update).create().startCommand(0, 1);
    }

    @Test
    public void bindingChangeReloadsAndRedrawsTheList() throws Exception {
        WatchHost.backend().answer("/iot-service/watchiot/bindingList", "[{\"id\":\"D1\",\"mac\":\"" + BAND
                + "\",\"model\":\"Z1\",\"name\":\"Band\",\"bindTime\":100},{\"id\":\"D2\",\"mac\":\"" + SCALE
                + "\",\"model\":\"Z2\",\"name\":\"Scale\",\"bindTime\":200}]");
        // The scale is connected, the band out of reach.
        ble.inRange(BleHost.device(SCALE, "Z2"));
        ble.connectDevice(new BleConnectRequest("", SCALE, "Z2"));

        app.sendBroadcast(new Intent("xtc.iot.action.BIND_DEVICE"));
        TestWatch.settle();
        runUpdateService();

        assertTrue(TestWatch.idleUntil(() -> IotListRemoteViewsFactory.getDevices().size() == 3));
        List<DbBindDevice> shown = IotListRemoteViewsFactory.getDevices();
        assertEquals(SCALE, shown.get(0).getMac());
        assertEquals(BAND, shown.get(1).getMac());
        assertEquals(-1, shown.get(2).getWatchJumpType());
        assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent(IotAppWidget.ACTION_WIDGET_UPDATE).isEmpty()));
        assertEquals(2, BindDeviceDao.getInstance(app).queryAll().size());
    }

    @Test
    public void connectedDeviceRowShowsItsStateWhenItsIconDoesNotLoad() throws Exception {
        // The scale is connected; its icon has no address, so loading it fails.
        WatchHost.backend().answer("/iot-service/watchiot/bindingList", "[{\"id\":\"D2\",\"mac\":\"" + SCALE
                + "\",\"model\":\"Z2\",\"name\":\"Scale\",\"bindTime\":200}]");
        ble.inRange(BleHost.device(SCALE, "Z2"));
        ble.connectDevice(new BleConnectRequest("", SCALE, "Z2"));
        app.sendBroadcast(new Intent("xtc.iot.action.BIND_DEVICE"));
        TestWatch.settle();
        runUpdateService();
        assertTrue(TestWatch.idleUntil(() -> IotListRemoteViewsFactory.getDevices().size() == 2));

        // The widget host draws the scale's row.
        View row = Robolectric.buildService(RemoteViewServiceImp.class).create().get()
                .onGetViewFactory(new Intent()).getViewAt(0).apply(app, new FrameLayout(app));
        ImageView state = row.findViewById(R.id.iv_device_state_icon);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertNotNull(state.getDrawable());
        assertEquals(R.drawable.ic_widget_binding, shadowOf(state.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapOpensTheDevicePageOrAsksToInstallTheDeviceManager() {
        DbBindDevice band = new DbBindDevice();
        band.setId("D1");
        band.setMac(BAND);
        band.setModel("Z1");
        BindDeviceDao.getInstance(app).insertBatch(java.util.Collections.singletonList(band));
        Intent tap = new Intent("com.brirevan.launcher.iotListItemClick").putExtra("DbBindDevice", band);

        app.sendBroadcast(tap);
        assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent("ACTION_SHOW_INSTALL_DIALOG").isEmpty()));
        TestWatch.settle();
        assertEquals(1, TestWatch.sent("ACTION_SHOW_INSTALL_DIALOG").size());

        // The device manager installed: its device page opens for the band.
        PackageInfo manager = new PackageInfo();
        manager.packageName = "com.brirevan.devicemanager";
        shadowOf(app.getPackageManager()).installPackage(manager);
        ResolveInfo page = new ResolveInfo();
        page.activityInfo = new ActivityInfo();
        page.activityInfo.packageName = manager.packageName;
        page.activityInfo.name = "com.brirevan.devicemanager.DeviceActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("xtc.iot.intent.action.DEVICE_APP"), page);
        app.sendBroadcast(tap);
        assertTrue(TestWatch.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("xtc.iot.intent.action.DEVICE_APP", opened.getAction());
        assertEquals(BAND, opened.getStringExtra("key_mac"));
    }
}
