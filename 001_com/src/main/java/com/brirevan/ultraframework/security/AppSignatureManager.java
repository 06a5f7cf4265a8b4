/*
 * Gives access to app signature checks done by a system service that is reached by name through
 * ServiceManager. Construction fails at once with UnsupportedException when the service is absent
 * or cannot answer the support probe, so a constructed instance holds a service that answered.
 * Each check returns false when the remote call throws RemoteException.
 */
package com.brirevan.ultraframework.security;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.brirevan.ultraframework.exception.UnsupportedException;
import com.brirevan.utils.IXTCUtilsManager;

public class AppSignatureManager {
    private final IXTCUtilsManager mService;

    public AppSignatureManager(Context context) throws UnsupportedException {
        mService = IXTCUtilsManager.Stub.asInterface(ServiceManager.getService("XTCUtilsService"));
        if (mService == null) {
            throw new UnsupportedException("missing XTCUtilsService");
        }
        try {
            // The probe's answer is thrown away. The call only proves that the remote method
            // exists and that the service responds, and a NoSuchMethodError is reported as an
            // unsupported version.
            mService.isAppSignatureSupported();
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new UnsupportedException("RemoteException");
        } catch (NoSuchMethodError e) {
            throw new UnsupportedException("unsupported version");
        }
    }

    public boolean isSupported() {
        try {
            // Unlike in the constructor, a RemoteException here yields false instead of an
            // exception.
            return mService.isAppSignatureSupported();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 校验已安装App签名是否有效
     * */
    public boolean verifyInstalledAppSignature(String packageName) {
        try {
            return mService.verifyInstalledAppSignature(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 校验未安装App apk文件签名是否有效
     * */
    public boolean verifyApkFileSignature(String apkFilePath) {
        try {
            return mService.verifyApkFileSignature(apkFilePath);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
