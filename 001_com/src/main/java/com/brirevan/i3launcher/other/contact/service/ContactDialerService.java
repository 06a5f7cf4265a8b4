/*
 * Bound service that exposes an IXTCContactDialer binder to other apps. Every incoming transaction
 * first passes through onTransact. There, the first package of the calling UID must hold
 * DIALER_PERMISSION, or the call is dropped before it reaches any method. finishDialerWin closes
 * the contact popups through the PopWindowManager singleton in the order call confirm, countdown,
 * dialer. hasDialerWinDismiss returns the reject-call state kept by the RejectCallUtil singleton.
 * The remaining lifecycle overrides only log and defer to Service.
 */
package com.brirevan.i3launcher.other.contact.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirevan.contact.dialer.IXTCContactDialer;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RejectCallUtil;
import com.brirevan.systemui.pop.PopWindowManager;

public class ContactDialerService extends Service {

    private static final String TAG = "ContactDialerService";
    /**
     * A custom permission name, checked against the caller's package rather than its UID.
     */
    private static final String DIALER_PERMISSION = "com.brirevan.contact.dialer.PERMISSION_CONNECTION";

    /**
     * A single binder instance is returned to every client by onBind.
     */
    private final IXTCContactDialer.Stub binder = new IXTCContactDialer.Stub(){

        @Override
        public void finishDialerWin() throws RemoteException {
            Logger.info(TAG, "hide contact dialer window by service");
            PopWindowManager.getInstance(ContactDialerService.this).hideContactCallConfirm();
            PopWindowManager.getInstance(ContactDialerService.this).hideContactCountDown();
            PopWindowManager.getInstance(ContactDialerService.this).hideContactDialer();
            Logger.info(TAG, "hide contact dialer window by service step over");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String packageName = null;
            // getCallingUid is valid here because onTransact runs inside the incoming call. The
            // result is null for an unknown UID. A shared UID can map to several packages, and
            // only the first is checked.
            String[] packages = getPackageManager().getPackagesForUid(getCallingUid());
            if (packages != null && packages.length > 0) {
                packageName = packages[0];
            }
            if (packageName == null) {
                Logger.info(TAG, "onTransact fail! packageName is null.");
                // Returning false skips dispatch, and Binder.transact reports false to the caller.
                return false;
            }

            if (!hasPermission(ContactDialerService.this, DIALER_PERMISSION, packageName)) {
                Logger.info(TAG, "onTransact fail! checkPermission fail .");
                return false;
            }
            // The generated Stub maps the transaction code to finishDialerWin or
            // hasDialerWinDismiss.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public boolean hasDialerWinDismiss() throws RemoteException {
            Logger.info(TAG,"hasDialerWinDismiss -- state =  " + RejectCallUtil.getInstance().getRejectCallState());
            // Logs and returns the same reject-call state.
            return RejectCallUtil.getInstance().getRejectCallState();
        }
    };

    public ContactDialerService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(TAG, "contactDialerService bind success!");
        // Any intent gets the same binder, so access control happens per call in onTransact, not
        // at bind time.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info(TAG, "contactDialerService onUnbind!");
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "contactDialerService onStartCommand startId = " + startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "contactDialerService onDestroy ");
        super.onDestroy();
    }

    /**
     * Asks PackageManager by package name and returns true only for PERMISSION_GRANTED.
     */
    private boolean hasPermission(Context context, String permName, String pkgName) {
        final PackageManager packageManager = context.getPackageManager();
        Logger.info(TAG, "checkPermission permName = " + permName + " pkgName = " + pkgName);
        return packageManager.checkPermission(permName, pkgName) == PackageManager.PERMISSION_GRANTED;
    }
}
