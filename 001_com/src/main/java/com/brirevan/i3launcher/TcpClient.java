/*
 * Keeps one long-lived TCP connection for IM traffic, turns incoming frames into PushResponse
 * objects and routes them, and creates the call objects that send requests over it. Each read
 * frame passes through parseEntity and then decodeResponse, which XOR-decrypts encrypted frames
 * with the session key. Non-heartbeat commands are reported to the HeartContext, and the response
 * then goes either to the push handler alone or to every registered TcpInterceptor. Each read and
 * write also runs tryHeartbeat, which on Wi-Fi checks the link at most once a minute and may ask
 * the connection to drop with a state code. From Lollipop a cellular network request keeps the
 * connection's bound Network in step with availability until closeConnection releases it.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.NotifyManager;
import com.brirevan.im.core.common.listener.OnDataListener;
import com.brirevan.im.core.common.request.EncryptWapper;
import com.brirevan.im.core.common.request.Entity;
import com.brirevan.im.core.common.request.entity.HeartBeatRequestEntity;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.HeartBeatResponseEntity;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.common.utils.NetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * IM长Tcp链接服务，用以请求<br/>
 */
public class TcpClient extends RequestClient {

    private static final String TAG = LogTag.tag("TcpTaskClient");
    public static final String NETWORK_TYPE_4G = "4G";
    public static final String NETWORK_TYPE_WIFI = "WIFI";

    /**
     * Owns the socket; calls made by newCall and every disconnect with a reason code go through
     * it.
     */
    private final ConnectionHost connection;
    /**
     * Each add, remove and iteration locks this list, so interceptor changes never overlap a
     * dispatch loop.
     */
    private final List<TcpInterceptor> tcpInterceptors = new ArrayList<>();
    private PushResponseListener pushHandler;
    /**
     * Gets onStart from triggerLogin and onCommand for each non-heartbeat response. It may be
     * null, and both paths check for that.
     */
    private HeartContext heartContext;
    /**
     * Session key for encrypted frames. It is null until set, and an encrypted frame arriving
     * while it is null drops the connection with code 3.
     */
    private byte[] secretKey;
    /**
     * Volatile so a flag written on one thread is seen by readers on another without locking.
     */
    private volatile boolean loggedIn;
    private volatile Class<?> targetClass;
    ResponseCallback callback;
    /**
     * -1 means no Wi-Fi check has run yet, so the first tryHeartbeat call is never skipped by the
     * one-minute gate.
     */
    private long lastCheckTime = -1;
    private Context context;
    private TimeOutAlarm timeOutAlarm;

    /**
     * The private constructor runs first and attaches the data listener; context and the alarm are
     * set afterwards. The network callback is only registered on API 21 and up.
     */
    public TcpClient(Context context, ConnectionHost connection) {
        this(connection, null);
        this.context = context;
        timeOutAlarm = new TimeOutAlarm(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            registerNetworkCallback();
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Passes a null first argument and the given interceptor list to RequestClient, then hooks the
     * connection's read and write events.
     */
    private TcpClient(ConnectionHost connection, List<Interceptor2> interceptors) {
        super(null, interceptors);
        this.connection = connection;
        this.connection.setOnDataListener(new OnDataListener() {
            @Override
            public void onWrite(int bytesWritten) {
                // Each write reports its byte count and then gives the periodic link check a
                // chance to run.
                NotifyManager.getInstance().notifyOnWriteBytes(bytesWritten);
                tryHeartbeat();
            }

            @Override
            public void onRead(byte[] data) {
                try {
                    // A frame that fails to parse has already dropped the connection inside
                    // parseEntity; here it is only logged.
                    Entity entity = parseEntity(data);
                    if (entity == null) {
                        Logger.error(TAG, "entity is null.");
                        return;
                    }
                    PushResponse pushResponse = decodeResponse(entity, data);
                    if (pushResponse == null) {
                        Logger.error(TAG, "pushResponse is null.");
                        return;
                    }
                    int command = pushResponse.getCommand();
                    Logger.info(TAG, "receive response entity:" + pushResponse.getResponseEntity());
                    // Command 8 is treated as a heartbeat reply. The success broadcast goes out
                    // first, then its entity is cast to HeartBeatResponseEntity to check server
                    // status. It skips heartContext but still reaches the interceptors below.
                    if (command == 8) {
                        sendHeartbeatBroadcast();
                        handleHeartbeatResponse(pushResponse);
                    }
                    if (heartContext != null && command != 8) {
                        heartContext.onCommand(command);
                    }
                    if (command == 11 || command == 112 || command == 35 || command == 24) {
                        // 这些命令只交给 pushHandler 处理，不再分发给拦截器
                        pushHandler.onResponse(pushResponse);
                        return;
                    }
                    // 其余响应分发给所有拦截器
                    synchronized (tcpInterceptors) {
                        for (TcpInterceptor tcpInterceptor : tcpInterceptors) {
                            tcpInterceptor.onResponse(pushResponse);
                        }
                    }
                } catch (Throwable e) {
                    // Any Throwable from decoding or a handler is logged here, so the read
                    // callback itself does not throw. This includes a null pushHandler on a
                    // push-only command.
                    Logger.error(TAG, e);
                } finally {
                    // Runs on every path, including the early returns, so read bytes are reported
                    // and the link check can run even for rejected frames.
                    NotifyManager.getInstance().notifyReadData(data.length);
                    tryHeartbeat();
                }

            }
        });

    }

    void addInterceptor(TcpInterceptor tcpInterceptor) {
        Logger.debug(TAG," addTcpInterceptors: " + tcpInterceptor);
        synchronized (tcpInterceptors) {
            tcpInterceptors.add(tcpInterceptor);
            Logger.info(TAG, "tcpInterceptor total count:" + tcpInterceptors.size());
        }
    }

    void removeInterceptor(TcpInterceptor tcpInterceptor) {
        Logger.debug(TAG," removeInterceptors: " + tcpInterceptor);
        synchronized (tcpInterceptors) {
            tcpInterceptors.remove(tcpInterceptor);
            Logger.info(TAG, "tcpInterceptor total count:" + tcpInterceptors.size());
        }
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public void setPushHandler(PushResponseListener listener) {
        this.pushHandler = listener;
    }

    /**
     * Cancels each registered interceptor but leaves it in the list; only removeInterceptor takes
     * one out.
     */
    public void notifyDisconnected() {
        synchronized (tcpInterceptors) {
            for (TcpInterceptor tcpInterceptor : tcpInterceptors) {
                tcpInterceptor.cancel();
            }
        }
    }

    /**
     * Only a switch to LoginedState wakes interceptors waiting on a target state; any other class
     * is just recorded.
     */
    public void setTargetClass(Class<?> clazz) {
        this.targetClass = clazz;

        if (clazz == LoginedState.class) {
            synchronized (tcpInterceptors) {
                for (TcpInterceptor tcpInterceptor : tcpInterceptors) {
                    tcpInterceptor.notifyIfWaiting(clazz);
                }
            }
        }
    }

    Class<?> getTargetClass() {
        return targetClass;
    }

    private void tryHeartbeat() { // 发布或接收数据后触发
        // When not on Wi-Fi the method returns before lastCheckTime is updated, so the next read
        // or write checks again. On Wi-Fi it runs at most once per 60000 ms. Example: with a check
        // at t=0, an event at t=59000 returns and one at t=61000 proceeds.
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastCheckTime;
        // 距上次检查不足一分钟，跳过
        if (lastCheckTime != -1 && diffTime < 60000L) {
            return;
        }

        if (!NetUtil.isWifiConnected(context)) {
            return;
        }
        lastCheckTime = currentTime;

        // Only the first matching branch fires, each asking the connection to drop with its code.
        // Code 7 applies when connected while the Wi-Fi assistant is off, 8 when not connected and
        // the connection wants a bound network, and 9 when traffic is over threshold and the
        // static flag is still false.
        if (!TcpConnection.isWifiAssistantEnabled() && TcpConnection.connectedFlag) {
            setConnectionState(7);
        } else if (!TcpConnection.connectedFlag && connection.shouldBindToNetwork()) {
            setConnectionState(8);
        } else if (connection.isTrafficOverThreshold() && !TcpConnection.trafficOverThreshold) {
            // The flag is set before disconnecting, so later checks skip this branch while it
            // stays true.
            TcpConnection.trafficOverThreshold = true;
            setConnectionState(9);
        }
    }

    private void sendHeartbeatBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.brirevan.sync.heartbeat_success");
        context.sendBroadcast(intent);
        Logger.debug(TAG, "send broadcast on heartbeat response successful");
    }

    private void handleHeartbeatResponse(PushResponse pushResponse) {
        HeartBeatResponseEntity entity = (HeartBeatResponseEntity) pushResponse.getResponseEntity();
        // Only when flushStatus() is true is the server status code broadcast, restricted to this
        // app's package.
        if (entity.flushStatus()) {
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setAction("com.brirevan.im.core.server_error");
            intent.putExtra("server_status_code", entity.getServerStatus());
            context.sendBroadcast(intent);
            Logger.warning(TAG, "heartbeat response find server status changed:"
                    + entity + ",send broadcast,action:" + intent.getAction());
        }
    }

    /**
     * 解析数据
     */
    private Entity parseEntity(byte[] data) {
        // Returns null on any parse failure, after logging the raw bytes and dropping the
        // connection with code 3.
        Entity entity = null;
        try {
            entity = TLVObjectUtil.parseEntity(data);
        } catch (Throwable e) {
            Logger.error(TAG, "data format error:" + Arrays.toString(data));
            connection.disconnect(3);
        }
        return entity;
    }

    /**
     * Drops the connection with code 4, then releases the cellular network callback.
     */
    public void closeConnection() {
        connection.disconnect(4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            unregisterNetworkCallback();
        }
    }

    /**
     * Passes the state code straight to connection.disconnect; tryHeartbeat calls it with 7, 8 and
     * 9.
     */
    public void setConnectionState(int state) {
        connection.disconnect(state);
    }

    /**
     * Synchronized, like getSecretKey, so a key set on one thread is visible to the other
     * accessor.
     */
    public synchronized void setSecretKey(byte[] secretKey) {
        this.secretKey = secretKey;
    }

    synchronized byte[] getSecretKey() {
        return secretKey;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setHeartContext(HeartContext heartContext) {
        this.heartContext = heartContext;
    }

    /**
     * Starts the login sequence through heartContext; with none set it only logs a warning.
     */
    public void triggerLogin() {
        if(heartContext != null) {
            heartContext.onStart();
        } else {
            Logger.warning("heartContext is null,trigger logined failed!!!");
        }
    }

    /**
     * 解码数据包
     */
    private PushResponse decodeResponse(Entity originEntity, byte[] originData) {
        PushResponse pushResponse = null;
        // Encrypted frames carry the real response in their payload, which is XOR-decrypted with
        // secretKey and parsed again. The resulting PushResponse keeps the decrypted bytes, not
        // the original frame. Any failure returns null and drops the connection with code 3.
        if (originEntity.getCommand() == EncryptWapper.COMMAND) {
            Logger.info("decode encrypt data");
            if (secretKey == null) {
                ExceptionUtils.e(TAG, "tlv error when secretKey is null.");
                connection.disconnect(3);
                return null;
            }
            byte[] payload = ((EncryptWapper) originEntity).getPayload();
            byte[] decrypt = EncryptUtil.xorDecrypt(payload, secretKey);
            try {
                ResponseEntity responseEntity = TLVObjectUtil.parseResponseEntity(decrypt);
                pushResponse = new PushResponse(responseEntity, decrypt);
            } catch (Throwable throwable) {
                Logger.error(TAG, throwable);
                connection.disconnect(3);
            }
        } else {
            Logger.debug("decode no encrypt data");
            // A plain frame must already be a ResponseEntity; anything else drops the connection
            // with code 3 and returns null.
            if (originEntity instanceof ResponseEntity) {
                pushResponse = new PushResponse((ResponseEntity) originEntity, originData);
            } else {
                ExceptionUtils.e(TAG, "a strange error happened:" + originEntity);
                connection.disconnect(3);
            }
        }
        return pushResponse;
    }

    @Override
    public Call2 newCall(Request request) {
        Call2 call2;
        // Heartbeat requests, matched by data type, get HeartbeatTcpRealCall and every other
        // request gets RealCallBase. Both share this client and its connection.
        if(request.getDataType() == HeartBeatRequestEntity.COMMAND) {
            call2 = new HeartbeatTcpRealCall(this, request, connection);
        } else {
            call2 = new RealCallBase(this, request, connection);
        }
        return call2;
    }

    public ConnectionHost getConnection() {
        return connection;
    }

    public TimeOutAlarm getTimeOutAlarm() {
        return timeOutAlarm;
    }

    private ConnectivityManager.NetworkCallback networkCallback;

    private void registerNetworkCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // A null ConnectivityManager leaves networkCallback unset, so unregisterNetworkCallback
        // later returns early.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR); // 添加传输类型，这里要添加CELLULAR,因为要使用蜂窝网络。
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET); // 添加能力
        NetworkRequest request = builder.build();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                String networkType = NetUtil.getNetworkType(context);
                // The network is bound only when the current type is 4G or WIFI; other types are
                // logged and leave the binding unchanged.
                if (NETWORK_TYPE_4G.equals(networkType) || NETWORK_TYPE_WIFI.equals(networkType)) {
                    setNetworkForConnection2(network);
                }
                Logger.debug(TAG, "onAvailable() called with: network = [" + network + "], networkType = [" + networkType + "]");
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                Logger.debug(TAG, "onLost: network = " + network);
                // Losing the network, or the request going unfulfilled, clears the binding by
                // passing null.
                setNetworkForConnection2(null);
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                Logger.debug(TAG, "onUnavailable: ");
                setNetworkForConnection2(null);
            }
        };
        // From API 26 the request times out after 5000 ms, after which onUnavailable runs and
        // clears the binding; older versions wait with no timeout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cm.requestNetwork(request, networkCallback, 5000);
        } else {
            cm.requestNetwork(request, networkCallback);
        }
    }

    private void unregisterNetworkCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (networkCallback == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        // Errors such as unregistering a callback the system no longer holds are swallowed, so
        // closeConnection is not interrupted here.
        try {
            cm.unregisterNetworkCallback(networkCallback);
        } catch (Exception e) {
            // ignore ex
        }
    }

    /**
     * Hands the given Network to the connection; null clears any bound network.
     */
    private void setNetworkForConnection2(Network network) {
        Logger.debug(TAG, "setNetworkForConnection() called with: network = [" + network + "]");
        Logger.debug(TAG, "setNetworkForConnection() called with: connection = [" + this.connection + "]");
        if (connection != null) {
            connection.setNetwork(network);
        }
    }
}
