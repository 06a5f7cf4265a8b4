package com.brirevan.themelib.server.themeServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brirevan.i3launcher.HandlerUtil2;
import com.brirevan.themelib.server.broadcast.MediaStateReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The Theme app's change broadcasts re-skin the launcher: a charge animation it sends becomes the
 * current one; a config that doesn't parse is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeChangeReceiverTest {

    private static final Uri CHARGE = Uri.parse("content://com.brirevan.themelib.server.current_theme/charge");

    @Test
    public void chargeAnimationChangeBecomesCurrent() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("com.brirevan.i3launcher.action.CHARGE_ANIM_CHANGE")
                .putExtra("charge_config", "{\"chargeName\":\"Rocket\",\"animType\":1}"));
        assertTrue(awaitCharge(context, "Rocket"));

        context.sendBroadcast(new Intent("com.brirevan.i3launcher.action.CHARGE_ANIM_CHANGE")
                .putExtra("charge_config", "not json"));
        context.sendBroadcast(new Intent("com.brirevan.i3launcher.action.CHARGE_ANIM_CHANGE")
                .putExtra("charge_config", "{\"chargeName\":\"Moon\",\"animType\":2}"));
        assertTrue(awaitCharge(context, "Moon"));
    }

    @Test
    public void aMountListenerThatLeavesOnTheMountKeepsTheBackgroundThreadAlive() throws InterruptedException {
        final Context context = RuntimeEnvironment.getApplication();
        final MediaStateReceiver receiver = new MediaStateReceiver();
        final CountDownLatch mounted = new CountDownLatch(1);
        // As ThemeServer's listener does when the card mounts after start.
        receiver.register(context, new MediaStateReceiver.MediaStateListener() {
            @Override
            public void onMediaStateChanged(String state) {
                receiver.unregister(context, this);
                mounted.countDown();
            }
        });
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mounted.await(5, TimeUnit.SECONDS));

        final CountDownLatch after = new CountDownLatch(1);
        HandlerUtil2.postToBackground(after::countDown);
        assertTrue(after.await(5, TimeUnit.SECONDS));
    }

    private static boolean awaitCharge(Context context, String name) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String charge = context.getContentResolver().getType(CHARGE);
            if (charge != null && charge.contains("\"chargeName\":\"" + name + "\"")) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
