package com.brirevan.i3launcher.module.key;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.brirevan.i3launcher.CallAdminFunc;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.PowerFuncManager;
import com.brirevan.i3launcher.PowerKeyReceiverInitTask;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.systemui.pop.layout.QuickDialLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;

/**
 * The power key set to "call the family" (key id 1): a short press goes through the call-admin
 * broadcast to the quick-call function, which shows the quick-dial pop-up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PowerKeyReceiverTest {

    @Before
    @After
    public void freshSingletons() throws Exception {
        Field field = PowerFuncManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        Object old = field.get(null);
        if (old != null && EventBus.getDefault().isRegistered(old)) {
            EventBus.getDefault().unregister(old);
        }
        field.set(null, null);
        Jobs.clearSingleton(PowerKeyReceiver.class, "sInstance");
        Jobs.clearSingleton(CallAdminFunc.class, "instance");
        Jobs.clearSingleton(PopWindowManager.class, "instance");
    }

    private static boolean quickDialShown() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof QuickDialLayout) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shortPressWithCallAdminKeyShowsQuickDial() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("persist.sys.setting.keyid", "1");
        Jobs.home();
        new PowerKeyReceiverInitTask(app).doTask();

        app.sendBroadcast(new Intent("com.brirevan.i3launcher.module.powerkey.event.broadcast")
                .putExtra("power_key_event", 1));

        assertTrue("quick dial shown", Jobs.idleUntil(PowerKeyReceiverTest::quickDialShown));
    }
}
