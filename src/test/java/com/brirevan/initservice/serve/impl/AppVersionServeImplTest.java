package com.brirevan.initservice.serve.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.server.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * App version report: after the account sync the watch reports its apps; the server's push
 * (480) that names the report's id completes it and the module switches are fetched; a push
 * with another id is ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class AppVersionServeImplTest {

    @After
    public void tearDown() {
        TestWatch.unbind();
    }

    @Test
    public void matchingPushCompletesTheReport() throws Exception {
        BackendServer backend = TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");
        String report = WatchHost.awaitRequest("POST /watchAppVersion/report");
        assertNotNull(report);
        String reqId = new JSONObject(report).getString("reqId");

        TestWatch.push(480, "W777", "{\"reqId\":\"other\"}");
        TestWatch.settle();
        assertEquals(0, TestWatch.requests(backend, "POST /server/moduleswitchSimplify"));

        TestWatch.push(480, "W777", "{\"reqId\":\"" + reqId + "\"}");
        assertTrue(TestWatch.idleUntil(() -> TestWatch.requests(backend, "POST /server/moduleswitchSimplify") > 0));
    }
}
