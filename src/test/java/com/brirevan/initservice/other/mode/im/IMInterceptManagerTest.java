package com.brirevan.initservice.other.mode.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirevan.i3launcher.AccountStore;
import com.brirevan.i3launcher.AppPreferences;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.DefaultValueSource;
import com.brirevan.i3launcher.LongBatteryLifeManager;
import com.brirevan.im.ImTestHost;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.gateway.ImGateway;
import com.brirevan.im.watch.IMWatch;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.im.db.DBIMRule;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.classmode.ClassModeServiceImplTest;
import com.brirevan.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Per-mode IM filtering (switch 2885): class mode tells the IM server its rule is on (while IM is
 * offline, once IM comes online) and stores the rule the server answers with; the mode's next
 * entry filters pushes locally by that rule's push types, and leaving the mode lifts the filter.
 */
@RunWith(RobolectricTestRunner.class)
public class IMInterceptManagerTest {

    /** The IM server of these tests, with the class-mode rule. */
    private static ImGateway gateway;

    private Application app;

    @Before
    public void setUp() throws Exception {
        if (gateway == null) {
            File rules = File.createTempFile("im-rules", ".txt");
            rules.deleteOnExit();
            Files.write(rules.toPath(), "mode class_mode 20,402\n".getBytes(StandardCharsets.UTF_8));
            gateway = new ImGateway(0, rules);
        }
        ShadowSystemProperties.override(DefaultValueSource.IM_PROPERTY, "localhost:" + gateway.getPort());
        app = ImTestHost.watch();
        // A watch that has not connected before: no IM server of an earlier run is remembered.
        AppPreferences.getInstance(app).putString("server_config_env", null);
        TestWatch.moduleSwitch(2885, true, null);
    }

    @After
    public void tearDown() throws Exception {
        TestWatch.moduleSwitch(2885, false, null);
        ImTestHost.release();
        AppPreferences.getInstance(app).putString("server_config_env", null);
        TestWatch.unbind();
        // The database stays for the next test's Application.
        new DatabaseDao<>(app, DBIMRule.class, "i3launcher.db").deleteAll();
    }

    private void imOnline() throws InterruptedException {
        ImTestHost.initIm(app);
        IMWatch.getInstance(app).setAliasAndTag(ImTestHost.ALIAS, "");
        IMWatch.getInstance(app).setAccountOnline("1001", "business-token");
        assertTrue(ImTestHost.runUntil(() -> AccountStore.getAccount(app).getState() == 1));
    }

    private void classMode(BackendServer backend, boolean on) throws Exception {
        ClassModeServiceImplTest.pushClasses(backend, ClassModeServiceImplTest.classes(on ? 1 : 0));
        Mode mode = on ? Mode.CLASS_MODE : Mode.NORMAL;
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == mode));
    }

    private String storedRule() {
        DBIMRule rule = new DBIMRoleServiceImpl(app).queryDBIMRule("class_mode");
        return rule == null ? null : rule.getWhiteListJson();
    }

    /** Whether a push of this type is held back now. */
    private boolean held(int pushType) {
        PushMessage message = new PushMessage();
        message.setContentType(pushType);
        return LongBatteryLifeManager.getInstance(app).shouldHoldPushMessage(app, message);
    }

    @Test
    public void classModeGetsTheServersRuleOnceImIsOnlineFiltersByItAndLeavingLiftsIt() throws Exception {
        BackendServer backend = TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");
        classMode(backend, true);
        TestWatch.settle();
        assertNull(storedRule());

        imOnline();
        assertTrue(ImTestHost.runUntil(() -> "20,402".equals(storedRule())));
        classMode(backend, false);
        classMode(backend, true);
        assertTrue(ImTestHost.runUntil(() -> held(9001)));
        assertFalse(held(402));

        classMode(backend, false);
        assertTrue(ImTestHost.runUntil(() -> !held(9001)));
        assertEquals("20,402", storedRule());
    }
}
