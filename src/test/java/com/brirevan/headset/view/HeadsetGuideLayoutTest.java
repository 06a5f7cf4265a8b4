package com.brirevan.headset.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemProperties;
import android.view.View;
import android.widget.TextView;

import com.brirevan.headset.protocol.HeadsetConnectManager;
import com.brirevan.i3launcher.HeadsetDataService;
import com.brirevan.i3launcher.HeadsetManager;
import com.brirevan.i3launcher.HeadsetScanner;
import com.brirevan.i3launcher.HeadsetServiceImpl;
import com.brirevan.i3launcher.HeadsetTask;
import com.brirevan.i3launcher.R;
import com.brirevan.initservice.TestWatch;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.pop.PopWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Headset guide and pop-up: with the headset switch (2540) on, a supported headset found nearby
 * brings up the full-screen connect guide, whose Connect pairs it, connects it and opens its BLE
 * link; a headset that was connected before and connects again brings up the connected pop-up.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetGuideLayoutTest {

    private static final String MAC = "20:17:04:00:00:01";
    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothHeadset hfp;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(adapter).setEnabled(true);
        // The watch's calls profile (HFP), which the headset stack hands the launcher.
        hfp = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, hfp);
        TestWatch.moduleSwitch(2540, true, null);
        // The launcher's pop windows and headset stack, as a new process builds them.
        Screens.forget(PopWindowManager.class, "instance");
        Screens.forget(HeadsetManager.class, "instance");
        Screens.forget(HeadsetServiceImpl.class, "INSTANCE");
        Screens.forget(HeadsetConnectManager.class, "INSTANCE");
        Screens.forget(HeadsetScanner.class, "INSTANCE");
        Screens.forget(HeadsetDataService.class, "sInstance");
        Screens.forget(com.brirevan.headset.protocol.HeadSetReceiver.class, "registered");
        PopWindowManager.getInstance(app);
        // The headset task the home screen runs; it starts searching a second later.
        new HeadsetTask(app).doTask();
    }

    @After
    public void tearDown() throws Exception {
        HeadsetScanner.getInstance(app).stopScanLoop();
        PopWindowManager.releasePopWindowManager();
        TestWatch.clearSwitches();
    }

    private View window(String field) {
        return ReflectionHelpers.getField(PopWindowManager.getInstance(app), field);
    }

    /** A supported headset advertises close by; returns the guide the watch shows for it. */
    private View guideForFoundHeadset() throws Exception {
        assertTrue(TestWatch.idleUntil(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty()));
        List<ScanCallback> scans = new java.util.ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks());
        // The headset advertises its maker data (device id 1), close by.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, new byte[]{3, (byte) 0xFF, 1, 0}));
        ScanResult headset = new ScanResult(adapter.getRemoteDevice(MAC), 1, 1, 0, 255, 127, -40, 0, record, 0);
        scans.get(0).onScanResult(ScanSettingsCallbackType.ALL_MATCHES, headset);

        assertTrue(TestWatch.idleUntil(() -> window("headsetGuideLayout") != null
                && window("headsetGuideLayout").getParent() != null));
        return window("headsetGuideLayout");
    }

    @Test
    public void headsetFoundNearbyShowsTheGuide() throws Exception {
        View guide = guideForFoundHeadset();
        assertEquals(app.getString(R.string.headset_xtc),
                ((TextView) guide.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void connectPairsTheHeadsetConnectsItAndOpensItsBleLink() throws Exception {
        View guide = guideForFoundHeadset();
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        // The headset accepts the pairing.
        shadowOf(device).setCreatedBond(true);

        guide.findViewById(R.id.dfb_operate).findViewById(R.id.ll_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.cl_connecting).getVisibility());

        // The Bluetooth stack reports the bond; the watch then connects the headset's calls profile.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        assertTrue(TestWatch.idleUntil(() -> hfp.getConnectedDevices().contains(device)));

        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTING)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));

        assertTrue(TestWatch.idleUntil(() -> guide.findViewById(R.id.tv_complete).getVisibility() == View.VISIBLE));
        assertTrue(TestWatch.idleUntil(() -> !shadowOf(device).getBluetoothGatts().isEmpty()));
    }

    @Test
    public void refusedPairingShowsTheFailureAndRetryConnectsAgain() throws Exception {
        View guide = guideForFoundHeadset();
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setCreatedBond(true);
        guide.findViewById(R.id.dfb_operate).findViewById(R.id.ll_right).performClick();

        // The headset refuses the pairing.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
        assertTrue(TestWatch.idleUntil(() -> guide.findViewById(R.id.gp_fail).getVisibility() == View.VISIBLE));
        assertTrue(hfp.getConnectedDevices().isEmpty());

        guide.findViewById(R.id.dfb_fail).findViewById(R.id.ll_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, guide.findViewById(R.id.gp_fail).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.gp_connecting).getVisibility());
    }

    @Test
    public void knownHeadsetConnectingShowsTheConnectedPopUp() {
        assertTrue(TestWatch.idleUntil(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty()));
        SystemProperties.set("persist.sys.b" + MAC.replace(":", ""), "true");
        BluetoothDevice device = adapter.getRemoteDevice(MAC);

        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTING)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));

        assertTrue(TestWatch.idleUntil(() -> window("headsetConnectedLayout") != null
                && window("headsetConnectedLayout").getParent() != null));
    }

    /** ScanSettings' callback type for every advertisement. */
    private static final class ScanSettingsCallbackType {
        static final int ALL_MATCHES = 1;
    }
}
