package com.brirevan.systemui.pop.layout;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.auth.RsaAuthManager;
import com.brirevan.initservice.event.InitServiceEvent;
import com.brirevan.server.BackendServer;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A watch whose key the server finds not bound (key-auth error state 4): the boot sync's key
 * answer puts the launcher in that state, the home screen shows the bind-number notice with the
 * server's tip, and "I know" closes it. A bind-number error shows the notice with its own title and
 * message.
 */
@RunWith(RobolectricTestRunner.class)
public class BindNumberExceptionLayoutTest {

    @Before
    @After
    public void freshAuthentication() {
        ReflectionHelpers.setStaticField(RsaAuthManager.class, "sInstance", null);
        WatchHost.backend().clear();
        Home.stop();
    }

    @Test
    public void notBoundKeyShowsTheNoticeUntilIKnow() throws Exception {
        ShadowSystemProperties.override("ro.boot.bindnumber", "BN001");
        ShadowSystemProperties.override("persist.sys.cta.permission", "true");
        BackendServer backend = WatchHost.backend();
        backend.answer("/darklaunching/BN001", "\"0\"");
        backend.answer("/smartwatch/rsa/v2",
                "{\"status\":4,\"errorTip\":\"Key not bound\",\"errorContent\":\"Ask the shop to bind it\"}");

        // A watch without an account: the watch id an earlier test's account left is read again.
        WatchUtil.refreshWatchId(null);
        // The boot sync asks for the key as the home screen starts.
        Home.start();

        assertTrue(Screens.await(() -> Screens.window(BindNumberExceptionLayout.class) != null));
        BindNumberExceptionLayout notice = Screens.window(BindNumberExceptionLayout.class);
        assertTrue(Screens.text(notice), Screens.text(notice).contains("[Key not bound]"));
        Screens.tap(notice.findViewById(R.id.tv_i_know));
        assertTrue(Screens.window(BindNumberExceptionLayout.class) == null);
    }

    @Test
    public void bindNumberErrorShowsItsTitleAndMessageAboveIKnow() throws Exception {
        Home.start();
        // As the account sync posts it on the server's bind-number error (010008).
        EventBus.getDefault().post(new InitServiceEvent(6));

        assertTrue(Screens.await(() -> Screens.window(BindNumberExceptionLayout.class) != null));
        assertEquals("[Bind number error][This watch's bind number is abnormal. Contact customer service.][Got it]",
                Screens.text(Screens.window(BindNumberExceptionLayout.class)));
    }
}
