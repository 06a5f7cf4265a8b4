package com.brirevan.i3launcher.module.inwater;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brirevan.i3launcher.R;
import com.brirevan.systemui.pop.PopWindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The water sensor's in-water broadcast lights the in-water screen and tells the watch-data provider. */
@RunWith(RobolectricTestRunner.class)
public class InWaterBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<InWaterService> service;

    @Before
    public void setUp() {
        // The pop-up manager is a process singleton; this test's process starts without one.
        ((AtomicReference<?>) ReflectionHelpers.getStaticField(PopWindowManager.class, "instance")).set(null);
    }

    /** The sensor's broadcast, and the start of the in-water service that the receiver asks for. */
    private void sensor(String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (start.getComponent() == null || !InWaterService.class.getName().equals(start.getComponent().getClassName()));
        if (service == null) {
            service = Robolectric.buildService(InWaterService.class, start).create();
        }
        service.withIntent(start).startCommand(0, 1);
    }

    private InWaterViewImpl waterScreen() {
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (window instanceof InWaterViewImpl) {
                return (InWaterViewImpl) window;
            }
        }
        return null;
    }

    /**
     * The water checks run in the background; the clock moves on while they do (30 s of it, and
     * at least as much real time for a loaded machine).
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    private boolean announced(String data) {
        for (ShadowContentResolver.NotifiedUri notified : shadowOf(app.getContentResolver()).getNotifiedUris()) {
            if (notified.uri.toString().contains("isInWaterWatch?data=" + data)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void inWaterShowsTheWaterScreenAndIsAnnounced() throws Exception {
        sensor(InWaterBroadcastReceiver.ACTION_IN_WATER);

        assertTrue(await(() -> waterScreen() != null));
        assertTrue(await(() -> announced("true")));
    }

    @Test
    public void outOfWaterPlaysTheExitAndTakesTheScreenAway() throws Exception {
        sensor(InWaterBroadcastReceiver.ACTION_IN_WATER);
        assertTrue(await(() -> waterScreen() != null));
        InWaterViewImpl screen = waterScreen();

        sensor(InWaterBroadcastReceiver.ACTION_OUT_WATER);

        assertTrue(await(() -> app.getString(R.string.out_water)
                .equals(((TextView) screen.findViewById(R.id.text)).getText().toString())));
        assertTrue(await(() -> announced("false")));
        assertTrue(await(() -> waterScreen() == null));
    }
}
