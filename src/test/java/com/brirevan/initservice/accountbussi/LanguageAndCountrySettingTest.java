package com.brirevan.initservice.accountbussi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Language from the server: after the account sync the watch asks the server for the language
 * the parent chose; one other than the watch's own is switched to.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageAndCountrySettingTest {

    @After
    public void tearDown() {
        TestWatch.unbind();
    }

    @Test
    public void serverLanguageOtherThanTheWatchsIsSwitchedTo() {
        // The watch speaks English (2); the parent chose traditional Chinese (3).
        WatchHost.backend().answer("/watchaccount-service/watchaccount/id/W777", "{\"watchLanguage\":3}");
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");

        assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent("com.brirevan.launcher.ACTIOON_CHANGE_LANGUAGE").isEmpty()));
        assertEquals(3, TestWatch.sent("com.brirevan.launcher.ACTIOON_CHANGE_LANGUAGE").get(0)
                .getIntExtra("watchLanguage", -1));
    }

    @Test
    public void sameLanguageIsKept() throws Exception {
        WatchHost.backend().answer("/watchaccount-service/watchaccount/id/W777", "{\"watchLanguage\":2}");
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");

        WatchHost.awaitRequest("GET /watchaccount-service/watchaccount/id/W777");
        TestWatch.settle();
        assertTrue(TestWatch.sent("com.brirevan.launcher.ACTIOON_CHANGE_LANGUAGE").isEmpty());
    }

    @Test
    public void changedBoardWipesTheWatch() {
        // The server named this watch's board B1 before; it now names B2.
        SystemProperties.set("persist.sys.serverinner", "B1-I25");
        WatchHost.backend().answer("/watchaccount-service/watchaccount/id/W777",
                "{\"watchLanguage\":2,\"innerModel\":\"B2-I25\"}");
        try {
            TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");

            assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent("android.intent.action.MASTER_CLEAR_NOTIFICATION").isEmpty()));
        } finally {
            SystemProperties.set("persist.sys.serverinner", "");
        }
    }
}
