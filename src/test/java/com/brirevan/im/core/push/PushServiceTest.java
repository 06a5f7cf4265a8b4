package com.brirevan.im.core.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemProperties;

import com.brirevan.i3launcher.DefaultValueSource;
import com.brirevan.i3launcher.PushCallback;
import com.brirevan.i3launcher.PushService2;
import com.brirevan.i3launcher.RequestEntityFactory;
import com.brirevan.im.ImTestHost;
import com.brirevan.im.core.common.config.ServerConfig;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.response.entity.MessageResponseEntity;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.status.PushInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM long connection: an app binds the push service, registers its callback and gives the
 * gateway's address; the service connects, logs in, sends the app's request and hands the answer
 * to that app's callback. The debug hooks (test broadcasts) disconnect it, and it reconnects.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private static final String CHAT = "com.example.chat";

    private Application app;
    private PushService2 service;
    private final List<byte[]> received = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void gateway() throws Exception {
        ImTestHost.useGateway();
    }

    @AfterClass
    public static void noGateway() {
        ImTestHost.leaveGateway();
    }

    @Before
    public void setUp() throws Exception {
        app = ImTestHost.watch();
        Intent intent = new Intent().setClassName(app.getPackageName(), PushService.SERVICE_CLASS_NAME);
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = PushService2.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        assertTrue(ImTestHost.runUntil(() -> service != null));
        service.registerCallback(CHAT, new PushCallback.Stub() {
            @Override
            public void onData(byte[] data) {
                received.add(data);
            }

            @Override
            public void onPushInfoChanged(PushInfo pushInfo) {
            }
        });
        String address = SystemProperties.get(DefaultValueSource.IM_PROPERTY);
        int port = Integer.parseInt(address.substring(address.indexOf(':') + 1));
        service.addServer(new ServerConfig("localhost", "", port, 1));
        assertTrue(ImTestHost.runUntil(() -> pushStatus() == 6));
    }

    @After
    public void tearDown() throws Exception {
        ImTestHost.release();
    }

    private int pushStatus() {
        try {
            return service.getPushInfo(CHAT).getPushStatus();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void appRequestGoesOutAndItsAnswerComesBackToTheApp() throws Throwable {
        long registId = service.getPushInfo(CHAT).getRegistId();
        byte[] message = RequestEntityFactory.getInstance(app)
                .createSingleMessageRequest(1, 2002, 1, "msg-1", "hello".getBytes(), registId, 1, 1)
                .toByteArray();

        service.sendMessage(CHAT, message, 20000);

        assertTrue(ImTestHost.runUntil(() -> !received.isEmpty()));
        ResponseEntity answer = TLVObjectUtil.parseResponseEntity(received.get(0));
        assertEquals(MessageResponseEntity.COMMAND, answer.getCommand());
        assertEquals(200, answer.getCode());
        assertEquals("msg-1", ((MessageResponseEntity) answer).getMsgId());
    }

    @Test
    public void disconnectHookDropsTheConnectionAndTheServiceLogsInAgain() throws Exception {
        app.sendBroadcast(new Intent("com.brirevan.im.test.disconnect").putExtra("disconnect_type", 1));

        assertTrue(ImTestHost.runUntil(() -> pushStatus() == 103));
        assertTrue(ImTestHost.runUntil(() -> pushStatus() == 6));
    }

    @Test
    public void startedServiceGoesForegroundWithANotificationOfItsChannel() throws Exception {
        app.startForegroundService(new Intent().setClassName(app.getPackageName(), PushService.SERVICE_CLASS_NAME));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertTrue(ImTestHost.runUntil(() -> shadowOf(manager).getNotification(4397) != null));

        Notification notification = shadowOf(manager).getNotification(4397);
        assertNotNull(notification.getSmallIcon());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }
}
