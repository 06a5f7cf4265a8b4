package com.brirevan.keyguard.watchloss;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brirevan.i3launcher.PhoneNumberInputDialog;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.event.WatchLockedMessageEvent;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lost-watch mode: when the parent reports the watch lost, the settings app marks it and tells
 * the launcher, which covers the screen with the lost-watch notice; when the mark is lifted the
 * notice goes. On an unbound watch with release on, its release entry asks the finder for the
 * owner's number. On a bound watch the notice shows the owner's message under its title, and its
 * "Call the owner" calls the watch's admin, and its exit icon opens a notice on how loss mode ends
 * until its OK. A watch that the account sync puts into loss mode fetches the owner's message
 * itself.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLossLayoutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Home.stop();
        TestWatch.unbind();
    }

    @Test
    public void lossCoversTheScreenUntilLifted() throws Exception {
        ShadowSystemProperties.override("ro.product.release.losslock", "true");
        Home.start();

        ShadowSystemProperties.override("persist.sys.watchlossstatus", "true");
        app.sendBroadcast(new Intent("com.brirevan.setting.WATCH.LOSS").putExtra("com.brirevan.setting.extra.STATE", true));
        assertTrue(Screens.await(() -> Screens.window(WatchLossLayout.class) != null));

        // An unbound watch with release on: a finder's finger on the release entry asks for the owner's number.
        TextView release = Screens.window(WatchLossLayout.class).findViewById(R.id.tv_release_loss_lock);
        assertEquals("Found this watch? Unlock it", release.getText().toString());
        Screens.tap(release);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhoneNumberInputDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        ShadowSystemProperties.override("persist.sys.watchlossstatus", "false");
        app.sendBroadcast(new Intent("com.brirevan.setting.WATCH.LOSS").putExtra("com.brirevan.setting.extra.STATE", false));
        assertTrue(Screens.await(() -> Screens.window(WatchLossLayout.class) == null));
    }

    @Test
    public void ownerMessageShowsUnderItsTitleAndCallTheOwnerCalls() throws Exception {
        WatchHost.contacts().add("Dad Wen,13800000002,0");
        ShadowSystemProperties.override("persist.sys.bindstatus", "true");
        Home.start();
        ShadowSystemProperties.override("persist.sys.watchlossstatus", "true");
        app.sendBroadcast(new Intent("com.brirevan.setting.WATCH.LOSS").putExtra("com.brirevan.setting.extra.STATE", true));
        assertTrue(Screens.await(() -> Screens.window(WatchLossLayout.class) != null));
        WatchLossLayout loss = Screens.window(WatchLossLayout.class);

        // The owner's message, as the watch-locked service posts it.
        EventBus.getDefault().postSticky(new WatchLockedMessageEvent("Found me? Please call my dad"));
        assertEquals("[Message from the owner][Found me? Please call my dad]",
                Screens.text(loss.findViewById(R.id.sv_owner_message_vessel)));
        TextView call = loss.findViewById(R.id.tv_contact_owner);
        assertEquals("Call the owner", call.getText().toString());

        Screens.tap(call);
        Intent started = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.brirevan.android.START_CALL".equals(i.getAction())).findFirst().get();
        assertEquals("13800000002", started.getStringExtra("number"));

        EventBus.getDefault().postSticky(new WatchLockedMessageEvent(""));
        assertEquals("", Screens.text(loss.findViewById(R.id.sv_owner_message_vessel)));
    }

    @Test
    public void lossSwitchOfTheAccountSyncShowsTheOwnersMessageWithoutAPush() throws Exception {
        ShadowSystemProperties.override("persist.sys.bindstatus", "true");
        Home.start();
        WatchHost.backend().answer("/findWatch/getLeaveMessage", "{\"message\":\"Please take me to the library desk\"}");

        TestWatch.boundWatch("{\"id\":\"W778\",\"bindNumber\":\"BN001\",\"cardType\":1,\"lossSwitch\":1}");
        assertTrue(Screens.await(() -> Screens.window(WatchLossLayout.class) != null));
        WatchLossLayout loss = Screens.window(WatchLossLayout.class);
        assertTrue(Screens.await(() -> "[Message from the owner][Please take me to the library desk]"
                .equals(Screens.text(loss.findViewById(R.id.sv_owner_message_vessel)))));
        assertEquals("{\"watchId\":\"W778\"}", WatchHost.backend().getBody("POST /findWatch/getLeaveMessage"));
    }

    @Test
    public void exitIconShowsTheExitNoticeUntilOk() throws Exception {
        ShadowSystemProperties.override("persist.sys.bindstatus", "true");
        Home.start();
        ShadowSystemProperties.override("persist.sys.watchlossstatus", "true");
        app.sendBroadcast(new Intent("com.brirevan.setting.WATCH.LOSS").putExtra("com.brirevan.setting.extra.STATE", true));
        assertTrue(Screens.await(() -> Screens.window(WatchLossLayout.class) != null));
        WatchLossLayout loss = Screens.window(WatchLossLayout.class);
        View ok = loss.findViewById(R.id.btn_exit_loss_know);
        assertFalse(ok.isShown());

        Screens.tap(loss.findViewById(R.id.iv_exit_loss_mode));
        assertEquals("[Only the owner can end loss mode, in the phone app][OK]",
                Screens.text(loss.findViewById(R.id.rl_exit_loss_mode)));
        Screens.tap(ok);
        assertFalse(ok.isShown());
    }
}
