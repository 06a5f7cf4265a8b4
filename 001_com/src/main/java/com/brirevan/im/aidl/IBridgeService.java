package com.brirevan.im.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.brirevan.im.core.common.listener.IMessageListener;
import com.brirevan.im.core.common.listener.OnFinishListener;
import com.brirevan.im.core.common.voice.ISliceSender;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.im.transpond.ITranspondCallback;

/**
 * IM 桥接服务：其它应用（如微聊）经此发送消息、语音分片、HTTP 转发与重连
 * Binder interface in the shape AIDL produces: Stub runs in the serving process, Proxy marshals
 * calls from clients.
 */
public interface IBridgeService extends IInterface {

    abstract class Stub extends Binder implements IBridgeService {

        private static final String DESCRIPTOR = "com.brirevan.im.aidl.IBridgeService";

        static final int TRANSACTION_transpondHttp = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_buildFullVoice = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isSupportFunction = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sendGroupMessage = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_sendInsensitiveGroupMessage = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_sendGroupVoiceDesc = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_sendSingleMessage = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_sendInsensitiveSingleMessage = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_dispatchCacheMessage = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_sendSingleVoiceDesc = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_createGroupSliceSender = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_createSingleSliceSender = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_sendSyncTrigger = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_reconnectIm = IBinder.FIRST_CALL_TRANSACTION + 13;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBridgeService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IBridgeService) {
                return (IBridgeService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_transpondHttp: {
                    data.enforceInterface(DESCRIPTOR);
                    String _transUrl = data.readString();
                    int _method = data.readInt();
                    byte[] _header = data.createByteArray();
                    byte[] _body = data.createByteArray();
                    ITranspondCallback _transpondCallback = ITranspondCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = transpondHttp(_transUrl, _method, _header, _body, _transpondCallback);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_buildFullVoice: {
                    data.enforceInterface(DESCRIPTOR);
                    String _filePath = data.readString();
                    int _voiceTime = data.readInt();
                    byte[] _result = buildFullVoice(_filePath, _voiceTime);
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    return true;
                }
                case TRANSACTION_isSupportFunction: {
                    data.enforceInterface(DESCRIPTOR);
                    int _functionKey = data.readInt();
                    boolean _result = isSupportFunction(_functionKey);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_sendGroupMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    long _to = data.readLong();
                    int _type = data.readInt();
                    String _fileData = data.readString();
                    byte[] _attachment = data.createByteArray();
                    int _pushPriority = data.readInt();
                    IMessageListener _listener = IMessageListener.Stub.asInterface(data.readStrongBinder());
                    sendGroupMessage(_to, _type, _fileData, _attachment, _pushPriority, _listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendInsensitiveGroupMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    long _to = data.readLong();
                    int _type = data.readInt();
                    String _fileData = data.readString();
                    byte[] _attachment = data.createByteArray();
                    int _pushPriority = data.readInt();
                    boolean _useBurnAfterReading = data.readInt() != 0;
                    IMessageListener _listener = IMessageListener.Stub.asInterface(data.readStrongBinder());
                    sendInsensitiveGroupMessage(_to, _type, _fileData, _attachment, _pushPriority, _useBurnAfterReading, _listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendGroupVoiceDesc: {
                    data.enforceInterface(DESCRIPTOR);
                    long _to = data.readLong();
                    String _chatWatchId = data.readString();
                    VoiceDescEntity _voiceDescEntity = data.readInt() != 0 ? VoiceDescEntity.CREATOR.createFromParcel(data) : null;
                    int _pushPriority = data.readInt();
                    IMessageListener _listener = IMessageListener.Stub.asInterface(data.readStrongBinder());
                    sendGroupVoiceDesc(_to, _chatWatchId, _voiceDescEntity, _pushPriority, _listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendSingleMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    long _to = data.readLong();
                    int _type = data.readInt();
                    String _fileData = data.readString();
                    byte[] _attachment = data.createByteArray();
                    int _pushPriority = data.readInt();
                    IMessageListener _listener = IMessageListener.Stub.asInterface(data.readStrongBinder());
                    sendSingleMessage(_to, _type, _fileData, _attachment, _pushPriority, _listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendInsensitiveSingleMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    long _to = data.readLong();
                    int _type = data.readInt();
                    String _fileData = data.readString();
                    byte[] _attachment = data.createByteArray();
                    int _pushPriority = data.readInt();
                    boolean _useBurnAfterReading = data.readInt() != 0;
                    IMessageListener _listener = IMessageListener.Stub.asInterface(data.readStrongBinder());
                    sendInsensitiveSingleMessage(_to, _type, _fileData, _attachment, _pushPriority, _useBurnAfterReading, _listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_dispatchCacheMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    dispatchCacheMessage(_packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendSingleVoiceDesc: {
                    data.enforceInterface(DESCRIPTOR);
                    long _to = data.readLong();
                    String _chatWatchId = data.readString();
                    VoiceDescEntity _voiceDescEntity = data.readInt() != 0 ? VoiceDescEntity.CREATOR.createFromParcel(data) : null;
                    int _pushPriority = data.readInt();
                    IMessageListener _listener = IMessageListener.Stub.asInterface(data.readStrongBinder());
                    sendSingleVoiceDesc(_to, _chatWatchId, _voiceDescEntity, _pushPriority, _listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_createGroupSliceSender: {
                    data.enforceInterface(DESCRIPTOR);
                    long _groupId = data.readLong();
                    OnFinishListener _onFinishReceiveListener = OnFinishListener.Stub.asInterface(data.readStrongBinder());
                    ISliceSender _result = createGroupSliceSender(_groupId, _onFinishReceiveListener);
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_createSingleSliceSender: {
                    data.enforceInterface(DESCRIPTOR);
                    long _groupId = data.readLong();
                    OnFinishListener _onFinishReceiveListener = OnFinishListener.Stub.asInterface(data.readStrongBinder());
                    ISliceSender _result = createSingleSliceSender(_groupId, _onFinishReceiveListener);
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_sendSyncTrigger: {
                    data.enforceInterface(DESCRIPTOR);
                    sendSyncTrigger();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reconnectIm: {
                    data.enforceInterface(DESCRIPTOR);
                    reconnectIm();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IBridgeService {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean transpondHttp(String transUrl, int method, byte[] header, byte[] body, ITranspondCallback transpondCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(transUrl);
                    _data.writeInt(method);
                    _data.writeByteArray(header);
                    _data.writeByteArray(body);
                    _data.writeStrongBinder(transpondCallback != null ? transpondCallback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_transpondHttp, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public byte[] buildFullVoice(String filePath, int voiceTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    _data.writeInt(voiceTime);
                    remote.transact(Stub.TRANSACTION_buildFullVoice, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSupportFunction(int functionKey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(functionKey);
                    remote.transact(Stub.TRANSACTION_isSupportFunction, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void sendGroupMessage(long to, int type, String fileData, byte[] attachment, int pushPriority, IMessageListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(to);
                    _data.writeInt(type);
                    _data.writeString(fileData);
                    _data.writeByteArray(attachment);
                    _data.writeInt(pushPriority);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_sendGroupMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendInsensitiveGroupMessage(long to, int type, String fileData, byte[] attachment, int pushPriority, boolean useBurnAfterReading, IMessageListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(to);
                    _data.writeInt(type);
                    _data.writeString(fileData);
                    _data.writeByteArray(attachment);
                    _data.writeInt(pushPriority);
                    _data.writeInt(useBurnAfterReading ? 1 : 0);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_sendInsensitiveGroupMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendGroupVoiceDesc(long to, String chatWatchId, VoiceDescEntity voiceDescEntity, int pushPriority, IMessageListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(to);
                    _data.writeString(chatWatchId);
                    if (voiceDescEntity != null) { _data.writeInt(1); voiceDescEntity.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    _data.writeInt(pushPriority);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_sendGroupVoiceDesc, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendSingleMessage(long to, int type, String fileData, byte[] attachment, int pushPriority, IMessageListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(to);
                    _data.writeInt(type);
                    _data.writeString(fileData);
                    _data.writeByteArray(attachment);
                    _data.writeInt(pushPriority);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_sendSingleMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendInsensitiveSingleMessage(long to, int type, String fileData, byte[] attachment, int pushPriority, boolean useBurnAfterReading, IMessageListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(to);
                    _data.writeInt(type);
                    _data.writeString(fileData);
                    _data.writeByteArray(attachment);
                    _data.writeInt(pushPriority);
                    _data.writeInt(useBurnAfterReading ? 1 : 0);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_sendInsensitiveSingleMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void dispatchCacheMessage(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(Stub.TRANSACTION_dispatchCacheMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendSingleVoiceDesc(long to, String chatWatchId, VoiceDescEntity voiceDescEntity, int pushPriority, IMessageListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(to);
                    _data.writeString(chatWatchId);
                    if (voiceDescEntity != null) { _data.writeInt(1); voiceDescEntity.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    _data.writeInt(pushPriority);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_sendSingleVoiceDesc, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ISliceSender createGroupSliceSender(long groupId, OnFinishListener onFinishReceiveListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ISliceSender _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeStrongBinder(onFinishReceiveListener != null ? onFinishReceiveListener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_createGroupSliceSender, _data, _reply, 0);
                    _reply.readException();
                    _result = ISliceSender.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ISliceSender createSingleSliceSender(long groupId, OnFinishListener onFinishReceiveListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ISliceSender _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeStrongBinder(onFinishReceiveListener != null ? onFinishReceiveListener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_createSingleSliceSender, _data, _reply, 0);
                    _reply.readException();
                    _result = ISliceSender.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void sendSyncTrigger() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_sendSyncTrigger, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reconnectIm() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_reconnectIm, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * 经 IM 转发 HTTP 请求，入队即返回 true
     */
    boolean transpondHttp(String transUrl, int method, byte[] header, byte[] body, ITranspondCallback transpondCallback) throws RemoteException;

    /**
     * 由语音文件构造完整语音数据
     */
    byte[] buildFullVoice(String filePath, int voiceTime) throws RemoteException;

    /**
     * 是否支持某项功能
     */
    boolean isSupportFunction(int functionKey) throws RemoteException;

    /**
     * 发送群消息
     */
    void sendGroupMessage(long to, int type, String fileData, byte[] attachment, int pushPriority, IMessageListener listener) throws RemoteException;

    /**
     * 发送不过敏感词/阅后即焚的群消息
     */
    void sendInsensitiveGroupMessage(long to, int type, String fileData, byte[] attachment, int pushPriority, boolean useBurnAfterReading, IMessageListener listener) throws RemoteException;

    /**
     * 发送群语音描述
     */
    void sendGroupVoiceDesc(long to, String chatWatchId, VoiceDescEntity voiceDescEntity, int pushPriority, IMessageListener listener) throws RemoteException;

    /**
     * 发送单聊消息
     */
    void sendSingleMessage(long to, int type, String fileData, byte[] attachment, int pushPriority, IMessageListener listener) throws RemoteException;

    /**
     * 发送不过敏感词/阅后即焚的单聊消息
     */
    void sendInsensitiveSingleMessage(long to, int type, String fileData, byte[] attachment, int pushPriority, boolean useBurnAfterReading, IMessageListener listener) throws RemoteException;

    /**
     * 下发该应用被缓存的推送
     */
    void dispatchCacheMessage(String packageName) throws RemoteException;

    /**
     * 发送单聊语音描述
     */
    void sendSingleVoiceDesc(long to, String chatWatchId, VoiceDescEntity voiceDescEntity, int pushPriority, IMessageListener listener) throws RemoteException;

    /**
     * 创建群语音分片发送器
     */
    ISliceSender createGroupSliceSender(long groupId, OnFinishListener onFinishReceiveListener) throws RemoteException;

    /**
     * 创建单聊语音分片发送器
     */
    ISliceSender createSingleSliceSender(long groupId, OnFinishListener onFinishReceiveListener) throws RemoteException;

    /**
     * 触发离线消息同步
     */
    void sendSyncTrigger() throws RemoteException;

    /**
     * 请求重连 IM
     */
    void reconnectIm() throws RemoteException;
}

