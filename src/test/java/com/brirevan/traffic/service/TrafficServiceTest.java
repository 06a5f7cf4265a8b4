package com.brirevan.traffic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkTemplate;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.brirevan.common.resource.util.PackageManagerDataCache;
import com.brirevan.i3launcher.TrafficHelper;
import com.brirevan.i3launcher.TrafficServiceImpl;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Traffic reporting: the app's traffic helper starts TrafficService by its action, and each
 * request command reaches the traffic backend.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = WatchHost.backend();
        // The warning throttles (5 s, 10 s) live for the process; this test's watch starts afresh.
        ReflectionHelpers.setStaticField(TrafficHelper.class, "lastWarningMillis", 0L);
        ReflectionHelpers.setStaticField(TrafficServiceImpl.class, "lastWarnMillis", 0L);
    }

    @After
    public void tearDown() {
        backend.clear();
    }

    /** The app's last start of the traffic service is routed to it by the manifest, and runs. */
    private void startRequested() {
        List<Intent> started = shadowOf(app).getAllStartedServices();
        ResolveInfo routed = null;
        for (int i = started.size() - 1; i >= 0 && (routed == null
                || !TrafficService.class.getName().equals(routed.serviceInfo.name)); i--) {
            routed = app.getPackageManager().resolveService(started.get(i), 0);
        }
        assertEquals(TrafficService.class.getName(), routed.serviceInfo.name);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thresholdChangeIsReported() throws Exception {
        TrafficHelper.sendThreshold(app, 300);
        startRequested();

        String body = WatchHost.awaitRequest("POST /thresholdCallback");
        assertNotNull(body);
        assertTrue(body, body.contains("300"));

        // A second change within 3 s is dropped.
        TrafficHelper.sendThreshold(app, 400);
        startRequested();
        TestWatch.settle();
        assertEquals(1, TestWatch.requests(backend, "POST /thresholdCallback"));
    }

    @Test
    public void cycleDayWarningAndDataSwitchAreReported() throws Exception {
        TrafficHelper.sendCycleDay(app, 5);
        startRequested();
        assertTrue(WatchHost.awaitRequest("POST /cycleDayCallback").contains("5"));

        TrafficHelper.sendWarning(app, 2, 2048L);
        startRequested();
        assertTrue(WatchHost.awaitRequest("POST /pushTrafficWarn").contains("2048"));

        // Switched on by the parent's phone: the open report carries its id.
        TrafficHelper.sendMobileIdValue(app, 1, "M1");
        startRequested();
        assertTrue(WatchHost.awaitRequest("POST /dataSwitchOpenNewCallback").contains("M1"));

        TrafficHelper.sendThresholdCloseNet(app, 1);
        startRequested();
        assertNotNull(WatchHost.awaitRequest("POST /dataOutFirstConnCallback"));
    }

    @Test
    public void appWithoutItsOwnApplicationClassIsReportedAsItself() throws Exception {
        // An installed app that declares no Application class of its own, as most apps don't,
        // has used 1 MB of mobile data in the system's traffic stats.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        maps.applicationInfo.uid = 10123;
        maps.applicationInfo.nonLocalizedLabel = "Maps";
        shadowOf(app.getPackageManager()).installPackage(maps);
        // The installed-app list is cached for the process; an earlier test may have filled it.
        ReflectionHelpers.setStaticField(PackageManagerDataCache.class, "instance", null);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
        final NetworkStats mobile = new NetworkStats(0L, 1)
                .insertEntry(null, 10123, NetworkStats.SET_DEFAULT, NetworkStats.TAG_NONE, 700000L, 0L, 348576L, 0L, 0L);
        final INetworkStatsSession session = new INetworkStatsSession.Default() {
            private NetworkStats stats(NetworkTemplate template) {
                return template.getMatchRule() == NetworkTemplate.MATCH_MOBILE ? mobile : new NetworkStats(0L, 0);
            }

            @Override
            public NetworkStats getDeviceSummaryForNetwork(NetworkTemplate template, long start, long end) {
                return stats(template);
            }

            @Override
            public NetworkStats getSummaryForAllUid(NetworkTemplate template, long start, long end, boolean tags) {
                return stats(template);
            }

            @Override
            public NetworkStats getTaggedSummaryForAllUid(NetworkTemplate template, long start, long end) {
                return new NetworkStats(0L, 0);
            }
        };
        ShadowServiceManager.addBinderService("netstats", INetworkStatsService.class, new INetworkStatsService.Default() {
            @Override
            public INetworkStatsSession openSessionForUsageStats(int flags, String callingPackage) {
                return session;
            }
        });

        // A refresh sent by an earlier test in the last 5 s would hold this one back.
        ReflectionHelpers.setStaticField(TrafficHelper.class, "lastRefreshMillis", 0L);
        TrafficHelper.requestRefresh(app);
        startRequested();

        // The app's use is reported under its package, not folded into "Other".
        String body = WatchHost.awaitRequest("POST /pushTrafficData");
        assertNotNull(body);
        assertTrue(body, body.contains("{\"packName\":\"com.example.maps\",\"appName\":\"Maps\",\"usedData\":1048576}"));
    }

    @Test
    public void nothingIsReportedWhenTheGdprPolicyForbidsIt() {
        // Policy 2368 at 0: no traffic data leaves the watch.
        TestWatch.moduleSwitch(2368, true, null);
        try {
            TrafficHelper.sendThreshold(app, 300);
            startRequested();
            TestWatch.settle();
            assertEquals(0, TestWatch.requests(backend, "POST /thresholdCallback"));
        } finally {
            try {
                TestWatch.clearSwitches();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }
}
