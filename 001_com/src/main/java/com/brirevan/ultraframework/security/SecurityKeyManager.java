/*
 * Reads and writes a security key and a chip id through the same utilities system service, but
 * only for callers whose package name equals HOME_PKG_NAME. The constructor checks the package
 * first, then the service, then probes isSecurityKeyManagerSupported, and turns each failure into
 * UnsupportedException. After construction, every operation maps NoSuchMethodError to
 * UnsupportedException and prints and swallows RemoteException, returning null or false instead.
 */
package com.brirevan.ultraframework.security;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.brirevan.ultraframework.exception.UnsupportedException;
import com.brirevan.utils.IXTCUtilsManager;

public class SecurityKeyManager {
    private final IXTCUtilsManager mService;
    private static final String HOME_PKG_NAME = "com.brirevan.i3launcher";

    public SecurityKeyManager(Context context) throws UnsupportedException {
        // The gate compares the caller's own package name taken from its Context, so any other
        // package gets an exception before the service is even looked up.
        String pkgName = context.getPackageName();
        if (!HOME_PKG_NAME.equals(pkgName)) {
            throw new UnsupportedException("Calling from " + pkgName +
                    ", This interface is only available for " + HOME_PKG_NAME + ".");
        }

        mService = IXTCUtilsManager.Stub.asInterface(ServiceManager.getService("XTCUtilsService"));
        if (mService == null) {
            throw new UnsupportedException("missing XTCUtilsService");
        }
        try {
            // Only whether the call succeeds matters here; its boolean result is read later
            // through isSupported.
            mService.isSecurityKeyManagerSupported();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new UnsupportedException("RemoteException");
        } catch (NoSuchMethodError e) {
            throw new UnsupportedException("unsupported version");
        }
    }

    public boolean isSupported() {
        try {
            return mService.isSecurityKeyManagerSupported();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Forwards isDebug and source unchanged to the service. A null return means either that the
     * service returned null or that the remote call failed.
     */
    public String getSecurityKey(int isDebug, String source) throws UnsupportedException {
        try {
            return mService.getSecurityKey(isDebug, source);
        } catch (NoSuchMethodError e) {
            throw new UnsupportedException("NoSuchMethod");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getSecurityKey() throws UnsupportedException {
        try {
            return mService.getSecurityKey();
        } catch (NoSuchMethodError e) {
            throw new UnsupportedException("NoSuchMethod");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * false covers both a refusal reported by the service and a RemoteException.
     */
    public boolean setSecurityKey(String securityKey) throws UnsupportedException {
        try {
            return mService.setSecurityKey(securityKey);
        } catch (NoSuchMethodError e) {
            throw new UnsupportedException("NoSuchMethod");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean setChipId(String chipId) throws UnsupportedException {
        try {
            return mService.setChipId(chipId);
        } catch (NoSuchMethodError e) {
            throw new UnsupportedException("NoSuchMethod");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
