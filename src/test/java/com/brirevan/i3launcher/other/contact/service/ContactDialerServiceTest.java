package com.brirevan.i3launcher.other.contact.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.brirevan.contact.dialer.IXTCContactDialer;
import com.brirevan.i3launcher.RejectCallUtil;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.pop.PopWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

/**
 * Dialer-window control for the phone app: a caller holding the dialer permission can close the
 * launcher's dialer windows and read the reject-call state; any other caller is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDialerServiceTest {

    private static final int PHONE_UID = 10077;
    private static final String DESCRIPTOR = "com.brirevan.contact.dialer.IXTCContactDialer";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The launcher's pop windows, up from its start.
        Screens.forget(PopWindowManager.class, "instance");
        PopWindowManager.getInstance(app);
    }

    @After
    public void tearDown() {
        ShadowBinder.reset();
        RejectCallUtil.getInstance().setRejectCallState(false);
        PopWindowManager.releasePopWindowManager();
    }

    /** The phone app (uid 10077), holding the dialer permission or not. */
    private void phoneApp(boolean permitted) {
        PackageInfo phone = new PackageInfo();
        phone.packageName = "com.example.phone";
        phone.requestedPermissions = new String[]{"com.brirevan.contact.dialer.PERMISSION_CONNECTION"};
        phone.requestedPermissionsFlags = new int[]{permitted ? PackageInfo.REQUESTED_PERMISSION_GRANTED : 0};
        shadowOf(app.getPackageManager()).installPackage(phone);
        shadowOf(app.getPackageManager()).setPackagesForUid(PHONE_UID, phone.packageName);
        ShadowBinder.setCallingUid(PHONE_UID);
    }

    private IBinder bind() {
        IBinder[] bound = new IBinder[1];
        app.bindService(new Intent().setComponent(new ComponentName(app, ContactDialerService.class)),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        bound[0] = service;
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(bound[0]);
        return bound[0];
    }

    /** A call from the other app's process: through transact, as its proxy makes it. */
    private static Boolean call(IBinder binder, int code) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (!binder.transact(code, data, reply, 0)) {
                return null;
            }
            reply.readException();
            return reply.dataAvail() > 0 ? reply.readInt() != 0 : Boolean.TRUE;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Test
    public void phoneAppClosesTheDialerAndReadsTheRejectState() throws Exception {
        DbContact mum = new DbContact();
        mum.setSalutation("Mum");
        mum.setMobileNumber("13800000001");
        PopWindowManager.getInstance(app).showContactDialer(mum);
        View dialer = ReflectionHelpers.getField(PopWindowManager.getInstance(app), "contactDialerLayout");
        assertNotNull(dialer.getParent());
        RejectCallUtil.getInstance().setRejectCallState(true);
        phoneApp(true);
        IBinder binder = bind();

        assertEquals(Boolean.TRUE, call(binder, IBinder.FIRST_CALL_TRANSACTION + 1));
        call(binder, IBinder.FIRST_CALL_TRANSACTION);

        assertNull(dialer.getParent());
    }

    @Test
    public void callerWithoutThePermissionIsRefused() throws Exception {
        RejectCallUtil.getInstance().setRejectCallState(true);
        phoneApp(false);

        assertNull(call(bind(), IBinder.FIRST_CALL_TRANSACTION + 1));
    }
}
