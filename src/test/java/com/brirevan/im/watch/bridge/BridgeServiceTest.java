package com.brirevan.im.watch.bridge;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brirevan.i3launcher.AccountStore;
import com.brirevan.i3launcher.ModuleSwitchConfig;
import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;
import com.brirevan.i3launcher.PushAction;
import com.brirevan.i3launcher.ServerUrls;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.im.ImTestHost;
import com.brirevan.im.aidl.IBridgeService;
import com.brirevan.im.core.common.listener.IMessageListener;
import com.brirevan.im.transpond.ITranspondCallback;
import com.brirevan.im.watch.IMWatch;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Other apps' IM through the bridge (BridgeService, bound by the chat app and others): a single
 * message to an IM id goes through the gateway and the listener hears it arrived; an HTTP request
 * is relayed by the gateway to its URL (the backend) and its answer comes back; a reconnect on
 * request brings a dropped connection back, if the module switch 3372 (synced from the backend)
 * allows it.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeServiceTest {

    private Application app;
    private IBridgeService bridge;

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
        ImTestHost.initIm(app);
        IMWatch.getInstance(app).setAccountOnline("1001", "business-token");
        assertTrue(ImTestHost.runUntil(() -> AccountStore.getAccount(app).getState() == 1));
        app.bindService(new Intent().setClassName(app.getPackageName(), BridgeService.class.getName()),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        bridge = IBridgeService.Stub.asInterface(binder);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        assertTrue(ImTestHost.runUntil(() -> bridge != null));
    }

    @After
    public void tearDown() throws Exception {
        DbModuleSwitch off = new DbModuleSwitch();
        off.setModule(RECONNECT_SWITCH);
        off.setDisplay(1);
        ModuleSwitchConfig.getDefault().updateSwitches(Collections.singletonList(off), 0);
        WatchUtil.refreshWatchId(null);
        WatchHost.backend().clear();
        ImTestHost.release();
    }

    private static final int RECONNECT_SWITCH = 3372;

    /** The module switches as the backend sends them, synced as on a config update. */
    private void syncReconnectSwitch(int display) throws Exception {
        WatchHost.backend().answer("/server/moduleswitchSimplify",
                "[{\"mo\":" + RECONNECT_SWITCH + ",\"di\":" + display + "}]");
        app.sendBroadcast(new Intent("com.brirevan.http.action.conf_update"));
        assertTrue(ImTestHost.runUntil(() -> {
            DbModuleSwitch synced = ModuleSwitchConfig.getDefault().getModuleSwitch(RECONNECT_SWITCH);
            return synced != null && synced.getDisplay() == display;
        }));
    }

    @Test
    public void singleMessageIsSentAndTheListenerHearsItArrived() throws Exception {
        List<Object[]> results = new CopyOnWriteArrayList<>();
        bridge.sendSingleMessage(2002, 1, "msg-1", "hello".getBytes(), 1, new IMessageListener.Stub() {
            @Override
            public void onReceive(boolean noResponse, boolean isSuccess, int code, long syncKey, String desc) {
                results.add(new Object[]{noResponse, isSuccess, code, syncKey});
            }
        });

        assertTrue(ImTestHost.runUntil(() -> !results.isEmpty()));
        assertEquals(false, results.get(0)[0]);
        assertEquals(true, results.get(0)[1]);
        assertEquals(200, results.get(0)[2]);
        assertTrue((Long) results.get(0)[3] > 0);
    }

    @Test
    public void httpRequestIsRelayedToItsUrlAndTheAnswerComesBack() throws Exception {
        WatchHost.backend().answer("/relay/echo", "{\"ok\":true}");
        List<Object[]> results = new CopyOnWriteArrayList<>();

        assertTrue(bridge.transpondHttp(ServerUrls.getBaseUrl(app) + "relay/echo", 1,
                "{\"Content-Type\":\"application/json\"}".getBytes(), "{\"q\":1}".getBytes(),
                new ITranspondCallback.Stub() {
                    @Override
                    public void onSuccess(byte[] body, int statusCode) {
                        results.add(new Object[]{statusCode, new String(body)});
                    }

                    @Override
                    public void onError(String message) {
                        results.add(new Object[]{-1, message});
                    }
                }));

        assertTrue(ImTestHost.runUntil(() -> !results.isEmpty()));
        assertEquals(200, results.get(0)[0]);
        assertTrue(((String) results.get(0)[1]).contains("\"ok\":true"));
        assertEquals("{\"q\":1}", WatchHost.backend().getBody("POST /relay/echo"));
    }

    @Test
    public void reconnectRequestBringsTheConnectionBackOnlyWithTheSwitchOn() throws Exception {
        WatchUtil.refreshWatchId(ImTestHost.ALIAS);
        app.sendBroadcast(new Intent("com.brirevan.im.test.disconnect").putExtra("disconnect_type", 4));
        assertTrue(ImTestHost.runUntil(() -> PushAction.getPushInfo().getPushStatus() == 103));

        syncReconnectSwitch(1);
        bridge.reconnectIm();
        ImTestHost.runUntil(() -> PushAction.getPushInfo().getPushStatus() != 103);
        assertEquals(103, PushAction.getPushInfo().getPushStatus());

        syncReconnectSwitch(0);
        bridge.reconnectIm();
        assertTrue(ImTestHost.runUntil(() -> PushAction.getPushInfo().getPushStatus() == 6));
    }

    @Test
    public void serviceGoesForegroundWithANotificationOfItsChannel() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(1314);

        assertNotNull(notification.getSmallIcon());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }
}
