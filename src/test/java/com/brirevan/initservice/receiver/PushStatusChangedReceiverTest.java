package com.brirevan.initservice.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.brirevan.initservice.TestWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * IM push status: each change the IM core announces is relayed to the chat app, kept for the
 * watch-status provider, and told to the launcher as online (6) or offline (103).
 */
@RunWith(RobolectricTestRunner.class)
public class PushStatusChangedReceiverTest {

    private static void status(Application app, int status) {
        app.sendBroadcast(new Intent("com.brirevan.im.core.push_info_changed")
                .setPackage(app.getPackageName()).putExtra("push_status", status));
    }

    @Test
    public void statusIsRelayedKeptAndToldToTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        TestWatch.settle();

        status(app, 6);
        assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent("com.brirevan.i3launcher.action_im_status").isEmpty()));
        assertTrue(TestWatch.sent("com.brirevan.i3launcher.action_im_status").get(0).getBooleanExtra("push_status", false));
        assertEquals("6", app.getContentResolver().getType(
                Uri.parse("content://com.brirevan.watch.status.data/WatchDataProvider/state/PushStatus")));
        assertTrue(TestWatch.idleUntil(() -> TestWatch.sent("com.brirevan.im.core.push_info_changed").stream()
                .anyMatch(i -> "com.brirevan.weichat".equals(i.getPackage()) && i.getIntExtra("push_status", 0) == 6)));

        status(app, 103);
        assertTrue(TestWatch.idleUntil(() -> TestWatch.sent("com.brirevan.i3launcher.action_im_status").size() == 2));
        List<Intent> told = TestWatch.sent("com.brirevan.i3launcher.action_im_status");
        assertFalse(told.get(1).getBooleanExtra("push_status", true));
    }
}
