/*
 * Carries push-service calls across process boundaries over Binder: callback registration, server
 * and detect configs, channel switches, messages and replies, PushInfo lookup, and connect,
 * disconnect and release. Stub lives on the serving side and turns each incoming transaction code
 * back into a call on the concrete implementation. Proxy lives on the calling side and writes each
 * call into a Parcel. asInterface picks between them: a caller in the Stub's own process gets the
 * Stub itself, and any other caller gets a Proxy. Both sides must agree on the descriptor, the
 * transaction numbers and the field order of every Parcel.
 */
package com.brirevan.i3launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.brirevan.im.core.common.config.DetectConfig;
import com.brirevan.im.core.common.config.ServerConfig;
import com.brirevan.im.core.common.status.PushInfo;

import java.util.List;

public interface PushService2 extends IInterface {
    /**
     * 注册推送回调
     *
     * @param processName 注册进程name
     * @param iPushCallback 回调接口
     */
    void registerCallback(String processName, PushCallback iPushCallback) throws RemoteException;

    /**
     * 配置推送通道开关
     *
     * @param localPushEnable 本地通道开关
     * @param serverPushEnable 服务器通道开关
     */
    void configure(boolean localPushEnable, boolean serverPushEnable) throws RemoteException;

    /**
     * 设置server配置列表
     *
     * @param serverConfigList 配置列表
     */
    void setServerConfigs(List<ServerConfig> serverConfigList) throws RemoteException;

    /**
     * 设置探测配置列表
     *
     * @param configs 配置列表
     */
    void setDetectConfigs(List<DetectConfig> configs) throws RemoteException;

    /**
     * 添加一个server配置
     *
     * @param serverConfig 配置
     */
    void addServer(ServerConfig serverConfig) throws RemoteException;

    /**
     * 删除config列表中的一个配置
     *
     * @param serverConfig 配置
     */
    void removeServer(ServerConfig serverConfig) throws RemoteException;

    /**
     * 发数据包到push
     */
    void sendMessage(String processName, byte[] bytes, int flag) throws RemoteException;

    /**
     * 发reply
     */
    void sendReply(String processName, byte[] bytes, int flag) throws RemoteException;

    /**
     * 获取推送信息
     */
    PushInfo getPushInfo(String processName) throws RemoteException;

    /**
     * push连接push服务器
     */
    void connect() throws RemoteException;

    /**
     * push断开服务连接
     */
    void disconnect() throws RemoteException;

    /**
     * 释放资源
     */
    void release() throws RemoteException;

    /**
     * Abstract base that the service implements. It is itself the Binder handed to clients, so
     * calls from other processes arrive through onTransact on a binder thread.
     */
    abstract class Stub extends Binder implements PushService2 {
        /**
         * Interface token written by every Proxy call and checked by enforceInterface. It differs
         * from this Java type's name, and a peer using another string fails with
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.brirevan.im.core.push.IPushService";

        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow their own order, not the order of the
         * methods above; getPushInfo, for example, is FIRST_CALL_TRANSACTION + 6. These numbers
         * are the wire contract, so renumbering breaks any peer that still uses the old mapping.
         */
        static final int TRANSACTION_addServer = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_removeServer = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setServerConfigs = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_configure = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setDetectConfigs = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getPushInfo = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_sendReply = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_connect = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_disconnect = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_release = (IBinder.FIRST_CALL_TRANSACTION + 11);

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on this binder within
            // the same process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static PushService2 asInterface(IBinder obj) {
            // A null binder gives null rather than a Proxy.
            if (obj == null) {
                return null;
            }
            // This is non-null only in the process that owns the Stub. Calls there are plain Java
            // calls with no Parcel, so argument objects are passed by reference.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof PushService2)) {
                return (PushService2) iin;
            }
            // The binder belongs to another process, so every call is marshalled by Proxy.
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers descriptor queries such as IBinder.getInterfaceDescriptor, without
                // checking a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_addServer: {
                    // Each case checks the token first, then reads arguments in exactly the order
                    // the Proxy wrote them.
                    data.enforceInterface(DESCRIPTOR);
                    ServerConfig _arg0;
                    // The leading int is a presence marker: 0 means null, and any other value
                    // means a ServerConfig follows.
                    if (0 != data.readInt()) {
                        _arg0 = ServerConfig.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.addServer(_arg0);
                    // writeNoException is the first thing written to each reply; the Proxy's
                    // readException consumes it before reading any result.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeServer: {
                    data.enforceInterface(DESCRIPTOR);
                    ServerConfig _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = ServerConfig.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.removeServer(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    PushCallback _arg1;
                    // The callback arrives as a binder and is wrapped back into a PushCallback by
                    // PushCallback.Stub.asInterface, so calls on it travel back to the registering
                    // process when that is another process.
                    _arg1 = PushCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setServerConfigs: {
                    data.enforceInterface(DESCRIPTOR);
                    List<ServerConfig> _arg0;
                    // A length of -1, written by writeTypedList for a null list, is read back as a
                    // null list.
                    _arg0 = data.createTypedArrayList(ServerConfig.CREATOR);
                    this.setServerConfigs(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_configure: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // Booleans travel as ints, and any non-zero value reads as true. Example:
                    // configure(true, false) is sent as 1 then 0.
                    _arg0 = (0 != data.readInt());
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.configure(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDetectConfigs: {
                    data.enforceInterface(DESCRIPTOR);
                    List<DetectConfig> _arg0;
                    _arg0 = data.createTypedArrayList(DetectConfig.CREATOR);
                    this.setDetectConfigs(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPushInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    PushInfo _result = this.getPushInfo(_arg0);
                    reply.writeNoException();
                    // Result layout is 1 followed by the PushInfo fields, or 0 alone for null;
                    // Proxy.getPushInfo reads the same marker. PARCELABLE_WRITE_RETURN_VALUE tells
                    // writeToParcel the object is a return value.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply,
                                Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    byte[] _arg1;
                    // createByteArray returns null for a null array written by writeByteArray, so
                    // the implementation must accept null bytes.
                    _arg1 = data.createByteArray();
                    int _arg2;
                    _arg2 = data.readInt();
                    this.sendMessage(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendReply: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    byte[] _arg1;
                    _arg1 = data.createByteArray();
                    int _arg2;
                    _arg2 = data.readInt();
                    this.sendReply(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.connect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.disconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_release: {
                    data.enforceInterface(DESCRIPTOR);
                    this.release();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder.onTransact, which handles the system's own codes
                    // and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder.
            return this;
        }

        /**
         * Client-side marshaller. Each method obtains two Parcels, writes the token and arguments,
         * makes a blocking transact, rethrows any exception reported in the reply, and recycles
         * both Parcels in finally.
         */
        static class Proxy implements PushService2 {
            /**
             * Binder of the remote Stub; if that process dies, transact throws a RemoteException
             * (DeadObjectException).
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing this Proxy through another Parcel sends
                // the original binder, not a wrapper.
                return this.remote;
            }

            /**
             * Not part of PushService2; it reports the same token that every call writes.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void addServer(ServerConfig serverConfig) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Mirrors the marker read by the Stub: 1 and then the fields, or 0 for null.
                    if (serverConfig != null) {
                        data.writeInt(1);
                        serverConfig.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags of 0 make the call synchronous: the calling thread waits until the
                    // Stub's onTransact has returned.
                    this.remote.transact(TRANSACTION_addServer, data, reply, 0);
                    // Rethrows an exception the serving side wrote into the reply; on success it
                    // only consumes the no-exception marker.
                    reply.readException();
                } finally {
                    // Parcels come from a pool, and recycling them in finally returns them even
                    // when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeServer(ServerConfig serverConfig) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (serverConfig != null) {
                        data.writeInt(1);
                        serverConfig.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_removeServer, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(String processName, PushCallback iPushCallback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(processName);
                    // Only the callback's binder crosses the process boundary; a null callback
                    // writes a null binder.
                    data.writeStrongBinder((iPushCallback != null ?
                            iPushCallback.asBinder() : null));
                    this.remote.transact(TRANSACTION_registerCallback,
                            data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setServerConfigs(List<ServerConfig> serverConfigList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the list length and then each element with its own presence marker; a
                    // null list writes -1.
                    data.writeTypedList(serverConfigList);
                    this.remote.transact(TRANSACTION_setServerConfigs, data,
                            reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void configure(boolean localPushEnable, boolean serverPushEnable)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Example: configure(false, true) writes 0 then 1 after the token.
                    data.writeInt(((localPushEnable) ? 1 : 0));
                    data.writeInt(((serverPushEnable) ? 1 : 0));
                    this.remote.transact(TRANSACTION_configure, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDetectConfigs(List<DetectConfig> configs) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedList(configs);
                    this.remote.transact(TRANSACTION_setDetectConfigs, data,
                            reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public PushInfo getPushInfo(String processName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Declared outside try so it can be returned after finally recycles the reply; by
                // then createFromParcel has already built the PushInfo from the Parcel.
                PushInfo _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(processName);
                    this.remote.transact(TRANSACTION_getPushInfo, data, reply, 0);
                    reply.readException();
                    // Marker written by the Stub: a non-zero value means a PushInfo follows, and 0
                    // means the service returned null.
                    if (0 != reply.readInt()) {
                        _result = PushInfo.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void sendMessage(String processName, byte[] bytes, int flag) throws
                    RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(processName);
                    // Writes the length and then the bytes, or -1 for a null array, which
                    // createByteArray reads back.
                    data.writeByteArray(bytes);
                    // The flag is passed through unchanged; its meaning is decided by the service
                    // implementation.
                    data.writeInt(flag);
                    this.remote.transact(TRANSACTION_sendMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendReply(String processName, byte[] bytes, int flag) throws
                    RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(processName);
                    data.writeByteArray(bytes);
                    data.writeInt(flag);
                    // Same Parcel layout as sendMessage; only the transaction code tells the two
                    // apart on the serving side.
                    this.remote.transact(TRANSACTION_sendReply, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void connect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments, so the Parcel carries only the token.
                    this.remote.transact(TRANSACTION_connect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_disconnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void release() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_release, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
