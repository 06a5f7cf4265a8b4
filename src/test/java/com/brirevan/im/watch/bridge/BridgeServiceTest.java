package com.brirevan.im.watch.bridge;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brirevan.i3launcher.AccountStore;
import com.brirevan.im.ImTestHost;
import com.brirevan.im.aidl.IBridgeService;
import com.brirevan.im.core.common.listener.IMessageListener;
import com.brirevan.im.watch.IMWatch;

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
import static org.junit.Assert.assertTrue;

/**
 * Other apps' IM through the bridge: the chat app binds BridgeService and sends a single message
 * to an IM id; the gateway takes it, and the app's listener hears that it went through.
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
    public void tearDown() {
        ImTestHost.release();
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
}
