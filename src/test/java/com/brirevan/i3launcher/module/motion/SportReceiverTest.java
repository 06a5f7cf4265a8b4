package com.brirevan.i3launcher.module.motion;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The sport app announces a workout starting and stopping; the status bar's sport state follows. */
@RunWith(RobolectricTestRunner.class)
public class SportReceiverTest {

    @After
    public void tearDown() {
        SportReceiver.sportActive = false;
    }

    private static void sportStatus(Application app, int status) {
        sportStatus(app, status, new Binder());
    }

    private static void sportStatus(Application app, int status, Binder sportApp) {
        Bundle bundle = new Bundle();
        bundle.putBinder(SportReceiver.EXTRA_BINDER, sportApp);
        app.sendBroadcast(new Intent(SportReceiver.ACTION_SPORT_STATUS).setPackage(app.getPackageName())
                .putExtra(SportReceiver.EXTRA_SPORT_STATUS, status).putExtra(SportReceiver.EXTRA_BUNDLE, bundle));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void workoutStartAndStopSetTheSportState() {
        Application app = RuntimeEnvironment.getApplication();

        sportStatus(app, 1);
        assertTrue(SportReceiver.sportActive);

        sportStatus(app, 0);
        assertFalse(SportReceiver.sportActive);
    }

    /** The sport app's binder, as the system tells those linked to it that its process died. */
    private static class SportAppBinder extends Binder {
        private final List<DeathRecipient> linked = new ArrayList<>();

        @Override
        public void linkToDeath(DeathRecipient recipient, int flags) {
            linked.add(recipient);
        }

        @Override
        public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
            return linked.remove(recipient);
        }

        void die() {
            for (DeathRecipient recipient : new ArrayList<>(linked)) {
                recipient.binderDied();
            }
        }
    }

    @Test
    public void sportAppDyingMidWorkoutEndsTheSportState() {
        Application app = RuntimeEnvironment.getApplication();
        SportAppBinder sportApp = new SportAppBinder();

        sportStatus(app, 1, sportApp);
        assertTrue(SportReceiver.sportActive);

        sportApp.die();
        assertFalse(SportReceiver.sportActive);
    }
}
