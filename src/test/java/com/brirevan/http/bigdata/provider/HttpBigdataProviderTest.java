package com.brirevan.http.bigdata.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.brirevan.http.bigdata.index.IndexManager;
import com.brirevan.http.bigdata.receiver.NetworkReceiver;
import com.brirevan.i3launcher.LauncherApplication;
import com.brirevan.initservice.TestWatch;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;

/**
 * HTTP quality bigdata: with the server's bigdata switch on (switch 3501 and its config), a
 * white-listed app learns that it should report, and its request events are summed
 * per URL and hour; failed requests are reported raw.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpBigdataProviderTest {

    private static final String AUTHORITY = HttpBigdataProvider.AUTHORITY;
    private static final String CALLER = "com.example.caller";

    private ContentProviderClient client;
    private String tagBefore;

    /** The server's switch 3501, which the app applies at start. */
    @BeforeClass
    public static void switchOn() {
        TestWatch.moduleSwitch(3501, true, "{\"sampleRate\":1.0,"
                + "\"samplingPollSize\":1,\"whitePackages\":[\"" + CALLER + "\"],\"whiteCodes\":[]}");
    }

    @AfterClass
    public static void switchOff() throws Exception {
        TestWatch.clearSwitches();
    }

    @Before
    public void setUp() throws Exception {
        tagBefore = NetworkReceiver.networkTag;
        client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(AUTHORITY);
        // The watch creates the provider before the app's start-up applies the switch; Robolectric
        // creates it on first use, so the start-up's step runs again now.
        Method refresh = LauncherApplication.class.getDeclaredMethod("refreshBigdataSwitch");
        refresh.setAccessible(true);
        refresh.invoke(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        client.close();
        IndexManager.getInstance().indexes.clear();
        NetworkReceiver.networkTag = tagBefore;
    }

    /** The app calling the provider. */
    private void callFrom(String pkg) {
        shadowOf(client.getLocalContentProvider()).setCallingPackage(pkg);
    }

    private String[] query() throws Exception {
        try (Cursor cursor = client.query(Uri.parse("content://" + AUTHORITY + "/query"), null, null, null, null)) {
            cursor.moveToFirst();
            return new String[]{cursor.getString(0), cursor.getString(1)};
        }
    }

    private void insert(String url, String code) throws Exception {
        insert(url, code, "10");
    }

    private void insert(String url, String code, String times) throws Exception {
        StringBuilder event = new StringBuilder("{\"pkgName\":\"" + CALLER + "\",\"url\":\"http://h" + url
                + "\",\"optUrl\":\"" + url + "\",\"reqDate\":\"2026-03-01\",\"reqHour\":\"10\",\"code\":\""
                + code + "\",\"dnsResult\":\"true\",\"dnsProvider\":\"1\"");
        for (String time : new String[]{"dnsCostTime", "reqContentLength", "respContentLength",
                "interceptorLogTime", "interceptorShutdownLctTime", "interceptorTimeoutTime",
                "interceptorMonitorTime", "interceptorPreprocessorTime", "interceptorReqTime",
                "interceptorRespTime", "callServerCostTime", "totalCostTime"}) {
            event.append(",\"").append(time).append("\":\"").append(times).append("\"");
        }
        ContentValues values = new ContentValues();
        values.put("raw_data_key", event.append("}").toString());
        client.insert(Uri.parse("content://" + AUTHORITY + "/insert"), values);
    }

    private static boolean reportedRaw() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("network_request_error_raw_bury")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void whiteListedAppsRequestsAreSummedAndFailuresReportedRaw() throws Exception {
        callFrom(CALLER);
        assertEquals("true", query()[0]);
        assertEquals("true", query()[1]);

        insert("/a", "200");
        insert("/a", "500");
        // both summed (each event is handled on the app's pool, which outlives the test: one still
        // pending would land in the next test's summaries), the failure reported raw
        assertTrue(TestWatch.idleUntil(() -> reportedRaw() && IndexManager.getInstance().indexes.values().stream()
                .anyMatch(summary -> "1".equals(summary.getReqSuccessCount()) && "1".equals(summary.getReqFailedCount()))));
        assertEquals(1, IndexManager.getInstance().indexes.size());
        assertTrue(IndexManager.getInstance().indexes.keys().nextElement().startsWith("/a#2026-03-01#10#"));
    }

    @Test
    public void aRequestMadeBeforeAnyDnsLookupAndALaterOneAreBothSummed() throws Exception {
        callFrom(CALLER);
        // no DNS lookup yet (provider -1): the event carries no times
        ContentValues values = new ContentValues();
        values.put("raw_data_key", "{\"pkgName\":\"" + CALLER + "\",\"url\":\"http://h/d\",\"optUrl\":\"/d\","
                + "\"reqDate\":\"2026-03-01\",\"reqHour\":\"10\",\"code\":\"200\",\"dnsResult\":\"false\","
                + "\"dnsProvider\":\"-1\",\"dnsCostTime\":\"\",\"totalCostTime\":\"\"}");
        client.insert(Uri.parse("content://" + AUTHORITY + "/insert"), values);
        assertTrue(TestWatch.idleUntil(() -> IndexManager.getInstance().indexes.values().stream()
                .anyMatch(summary -> "1".equals(summary.getReqSuccessCount()))));

        insert("/d", "200");
        assertTrue(TestWatch.idleUntil(() -> IndexManager.getInstance().indexes.values().stream()
                .anyMatch(summary -> "2".equals(summary.getReqSuccessCount()) && "10".equals(summary.getMaxTotalCostTime()))));
    }

    @Test
    public void theAverageTimeIsTheMeanOfAllSummedRequests() throws Exception {
        callFrom(CALLER);
        insert("/e", "200", "0");
        insert("/e", "200", "0");
        insert("/e", "200", "6");
        assertTrue(TestWatch.idleUntil(() -> IndexManager.getInstance().indexes.values().stream()
                .anyMatch(summary -> "3".equals(summary.getReqSuccessCount()))));
        assertEquals("2", IndexManager.getInstance().indexes.values().iterator().next().getAvgTotalCostTime());
    }

    @Test
    public void requestsAfterJoiningWifiAreSummedUnderWifi() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(TestWatch.idleUntil(() -> "WIFI".equals(NetworkReceiver.networkTag)));

        callFrom(CALLER);
        insert("/c", "200");
        assertTrue(TestWatch.idleUntil(() -> IndexManager.getInstance().indexes.size() == 1));
        assertEquals("/c#2026-03-01#10#WIFI", IndexManager.getInstance().indexes.keys().nextElement());
    }

    @Test
    public void otherAppsAreToldNotToReportAndIgnored() throws Exception {
        callFrom("com.example.other");
        assertEquals("false", query()[1]);
        insert("/b", "500");
        assertNull(client.query(Uri.parse("content://" + AUTHORITY + "/unknown"), null, null, null, null));
        TestWatch.settle();
        assertTrue(IndexManager.getInstance().indexes.isEmpty());
        assertTrue(!reportedRaw());
    }
}
