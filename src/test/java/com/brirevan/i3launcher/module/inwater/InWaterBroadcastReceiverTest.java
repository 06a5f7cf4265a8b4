package com.brirevan.i3launcher.module.inwater;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brirevan.systemui.pop.PopWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The water sensor's in-water broadcast lights the in-water screen and tells the watch-data provider. */
@RunWith(RobolectricTestRunner.class)
public class InWaterBroadcastReceiverTest {

    @Test
    public void inWaterShowsTheWaterScreenAndIsAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The pop-up manager is a process singleton; this test's process starts without one.
        ((AtomicReference<?>) ReflectionHelpers.getStaticField(PopWindowManager.class, "instance")).set(null);

        app.sendBroadcast(new Intent(InWaterBroadcastReceiver.ACTION_IN_WATER).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (start.getComponent() == null || !InWaterService.class.getName().equals(start.getComponent().getClassName()));
        Robolectric.buildService(InWaterService.class, start).create().startCommand(0, 1);

        // The water checks run in the background before the screen is shown.
        boolean shown = false;
        for (int i = 0; i < 300 && !shown; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                shown |= window instanceof InWaterViewImpl;
            }
            Thread.sleep(20);
        }
        assertTrue(shown);
        boolean announced = false;
        for (ShadowContentResolver.NotifiedUri notified : shadowOf(app.getContentResolver()).getNotifiedUris()) {
            announced |= notified.uri.toString().contains("isInWaterWatch?data=true");
        }
        assertTrue(announced);
    }
}
