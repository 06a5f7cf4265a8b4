package com.brirevan.i3launcher.module.im;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemProperties;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.AccountStore;
import com.brirevan.i3launcher.AppPreferences;
import com.brirevan.i3launcher.BindNumberVerifyManager;
import com.brirevan.function.api.gdprswitch.bean.DbGdprSwitch;
import com.brirevan.i3launcher.CommonDialog2;
import com.brirevan.i3launcher.DefaultValueSource;
import com.brirevan.i3launcher.DeviceFeature;
import com.brirevan.i3launcher.LockPasswordAttempts;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RouterFactory;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.i3launcher.module.pushactivity.view.LinkUserVoteActivity;
import com.brirevan.i3launcher.module.pushactivity.view.OfficialNewsActivity;
import com.brirevan.i3launcher.module.pushactivity.view.ResultActivity;
import com.brirevan.im.ImTestHost;
import com.brirevan.im.gateway.ImGateway;
import com.brirevan.im.watch.IMWatch;
import com.brirevan.initservice.accountbussi.LanguageAndCountrySetting;
import com.brirevan.initservice.event.ShowBindCodeEvent;
import com.brirevan.keyguard.earthquake.view.AboutEarthquakeActivity;
import com.brirevan.keyguard.earthquake.view.EarthquakeActivity;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.utils.storage.SharedManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cloud pushes as the IM service hands them to the launcher: the broadcast
 * com.brirevan.i3launcher.im.data with the message JSON, routed by type.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDataReceiverTest {

    /** The IM gateway stand-in of these tests, pushed to as the server pushes. */
    private static ImGateway gateway;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        WatchHost.backend().clear();
    }

    private void push(int type, String content) throws Exception {
        long now = System.currentTimeMillis();
        JSONObject message = new JSONObject().put("type", type).put("content", content).put("timestamp", now);
        String data = new JSONObject().put("message", message).put("msgId", "m" + type).put("createTime", now).toString();
        app.sendBroadcast(new Intent(app.getPackageName() + ".im.data").setPackage(app.getPackageName())
                .putExtra("data", data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void autoTestPushStartsTheCapture() throws Exception {
        push(2000, "{\"tcpdump\":1}");

        assertTrue(await(() -> !sent("com.android.server.xtclog.TCPDUMP_TRIGGERED").isEmpty()));
        assertTrue(sent("com.android.server.xtclog.TCPDUMP_TRIGGERED").get(0).getBooleanExtra("start", false));
    }

    @Test
    public void unknownPushTypeIsReportedOnceADay() throws Exception {
        try {
            push(987654, "{}");
            push(987654, "{}");

            // The app's logger writes on its own thread.
            Logger.flush();
            long reports = ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("behavior")
                    && log.msg.contains("functionName=invalid_push_msg_type") && log.msg.contains("987654")).count();
            assertEquals(1, reports);
        } finally {
            // The day's reported types are kept per process.
            ((SparseArray<?>) ReflectionHelpers.getStaticField(PushDataReceiver.class, "invalidPushTimes")).clear();
        }
    }

    @Test
    public void officialNewsNotificationOpensTheNews() throws Exception {
        push(54, "{\"id\":7,\"activityTitle\":\"Sports day\",\"content\":\"Bring your trainers\"}");

        Notification news = notification(2002);
        Intent open = shadowOf(news.contentIntent).getSavedIntent();
        OfficialNewsActivity activity = Robolectric.buildActivity(OfficialNewsActivity.class, open).setup().get();
        String text = ((TextView) activity.findViewById(R.id.tv_official_news_content)).getText().toString();
        assertTrue(text, text.contains("Sports day") && text.contains("Bring your trainers"));
    }

    @Test
    public void platformLinkNoticeOpensItsPageInTheNamedApp() throws Exception {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.PageActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, view);

        push(49, new JSONObject().put("type", 2).put("title", "Summer camp").put("content", "Sign up today")
                .put("packageName", "com.example.browser").put("url", "https://camp.example/signup")
                .put("expTime", System.currentTimeMillis() + 3600000).toString());

        Notification notice = notification(2003);
        assertEquals("Summer camp", notice.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.example.browser", open.getPackage());
        assertEquals("https://camp.example/signup", open.getDataString());
    }

    @Test
    public void platformLinkNoticeRingsAsThePushAsks() throws Exception {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.PageActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, view);

        // voice mode 1 follows the watch's ringer, which is on normal: the notice sounds
        push(49, new JSONObject().put("type", 2).put("title", "Summer camp").put("content", "Sign up today")
                .put("packageName", "com.example.browser").put("url", "https://camp.example/signup")
                .put("expTime", System.currentTimeMillis() + 3600000).put("voiceMode", 1).toString());

        assertEquals(Notification.DEFAULT_SOUND, notification(2003).defaults);
    }

    @Test
    public void relayPushesReachTheirApps() throws Exception {
        push(20000, "{\"packageName\":\"com.example.pass\",\"message\":\"hello\"}");
        push(405, "{\"photo\":\"p1\"}");
        push(310, "{\"config\":1}");

        assertTrue(await(() -> !sent("com.brirevan.push.THIRD_MESSAGE").isEmpty()
                && !sent("com.brirevan.dialstore.photo.clock").isEmpty() && !sent("com.brirevan.systemagent.push").isEmpty()));
        Intent third = sent("com.brirevan.push.THIRD_MESSAGE").get(0);
        assertEquals("com.example.pass", third.getPackage());
        assertEquals("hello", third.getStringExtra("message"));
        Intent photo = sent("com.brirevan.dialstore.photo.clock").get(0);
        assertEquals("com.brirevan.theme", photo.getPackage());
        assertEquals("{\"photo\":\"p1\"}", photo.getStringExtra("photo_clock"));
        assertEquals(1, sent("com.brirevan.systemagent.push").get(0).getIntExtra("actionInt", 0));
    }

    @Test
    public void earthquakeSwitchIsStoredAndAcknowledged() throws Exception {
        WatchHost.backend();
        push(26308, "{\"earthquakeSwitch\":1,\"weakEarthquakeSwitch\":1,\"intensity\":4,\"salutation\":\"Mum\"}");

        assertNotNull(WatchHost.awaitRequest("POST /weather-service/earthquake/configCallback"));
        assertEquals(4, SystemProperties.getInt("persist.sys.earthquake.threshold", 0));
        assertEquals(1, SystemProperties.getInt("persist.sys.earthquake.master.switch", 0));
        assertNotNull(notification(2002));

        // the notification opens the earthquake page, whose entry says what it opens
        Activity page = Robolectric.buildActivity(EarthquakeActivity.class,
                shadowOf(notification(2002).contentIntent).getSavedIntent()).setup().get();
        View about = page.findViewById(R.id.view_about_earthquake);
        assertEquals("[About earthquake warnings]", Screens.text(about));
        Screens.tap(about);
        assertEquals(AboutEarthquakeActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeBandWritesTheIdentityAndReportsIt() throws Exception {
        WatchHost.backend();
        push(403, "{\"id\":\"cb-1\",\"imei\":\"861234567890123\",\"meid\":\"A1000012345678\","
                + "\"wifiAddr\":\"AA:BB:CC:DD:EE:01\",\"btAddr\":\"AA:BB:CC:DD:EE:02\",\"barcode\":\"BC0001\"}");

        String body = WatchHost.awaitRequest("POST /watchChange/callBack");
        assertNotNull(body);
        JSONObject report = new JSONObject(body);
        assertEquals("cb-1", report.getString("id"));
        assertTrue(report.getBoolean("success"));
    }

    @Test
    public void smartPowerSavePushIsAppliedAndAcknowledged() throws Exception {
        WatchHost.backend();
        push(24503, "{\"updateType\":3,\"smartPowerSaveSwitch\":1,\"mobileId\":\"p1\",\"watchId\":\"w1\"}");

        String body = WatchHost.awaitRequest("POST /watch-func/endurance/updateSetting/callback");
        assertNotNull(body);
        assertEquals(1, new JSONObject(body).getInt("smartPowerSaveSwitch"));
    }

    @Test
    public void articlePushNotifiesAndOpensItsApp() throws Exception {
        ComponentName reader = new ComponentName("com.example.reader", "com.example.reader.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(reader);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(reader, launcher);

        push(185, new JSONObject().put("packageName", "com.example.reader")
                .put("article", "{\"title\":\"New story\",\"content\":\"Read it now\"}").toString());

        Notification article = notification(185);
        assertEquals("New story", article.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(article.contentIntent).getSavedIntent();
        assertEquals(reader, open.getComponent());
        assertTrue(open.getStringExtra("extra").contains("New story"));
    }

    @Test
    public void trafficLimitPushLiftsTheCutOffAndReopensData() throws Exception {
        SystemProperties.set("persist.sys.trafclosenet", "true");
        push(420, "{\"stream\":2147483647,\"mobileId\":\"p1\"}");
        push(24502, "{\"mobileId\":\"p1\"}");

        assertTrue(await(() -> !SystemProperties.getBoolean("persist.sys.trafclosenet", true)));
        Intent open = sent("com.brirevan.android.OPEN_MOBILE_DATA").get(0);
        assertEquals("p1", open.getStringExtra("mobileId"));
        assertTrue(open.getBooleanExtra("isClickBtn", false));
    }

    @Test
    public void wifiPushesAreHandedToTheSettingsApp() throws Exception {
        ComponentName wifiService = new ComponentName("com.brirevan.setting", "com.brirevan.setting.WiFiService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(wifiService);
        shadowOf(app.getPackageManager()).addIntentFilterForService(wifiService,
                new IntentFilter("com.brirevan.setting.action.WiFiService"));

        push(394, "{\"mobileId\":\"p1\"}");

        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!"com.brirevan.setting.action.WiFiService".equals(started.getAction()));
        assertEquals(7, started.getIntExtra("request_type", 0));
        assertEquals("p1", started.getStringExtra("mobileId"));
    }

    @Test
    public void logUploadPushZipsAndUploadsTheLogs() throws Exception {
        File log = new File(Environment.getExternalStorageDirectory(), "xtc/log/launcher.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "boot ok".getBytes(StandardCharsets.UTF_8));
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WatchHost.backend().answer("/token/upload/0", "\"upload-token\"");
        System.setProperty("qiniu.upload.host", SystemProperties.get("persist.sys.i3launcher.server") + "qiniu");
        try {
            push(320, log.getAbsolutePath());

            String upload = WatchHost.awaitRequest("POST /qiniu");
            assertNotNull(upload);
            assertTrue(upload.contains("upload-token") && upload.contains(".zip"));
        } finally {
            System.clearProperty("qiniu.upload.host");
        }
    }

    @Test
    public void perfJobAndRebootPushes() throws Exception {
        push(10010, "{\"job\":\"cpu\"}");
        push(10020, "{}");

        assertTrue(await(() -> !sent("com.brirevan.perftool.job").isEmpty()));
        assertEquals("com.brirevan.perftool", sent("com.brirevan.perftool.job").get(0).getPackage());
        Intent reboot = shadowOf(app).getNextStartedActivity();
        assertTrue(reboot.getComponent().getClassName().endsWith("PushRebootActivity"));
    }

    @Test
    public void permissionPushGrantsItToTheApp() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.targetSdkVersion = 28;
        game.requestedPermissions = new String[]{"android.permission.CAMERA"};
        game.requestedPermissionsFlags = new int[]{0};
        shadowOf(app.getPackageManager()).installPackage(game);
        PermissionInfo camera = new PermissionInfo();
        camera.name = "android.permission.CAMERA";
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app.getPackageManager()).addPermissionInfo(camera);

        push(30511, "[{\"packageName\":\"com.example.game\",\"authorityKey\":\"android.permission.CAMERA\",\"authoriseSwitch\":1}]");

        assertEquals(PackageManager.PERMISSION_GRANTED,
                app.getPackageManager().checkPermission("android.permission.CAMERA", "com.example.game"));
    }

    @Test
    public void funSwitchListPushAppliesTheAlarmSwitch() throws Exception {
        push(24008, "{\"watchSwitchList\":[{\"switchId\":2742,\"appPackage\":\"com.brirevan.alarmclock\",\"switchStatus\":0}]}");

        assertTrue(await(() -> !sent("com.brirevan.funmanager.action.ALARM_CLOCK_FUNCTION_SWITCH_ON").isEmpty()));
    }

    @Test
    public void appStoreAndContactBlacklistPushesAreHandedOn() throws Exception {
        push(116, "{\"packageName\":\"com.example.game\"}");
        push(30517, "{}");
        push(48001, "{\"numbers\":[\"13800000009\"]}");

        List<Intent> store = sent("com.brirevan.action.intent.APP_STORE");
        assertEquals("{\"packageName\":\"com.example.game\"}", store.get(0).getStringExtra("content"));
        assertEquals("updateBlackApp", store.get(1).getStringExtra("content"));
        assertEquals("{\"numbers\":[\"13800000009\"]}",
                sent("action_address_black").get(0).getStringExtra("address_black_content"));
    }

    @Test
    public void languagePushAppliesTheLanguageSetOnTheServer() throws Exception {
        String account = "GET /watchaccount-service/watchaccount/id/" + WatchUtil.getWatchId();
        WatchHost.backend().answer(account.substring(4), "{\"watchLanguage\":0,\"languageSettingTime\":1700000000000}");

        push(35, "{\"language\":\"zh-CN\",\"updateTime\":1700000000000}");

        assertNotNull(WatchHost.awaitRequest(account));
        assertTrue(await(() -> !sent(LanguageAndCountrySetting.CHANGE_LANGUAGE_ACTION).isEmpty()));
        assertEquals(0, sent(LanguageAndCountrySetting.CHANGE_LANGUAGE_ACTION).get(0).getIntExtra("watchLanguage", -1));
    }

    @Test
    public void availableTimePushIsAnnounced() throws Exception {
        push(24007, "{\"longBatteryAvailableTime\":120}");

        assertTrue(await(() -> !sent("com.brirevan.i3launcher.action.LONG_BATTERY_AVAILABLE_TIME_CHANGED").isEmpty()));
        assertEquals(120, sent("com.brirevan.i3launcher.action.LONG_BATTERY_AVAILABLE_TIME_CHANGED").get(0)
                .getIntExtra("availableTime", 0));
    }

    @Test
    public void bindCodeCheckPushShowsTheServersBindCode() throws Exception {
        WatchHost.backend().answer("/smartwatch/watchaccount/getBindRandcode", "{\"randcode\":\"483920\",\"effectiveTime\":\"10\"}");
        try {
            push(10002, "{}");

            assertNotNull(WatchHost.awaitRequest("POST /smartwatch/watchaccount/getBindRandcode"));
            assertTrue(await(() -> EventBus.getDefault().getStickyEvent(ShowBindCodeEvent.class) != null));
        } finally {
            EventBus.getDefault().removeStickyEvent(ShowBindCodeEvent.class);
        }
    }

    @Test
    public void bindCodeCheckPushDuringACallIsSentWhenTheCallEnds() throws Exception {
        WatchHost.backend().answer("/smartwatch/watchaccount/getBindRandcode", "{\"randcode\":\"483920\",\"effectiveTime\":\"10\"}");
        Screens.forget(BindNumberVerifyManager.class, "INSTANCE");
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setIsInCall(true);
        try {
            push(10002, "{}");
            assertNull(WatchHost.backend().getBody("POST /smartwatch/watchaccount/getBindRandcode"));

            shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setIsInCall(false);
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);

            assertNotNull(WatchHost.awaitRequest("POST /smartwatch/watchaccount/getBindRandcode"));
        } finally {
            shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setIsInCall(false);
            EventBus.getDefault().removeStickyEvent(ShowBindCodeEvent.class);
        }
    }

    @Test
    public void networkUnlockPushLiftsThePasswordLockOnlyOnAPasswordLockedWatch() throws Exception {
        // The preference store, the pop-up manager and the lock screen's router keep the
        // Application they were made for (and its windows); this one starts clean.
        Jobs.clearSingleton(SharedManager.class, "instance");
        Jobs.clearSingleton(PopWindowManager.class, "instance");
        RouterFactory.services.clear();
        for (int i = 0; i < LockPasswordAttempts.LOCK_AFTER_FIVE; i++) {
            LockPasswordAttempts.recordWrongPassword(app);
        }
        assertTrue(LockPasswordAttempts.getLockState(app) != LockPasswordAttempts.RESULT_NORMAL);
        try {
            DeviceFeature.setPasswordUnlock(false);
            push(33001, "{}");
            assertEquals(LockPasswordAttempts.LOCK_AFTER_FIVE, LockPasswordAttempts.getWrongCount(app));

            DeviceFeature.setPasswordUnlock(true);
            push(33001, "{}");
            assertEquals(0, LockPasswordAttempts.getWrongCount(app));
            assertEquals(LockPasswordAttempts.RESULT_NORMAL, LockPasswordAttempts.getLockState(app));
        } finally {
            DeviceFeature.setPasswordUnlock(null);
            Jobs.clearSingleton(SharedManager.class, "instance");
        }
    }

    @Test
    public void findWatchPushNotifiesWhileTheScreenIsOn() throws Exception {
        push(11107, new JSONObject().put("isStart", 1).put("endTime", System.currentTimeMillis() + 60000)
                .put("title", "Find watch").put("content", "Mum is looking for you").toString());

        Notification find = notification(2002);
        assertEquals("Find watch", find.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void expiredFindWatchPushIsIgnored() throws Exception {
        push(11107, new JSONObject().put("isStart", 1).put("endTime", System.currentTimeMillis() - 1000)
                .put("title", "Find watch").put("content", "Mum is looking for you").toString());

        assertNull(notification(2002));
    }

    @Test
    public void accountPushFromTheImGatewayIsHandled() throws Exception {
        if (gateway == null) {
            gateway = new ImGateway(0, null);
        }
        ShadowSystemProperties.override(DefaultValueSource.IM_PROPERTY, "localhost:" + gateway.getPort());
        Application watch = ImTestHost.watch();
        // A watch that has not connected before: no IM server of an earlier run is remembered.
        AppPreferences.getInstance(watch).putString("server_config_env", null);
        try {
            ImTestHost.initIm(watch);
            IMWatch.getInstance(watch).setAliasAndTag(ImTestHost.ALIAS, "");
            IMWatch.getInstance(watch).setAccountOnline("1001", "business-token");
            assertTrue(ImTestHost.runUntil(() -> AccountStore.getAccount(watch).getState() == 1));

            gateway.push(1, new JSONObject().put("type", 402).put("content", "{}")
                    .put("timestamp", System.currentTimeMillis()).toString());

            assertTrue(ImTestHost.runUntil(() -> !sent("com.brirevan.simcard.change.account").isEmpty()));
        } finally {
            ImTestHost.release();
            AppPreferences.getInstance(watch).putString("server_config_env", null);
        }
    }

    @Test
    public void betaInvitationIsOfferedAfterUnlockAndAccepted() throws Exception {
        WatchHost.backend();
        // The user agreed to share usage data (GDPR switch 2373, as the server's switches set it).
        DbGdprSwitch bigData = new DbGdprSwitch();
        bigData.setSwitchId(2373);
        bigData.setStatus(1);
        DatabaseDao<DbGdprSwitch> gdpr = new DatabaseDao<>(app, DbGdprSwitch.class, "i3launcher.db");
        gdpr.insert(bigData);
        try {
            push(16001, "{\"version\":\"2.0\",\"versionId\":\"v2\",\"model\":\"I25\","
                    + "\"alertText\":\"Try the new version?\",\"type\":1}");
            HomeActivity home = Jobs.home();

            home.lockOff();

            assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog2));
            ((CommonDialog2) ShadowDialog.getLatestDialog()).getButtonBar().getRightArea().performClick();
            String answer = WatchHost.awaitRequest("POST /smartwatch/version/publicTest/invitationCallback");
            assertNotNull(answer);
            assertEquals(1, new JSONObject(answer).getInt("vote"));
        } finally {
            gdpr.deleteAll();
        }
    }

    @Test
    public void voteLinkPushOpensTheVoteAndItsResult() throws Exception {
        String vote = "{\"id\":5,\"question\":\"Zoo or museum?\",\"support\":{\"text\":\"Zoo\",\"tip\":\"Zoo it is\"},"
                + "\"oppose\":{\"text\":\"Museum\",\"tip\":\"Museum it is\"}}";
        push(237, new JSONObject().put("id", 5).put("type", 2).put("title", "Pick a trip").put("content", vote)
                .put("expTime", System.currentTimeMillis() + 3600000).toString());

        Intent open = shadowOf(notification(304285).contentIntent).getSavedIntent();
        LinkUserVoteActivity voting = Robolectric.buildActivity(LinkUserVoteActivity.class, open).setup().get();
        assertEquals("Pick a trip", ((TextView) voting.findViewById(R.id.tv_title)).getText().toString());
        voting.findViewById(R.id.btn_support).performClick();

        Intent result = shadowOf(voting).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        ResultActivity shown = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertEquals("Zoo it is", ((TextView) shown.findViewById(R.id.tv_result)).getText().toString());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(shown.isFinishing());
    }

    @Test
    public void expiredLinkPushIsDropped() throws Exception {
        push(237, "{\"id\":6,\"type\":2,\"title\":\"Old\",\"expTime\":" + (System.currentTimeMillis() - 1000) + "}");

        assertNull(notification(304285));
    }
}
