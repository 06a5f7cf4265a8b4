// Stand-in for the watch maker's app performance monitor (com.android.internal.apm, a device system service, not in android-all): the "APMService" binder interface; asInterface finds only a service living in this process.
package com.android.internal.apm;

import android.content.ContentValues;
import android.database.BulkCursorDescriptor;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAppPerformanceMonitorManager extends IInterface {

    String DESCRIPTOR = "com.android.internal.apm.IAppPerformanceMonitorManager";

    BulkCursorDescriptor queryAPMDatabase(String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) throws RemoteException;

    int updateAPMDatabase(ContentValues values, String selection, String[] selectionArgs)
            throws RemoteException;

    abstract class Stub extends Binder implements IAppPerformanceMonitorManager {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppPerformanceMonitorManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAppPerformanceMonitorManager ? (IAppPerformanceMonitorManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
