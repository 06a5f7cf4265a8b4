package com.brirevan.im.watch.dispatch;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;

import com.brirevan.im.ImTestHost;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.watch.receiver.AppInstallerReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Delivering a push to the apps: IMWatch starts the dispatch service with the PushMessage, and it
 * goes to every app subscribed to its type, to the chat app, or, for an alias message, by its
 * type (10: a notification). A held mode (long battery life) keeps messages until it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDispatchServiceTest {

    private static final String SUB = "com.example.sub";
    private static final String OTHER = "com.example.other";

    private final Application app = RuntimeEnvironment.getApplication();
    private ComponentName subReceiver;

    @Before
    public void setUp() {
        ImTestHost.packageBroadcasts();
        subReceiver = ImTestHost.installSubscriber(SUB, "[2]");
        ImTestHost.installSubscriber(OTHER, "[5]");
        for (String pkg : new String[]{SUB, OTHER}) {
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        start(new Intent().setAction("setLongBatteryLifeEnable").putExtra("enable", false));
        AppInstallerReceiver.getInstalledApps().remove(SUB);
        AppInstallerReceiver.getInstalledApps().remove(OTHER);
    }

    /** As IMWatch starts it. */
    private void start(Intent intent) {
        intent.setClassName(app, MessageDispatchService.class.getName());
        app.startService(intent);
    }

    private static PushMessage accountMessage(int contentType, String json) {
        PushMessage message = new PushMessage();
        message.setMsgType(1);
        message.setContentType(contentType);
        message.setImAccountId(10000);
        message.setMsgId("m-" + contentType + "-" + json.hashCode());
        message.setSyncKey(101);
        message.setMsg(json.getBytes(StandardCharsets.UTF_8));
        return message;
    }

    private List<Intent> toSubscriber() {
        return ImTestHost.broadcasts(SUB + ".im.data");
    }

    @Test
    public void accountMessageGoesToEachAppSubscribedToItsType() throws Exception {
        start(new Intent().putExtra("data", accountMessage(1, "{\"type\":2,\"content\":\"hi\"}")));

        assertTrue(ImTestHost.runUntil(() -> !toSubscriber().isEmpty()));
        Intent sent = toSubscriber().get(0);
        assertEquals(subReceiver, sent.getComponent());
        JSONObject data = new JSONObject(sent.getStringExtra("data"));
        assertEquals(2, data.getJSONObject("message").getInt("type"));
        assertEquals("hi", data.getJSONObject("message").getString("content"));
        assertTrue(ImTestHost.broadcasts(OTHER + ".im.data").isEmpty());
    }

    @Test
    public void chatMessageGoesToTheChatApp() throws Exception {
        start(new Intent().putExtra("data", accountMessage(3, "voice")));

        assertTrue(ImTestHost.runUntil(() -> !ImTestHost.broadcasts("com.brirevan.im.core.sync_response").isEmpty()));
        Intent sent = ImTestHost.broadcasts("com.brirevan.im.core.sync_response").get(0);
        assertEquals("com.brirevan.weichat", sent.getPackage());
        assertEquals(3, ((PushMessage) sent.getParcelableExtra("data")).getContentType());
    }

    @Test
    public void aliasNotificationMessageIsShownForItsApp() throws Exception {
        ComponentName page = new ComponentName(SUB, SUB + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
        JSONObject content = new JSONObject()
                .put("expireTime", System.currentTimeMillis() + 3600000L)
                .put("notifyType", 1)
                .put("title", "Homework")
                .put("content", "Due tomorrow")
                .put("intent", new JSONObject().put("pkgName", SUB).put("className", page.getClassName()).toString());
        JSONObject third = new JSONObject().put("pkgName", SUB).put("type", 10).put("content", content.toString());
        PushMessage message = new PushMessage();
        message.setThirdSyncMsg(true);
        message.setPkgName(SUB);
        message.setAlias(ImTestHost.ALIAS);
        message.setMsgId("third-10");
        message.setMsg(third.toString().getBytes(StandardCharsets.UTF_8));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        start(new Intent().putExtra("data", message));

        assertTrue(ImTestHost.runUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty()));
        assertEquals("Homework", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void notificationOnlyMessageIsShownForAnAppWhoseIconIsNoBitmap() throws Exception {
        // The app's launcher icon is drawn, not a bitmap (as an adaptive or vector icon is).
        shadowOf(app.getPackageManager()).setApplicationIcon(SUB, new ColorDrawable(Color.GREEN));
        JSONObject config = new JSONObject().put("pkgName", SUB).put("isOnlyNotification", 1);
        JSONObject shown = new JSONObject().put("title", "Homework").put("content", "Due tomorrow")
                .put("intent", new Intent().setClassName(SUB, SUB + ".MainActivity").toUri(0)).put("requestCode", 3);
        JSONObject json = new JSONObject().put("type", 2).put("systemMessageConfig", config.toString())
                .put("watchNotificationContent", shown.toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        start(new Intent().putExtra("data", accountMessage(1, json.toString())));

        assertTrue(ImTestHost.runUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty()));
        assertEquals("Homework", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void aliasMessageWhoseConfigNamesAnAppGoesToThatAppOnly() throws Exception {
        JSONObject config = new JSONObject().put("pkgName", SUB);
        JSONObject json = new JSONObject().put("type", 2).put("content", "hello")
                .put("systemMessageConfig", config.toString());
        PushMessage message = new PushMessage();
        message.setThirdSyncMsg(true);
        message.setAlias(ImTestHost.ALIAS);
        message.setMsgId("third-config");
        message.setMsg(json.toString().getBytes(StandardCharsets.UTF_8));

        start(new Intent().putExtra("data", message));

        assertTrue(ImTestHost.runUntil(() -> !ImTestHost.broadcasts("com.brirevan.push.THIRD_MESSAGE").isEmpty()));
        Intent sent = ImTestHost.broadcasts("com.brirevan.push.THIRD_MESSAGE").get(0);
        assertEquals(SUB, sent.getPackage());
        assertEquals("hello", sent.getStringExtra("message"));
    }

    @Test
    public void longBatteryLifeHoldsMessagesOutsideItsTypesUntilItEnds() throws Exception {
        start(new Intent().setAction("setLongBatteryLifeEnable").putExtra("enable", true)
                .putIntegerArrayListExtra("pushType", new ArrayList<>(Collections.singletonList(99))));
        start(new Intent().putExtra("data", accountMessage(1, "{\"type\":2,\"content\":\"held\"}")));
        ImTestHost.runUntil(() -> false);
        assertTrue(toSubscriber().isEmpty());

        start(new Intent().setAction("setLongBatteryLifeEnable").putExtra("enable", false));

        assertTrue(ImTestHost.runUntil(() -> !toSubscriber().isEmpty()));
        assertTrue(toSubscriber().get(0).getStringExtra("data").contains("held"));
    }

    @Test
    public void messageWithoutTypeGoesThroughAParcel() {
        ImThirdMessage message = new ImThirdMessage();
        message.setPkgName(SUB);
        message.setContent("hello");
        Parcel parcel = Parcel.obtain();

        message.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ImThirdMessage read = ImThirdMessage.CREATOR.createFromParcel(parcel);

        assertEquals(SUB, read.getPkgName());
        assertNull(read.getType());
        assertEquals("hello", read.getContent());
        parcel.recycle();
    }
}
