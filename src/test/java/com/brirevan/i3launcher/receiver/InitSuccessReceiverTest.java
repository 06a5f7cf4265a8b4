package com.brirevan.i3launcher.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.LanguageSyncManager;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.accountbussi.LanguageAndCountrySetting;
import com.brirevan.utils.storage.SharedManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * When the system init succeeds, the launcher follows up: the telemetry takes the watch id; the
 * watch takes the language the parent chose in the phone app (newer than any choice on the watch);
 * an unbound watch loads the APN nodes again.
 */
@RunWith(RobolectricTestRunner.class)
public class InitSuccessReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() throws Exception {
        Jobs.clearSingleton(LanguageSyncManager.class, "instance");
        Jobs.clearSingleton(SharedManager.class, "instance");
    }

    @After
    public void tearDown() {
        new DatabaseDao<>(app, DbWatchAccount.class, "i3launcher.db").deleteAll();
        ReflectionHelpers.setStaticField(WatchUtil.class, "watchId", null);
        WatchHost.backend().clear();
    }

    @Test
    public void watchTakesTheLanguageTheParentChose() throws Exception {
        // the watch's account, as the account sync stores it
        DbWatchAccount account = new DbWatchAccount();
        account.setWatchId("w-1001");
        new DatabaseDao<>(app, DbWatchAccount.class, "i3launcher.db").insert(account);
        ReflectionHelpers.setStaticField(WatchUtil.class, "watchId", null);
        WatchHost.backend().answer("/watchaccount-service/watchaccount/id/w-1001",
                "{\"watchLanguage\":0,\"languageSettingTime\":" + System.currentTimeMillis() + ",\"innerModel\":\"\"}");

        assertTrue(Jobs.awaitReceiver(InitSuccessReceiver.class));
        app.sendBroadcast(new Intent("com.brirevan.initservice.action.INIT_SUCCESS"));

        assertNotNull(WatchHost.awaitRequest("GET /watchaccount-service/watchaccount/id/w-1001"));
        // the telemetry's records carry the watch id
        assertTrue(Jobs.idleUntil(() -> "w-1001".equals(ReflectionHelpers.getStaticField(BehaviorUtil.class, "watchId"))));
        assertTrue(Jobs.idleUntil(() -> !Jobs.sent(LanguageAndCountrySetting.CHANGE_LANGUAGE_ACTION).isEmpty()));
        assertEquals(0, Jobs.sent(LanguageAndCountrySetting.CHANGE_LANGUAGE_ACTION).get(0).getIntExtra("watchLanguage", -1));
    }

    @Test
    public void unboundWatchLoadsTheApnNodes() throws Exception {
        WatchHost.backend();

        assertTrue(Jobs.awaitReceiver(InitSuccessReceiver.class));
        app.sendBroadcast(new Intent("com.brirevan.initservice.action.INIT_SUCCESS"));

        assertNotNull(WatchHost.awaitRequest("GET /base-service/apn/allNode"));
    }
}
