package com.brirevan.traffic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * Traffic reporting: each request command of TrafficService reaches the traffic backend.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficServiceTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = WatchHost.backend();
    }

    @After
    public void tearDown() {
        backend.clear();
    }

    private static Intent command(int command) {
        return new Intent().putExtra("request_command", command);
    }

    @Test
    public void thresholdChangeIsReported() throws Exception {
        ServiceController<TrafficService> service = Robolectric.buildService(TrafficService.class,
                command(19).putExtra("value", 300)).create().startCommand(0, 1);

        String body = WatchHost.awaitRequest("POST /thresholdCallback");
        assertNotNull(body);
        assertTrue(body, body.contains("300"));

        // A second change within 3 s is dropped.
        service.withIntent(command(19).putExtra("value", 400)).startCommand(0, 2);
        TestWatch.settle();
        assertEquals(1, TestWatch.requests(backend, "POST /thresholdCallback"));
    }

    @Test
    public void cycleDayWarningAndDataSwitchAreReported() throws Exception {
        ServiceController<TrafficService> service = Robolectric.buildService(TrafficService.class,
                command(17).putExtra("value", 5)).create().startCommand(0, 1);
        assertTrue(WatchHost.awaitRequest("POST /cycleDayCallback").contains("5"));

        service.withIntent(command(5).putExtra("type", 2).putExtra("data", 2048L)).startCommand(0, 2);
        assertTrue(WatchHost.awaitRequest("POST /pushTrafficWarn").contains("2048"));

        // Switched on with the parent's phone: the open report carries its id.
        service.withIntent(command(21).putExtra("value", 1).putExtra("mobileId", "M1")).startCommand(0, 3);
        assertTrue(WatchHost.awaitRequest("POST /dataSwitchOpenNewCallback").contains("M1"));

        service.withIntent(command(23).putExtra("value", 1)).startCommand(0, 4);
        assertNotNull(WatchHost.awaitRequest("POST /dataOutFirstConnCallback"));
    }
}
