// Stand-in for the watch maker's XTCUtilsService AIDL (a device system service, not in android-all); asInterface finds only a service living in this process.
package com.brirevan.utils;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IXTCUtilsManager extends IInterface {

    String DESCRIPTOR = "com.brirevan.utils.IXTCUtilsManager";

    boolean isAppSignatureSupported() throws RemoteException;

    boolean verifyInstalledAppSignature(String packageName) throws RemoteException;

    boolean verifyApkFileSignature(String apkFilePath) throws RemoteException;

    boolean isSecurityKeyManagerSupported() throws RemoteException;

    String getSecurityKey(int isDebug, String source) throws RemoteException;

    String getSecurityKey() throws RemoteException;

    boolean setSecurityKey(String securityKey) throws RemoteException;

    boolean setChipId(String chipId) throws RemoteException;

    abstract class Stub extends Binder implements IXTCUtilsManager {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IXTCUtilsManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IXTCUtilsManager ? (IXTCUtilsManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
