package com.brirevan.initservice.serve.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The watch's init config, fetched after the account sync: the IM heartbeat and traffic settings
 * go out to their modules, and the location-path strategy is fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class InitDataServiceImplTest {

    @After
    public void tearDown() {
        TestWatch.unbind();
    }

    @Test
    public void initConfigReachesItsModules() throws Exception {
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}",
                "{\"bindMobileCount\":1,\"lossSwitch\":0,\"imHeartConf\":\"{\\\"interval\\\":270}\","
                        + "\"watchDataSetting\":{\"threshold\":80,\"dataSwitch\":1,\"balanceDate\":5}}");

        assertNotNull(WatchHost.awaitRequest("GET /smartwatch/locationtrace/period/W777"));
        assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent("com.brirevan.initservice.action.traffic.setting").isEmpty()));
        Intent traffic = TestWatch.sent("com.brirevan.initservice.action.traffic.setting").get(0);
        assertTrue(traffic.getBooleanExtra("TRAFFIC_INIT_STATUS", false));
        assertEquals(80, traffic.getIntExtra("TRAFFIC_THRESHILD", 0));
        assertEquals(5, traffic.getIntExtra("TRAFFIC_BALANCEDATA", 0));
        Intent heart = TestWatch.sent("com.brirevan.initservice.action.im.heart.config").get(0);
        assertEquals("{\"interval\":270}", heart.getStringExtra("im_heart_config"));
    }

    @Test
    public void initConfigThatKeepsFailingTellsTrafficNotToWait() throws Exception {
        // The server's answer can't be read, through the first request and its three retries
        // (after 2, 4 and 8 s).
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}", "\"offline\"");

        assertTrue(TestWatch.idleUntil(() -> TestWatch.sent("com.brirevan.initservice.action.traffic.setting").stream()
                .anyMatch(intent -> !intent.getBooleanExtra("TRAFFIC_INIT_STATUS", true)), 60000));
    }
}
