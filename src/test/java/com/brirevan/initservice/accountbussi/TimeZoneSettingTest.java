package com.brirevan.initservice.accountbussi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/**
 * Time zone: the synced account either fixes the watch's zone or lets it follow the network, and
 * the parent's app is told the zone the watch uses.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneSettingTest {

    private TimeZone zone;

    @Before
    public void keepZone() {
        zone = TimeZone.getDefault();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        TestWatch.unbind();
    }

    @Test
    public void accountFixesTheZone() {
        Application app = RuntimeEnvironment.getApplication();
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1,"
                + "\"autoTimeZoneSwitch\":0,\"globalTimeZoneV2\":\"Asia/Tokyo\"}");

        assertTrue(TestWatch.idleUntil(() -> "Asia/Tokyo".equals(TimeZone.getDefault().getID())));
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, -1));
    }

    @Test
    public void autoZoneFollowsTheNetworkAndIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1,\"autoTimeZoneSwitch\":1}");

        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, -1));
        String notice = WatchHost.awaitRequest("PUT /watchaccount/autoTime/noticeApp");
        assertNotNull(notice);
        assertTrue(notice, notice.contains("\"watchId\":\"W777\"") && notice.contains("\"status\":1"));
    }
}
