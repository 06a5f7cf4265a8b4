package com.brirevan.systemui.pop.layout;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.event.ShowBindCodeEvent;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * Bind code: on an unbound watch the bind-number check asks the launcher for the code; the code
 * the server hands out is shown with its validity.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingCodeLayoutTest {

    @After
    public void tearDown() {
        WatchHost.backend().clear();
        EventBus.getDefault().removeAllStickyEvents();
        Home.stop();
    }

    @Test
    public void serverCodeIsShown() throws Exception {
        WatchHost.backend().answer("/smartwatch/watchaccount/getBindRandcode",
                "{\"randcode\":\"483920\",\"effectiveTime\":\"10\"}");
        Home.start();

        EventBus.getDefault().postSticky(new ShowBindCodeEvent());

        assertTrue(Screens.await(() -> Screens.window(BindingCodeLayout.class) != null
                && Screens.text(Screens.window(BindingCodeLayout.class)).contains("[483920]")));
        assertTrue(WatchHost.backend().getBody("POST /smartwatch/watchaccount/getBindRandcode") != null);
        assertTrue(Screens.text(Screens.window(BindingCodeLayout.class)).contains("10"));
    }
}
