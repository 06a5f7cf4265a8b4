package com.brirevan.initservice.serve.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;

import com.brirevan.initservice.TestWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Bind state: the init config's count of bound phones decides it. The first bind is announced
 * 10 s later; losing every phone unbinds the watch without a reset.
 */
@RunWith(RobolectricTestRunner.class)
public class BindStateServiceImplTest {

    private static final String ACCOUNT = "{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}";

    @After
    public void tearDown() {
        TestWatch.unbind();
    }

    @Test
    public void firstBindIsAnnouncedAndUnbindIsMarked() {
        assertFalse(SystemProperties.getBoolean("persist.sys.bindstatus", false));
        TestWatch.boundWatch(ACCOUNT);

        assertTrue(TestWatch.idleUntil(() -> SystemProperties.getBoolean("persist.sys.bindstatus", false)));
        assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent("com.brirevan.initservice.action.BIND_STATUS_CHANGE").isEmpty()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent("com.brirevan.initservice.action.FIRST_BIND_WATCH").isEmpty()));

        // The last phone unbinds: the next sync's init config counts none.
        TestWatch.boundWatch(ACCOUNT, "{\"bindMobileCount\":0,\"lossSwitch\":0}");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.brirevan.http.action.conf_update"));
        assertTrue(TestWatch.idleUntil(() -> !SystemProperties.getBoolean("persist.sys.bindstatus", true)));
        assertTrue(SystemProperties.getBoolean("persist.sys.err.unbind", false));
    }
}
