package com.brirevan.business.iot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.brirevan.client.response.BleScanResponse;
import com.brirevan.i3launcher.BleClientManager;
import com.brirevan.i3launcher.module.iot.XtcIotReceiver;
import com.brirevan.initservice.TestWatch;
import com.brirevan.iot.server.XtcBleService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The IoT tests' watch: the BLE service app is installed and answers binds by its action with
 * the stand-in ({@link XtcBleService}). The app's BLE client lives for the process; each test gets
 * a new one bound to its own service app.
 */
public final class BleHost {

    private BleHost() {
    }

    /** For @Before: installs the BLE service app; returns its service. */
    public static XtcBleService install() {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.brirevan.iot.server";
        info.serviceInfo.name = "com.brirevan.iot.server.XtcBleService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(XtcBleService.ACTION), info);
        XtcBleService service = new XtcBleService();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), service);
        return service;
    }

    /**
     * Waits (the clock running on for 10 s, then up to 30 s of real time for the start-up's threads
     * on a loaded machine) until the start-up has registered the IoT receiver.
     */
    public static boolean awaitIotReceiver() {
        for (int i = 0; i < 100; i++) {
            if (iotReceiverRegistered()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return TestWatch.idleUntil(BleHost::iotReceiverRegistered, 30000);
    }

    private static boolean iotReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof XtcIotReceiver) {
                return true;
            }
        }
        return false;
    }

    /** A device of MODEL at MAC, in range of the watch. */
    public static BleScanResponse device(String mac, String model) {
        return new BleScanResponse("", mac, "Band " + model, model, "1.0", -40, 0, 2, 7936, 7936, 1);
    }

    /** For @After: the app's BLE client is dropped with its bindings and listeners. */
    public static void reset() {
        ReflectionHelpers.<AtomicReference<?>>getStaticField(BleClientManager.class, "instance").set(null);
        ReflectionHelpers.<Set<?>>getStaticField(BleClientManager.class, "connectingMacs").clear();
        ReflectionHelpers.<List<?>>getStaticField(BleClientManager.class, "connectDeviceListeners").clear();
        ReflectionHelpers.setStaticField(BleClientManager.class, "connectStateRegistered", false);
        BleClientManager.clearDismissTimes();
        BleClientManager.setCurrentDevice(null);
    }
}
