package com.brirevan.i3launcher.other.contact.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import com.brirevan.contact.dialer.IXTCContactDialer;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.RejectCallUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The dialer app binds the launcher's contact-dialer service: it reads whether the dialer window
 * was dismissed by a rejected call and closes the launcher's dialer windows; a caller without the
 * dialer permission is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDialerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        RejectCallUtil.getInstance().setRejectCallState(false);
        ShadowBinder.reset();
    }

    private IBinder bind() throws Exception {
        AtomicReference<IBinder> bound = new AtomicReference<>();
        app.bindService(new Intent().setComponent(new ComponentName(app, ContactDialerService.class)),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        bound.set(service);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        Jobs.idleUntil(() -> bound.get() != null);
        return bound.get();
    }

    @Test
    public void dialerReadsTheRejectStateAndClosesTheWindows() throws Exception {
        IXTCContactDialer dialer = IXTCContactDialer.Stub.asInterface(bind());

        assertFalse(dialer.hasDialerWinDismiss());
        RejectCallUtil.getInstance().setRejectCallState(true);
        assertTrue(dialer.hasDialerWinDismiss());
        dialer.finishDialerWin();
    }

    @Test
    public void callerWithoutThePermissionIsRefused() throws Exception {
        IBinder binder = bind();
        int stranger = 12345;
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).setPackagesForUid(stranger, "com.example.stranger");
        ShadowBinder.setCallingUid(stranger);

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.brirevan.contact.dialer.IXTCContactDialer");
        assertFalse(binder.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0));
        data.recycle();
        reply.recycle();
    }
}
