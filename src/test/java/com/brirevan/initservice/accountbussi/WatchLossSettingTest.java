package com.brirevan.initservice.accountbussi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemProperties;

import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.event.WatchLockedMessageEvent;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lost-watch mode: the owner's loss switch in the synced account locks the watch (WATCH_LOSS on
 * top, the settings app told); the owner's message, pushed by the server, reaches the lock screen,
 * and the server's ring command plays the watch's alarm tone until its stop command.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLossSettingTest {

    @After
    public void tearDown() {
        EventBus.getDefault().removeStickyEvent(WatchLockedMessageEvent.class);
        TestWatch.unbind();
    }

    @Test
    public void lossSwitchLocksTheWatchAndTheOwnersMessageAndRingArrive() throws Exception {
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1,\"lossSwitch\":1}");

        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.WATCH_LOSS));
        assertTrue(SystemProperties.getBoolean("persist.sys.watchlossstatus", false));
        Intent loss = TestWatch.sent("com.brirevan.setting.WATCH.LOSS").get(0);
        assertTrue(loss.getBooleanExtra("com.brirevan.setting.extra.STATE", false));

        TestWatch.push(11007, "W777", "{\"message\":\"请联系 138****0000\"}");
        assertTrue(TestWatch.idleUntil(() -> EventBus.getDefault().getStickyEvent(WatchLockedMessageEvent.class) != null));
        assertEquals("请联系 138****0000", EventBus.getDefault().getStickyEvent(WatchLockedMessageEvent.class).getMessage());

        // the owner rings the lost watch: its alarm tone plays, over and over, until told to stop
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        TestWatch.push(11006, "W777", "{\"command\":1}");
        assertTrue(TestWatch.idleUntil(() -> !players.isEmpty() && shadowOf(players.get(0)).getState() == State.STARTED));
        assertTrue(players.get(0).isLooping());
        TestWatch.push(11006, "W777", "{\"command\":0}");
        assertTrue(TestWatch.idleUntil(() -> shadowOf(players.get(0)).getState() == State.END));
    }

    @Test
    public void ownersMessageThatCannotBeFetchedLeavesNoStaleOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InitSharedTool.saveOwnerMessage(app, "Old message");
        // The owner-message answer can't be read, through the first request and its retries.
        WatchHost.backend().answer("/findWatch/getLeaveMessage", "\"offline\"");
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1,\"lossSwitch\":1}");

        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.WATCH_LOSS));
        assertTrue(TestWatch.idleUntil(() -> InitSharedTool.getOwnerMessage(app).isEmpty()));
    }
}
