package com.brirevan.initservice.accountbussi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemProperties;

import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.event.WatchLockedMessageEvent;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Lost-watch mode: the owner's loss switch in the synced account locks the watch (WATCH_LOSS on
 * top, the settings app told); the owner's message, pushed by the server, reaches the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLossSettingTest {

    @After
    public void tearDown() {
        EventBus.getDefault().removeStickyEvent(WatchLockedMessageEvent.class);
        TestWatch.unbind();
    }

    @Test
    public void lossSwitchLocksTheWatchAndTheOwnersMessageArrives() throws Exception {
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1,\"lossSwitch\":1}");

        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.WATCH_LOSS));
        assertTrue(SystemProperties.getBoolean("persist.sys.watchlossstatus", false));
        Intent loss = TestWatch.sent("com.brirevan.setting.WATCH.LOSS").get(0);
        assertTrue(loss.getBooleanExtra("com.brirevan.setting.extra.STATE", false));

        TestWatch.push(11007, "W777", "{\"message\":\"请联系 138****0000\"}");
        assertTrue(TestWatch.idleUntil(() -> EventBus.getDefault().getStickyEvent(WatchLockedMessageEvent.class) != null));
        assertEquals("请联系 138****0000", EventBus.getDefault().getStickyEvent(WatchLockedMessageEvent.class).getMessage());
    }
}
