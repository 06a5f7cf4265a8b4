/*
 * Keeps one TCP socket to a server and reports its life cycle to listeners: connectAsync starts a
 * background thread that resolves the address, may bind the socket to a given Network, connects,
 * then stays in a blocking read loop that cuts the stream into TLV frames. Every connect, write,
 * read and disconnect is fed to recordResult, which counts consecutive failures and keeps a short
 * per-network success history. shouldBindToNetwork reads that history, the failure count and
 * several device settings to decide whether the next connect is bound to the Network. When the
 * read loop ends, the socket is closed, the heartbeat context may be told of the failure, and
 * listeners get onDisconnected.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Network;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.Indexable;
import com.brirevan.im.core.common.dav2.index.result.net.RwSizeWhenForceBindMobileDataIndex;
import com.brirevan.im.core.common.exception.DisconnectedException;
import com.brirevan.im.core.common.listener.OnConnectListener;
import com.brirevan.im.core.common.listener.OnDataListener;
import com.brirevan.im.core.common.manager.WakeLockType;
import com.brirevan.im.core.common.tlv.TLVByteBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TcpConnection implements ConnectionHost {
    /**
     * Static, so it is shared by every instance; true only while the current connection was bound
     * to the Network. recordResult adds to the quality history only while it is true.
     */
    public static boolean connectedFlag = false;
    private static final int MAX_CONSECUTIVE_FAILURES = 3;
    private static final String TAG = LogTag.tag("TCPConnection");
    /**
     * In kilobytes; isTrafficOverThreshold multiplies it by 1024, so the default 500 means 512000
     * bytes.
     */
    public static int trafficThresholdKb = 500;

    /**
     * Volatile because the connect and read thread writes it while other threads read it through
     * isConnected and getConnectedDuration.
     */
    private volatile boolean connected;

    private OnConnectListener connectListener;
    private OnDataListener dataListener;

    private String connectedDomain;
    private String connectedIp;
    private int connectedPort;
    private String lastDomain;
    private long disconnectedTime;
    private long connectedTime;
    private int disconnectType;

    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Guarded by this object's lock in connectAsync; cleared by onConnectFailed and
     * onDisconnected, which lets the next connectAsync start.
     */
    private boolean connecting;
    private Context context;
    private Network network;
    /**
     * Keyed by Network.toString(); each list holds the newest result first and grows to at most
     * four entries.
     */
    private final HashMap<String, ArrayList<Boolean>> networkQualityHistory = new HashMap<>();
    /**
     * Reset to 0 by any success and raised by each failure; binding stays allowed while it is 3 or
     * less.
     */
    private int consecutiveFailures = 0;
    private int connectTimeout = 20000;
    /**
     * Static and computed once in each constructor, so it reflects the traffic index as it stood
     * when the connection object was built.
     */
    public static boolean trafficOverThreshold = false;
    protected HeartContext heartbeatContext;

    public TcpConnection(Context context) {
        this.context = context;
        trafficOverThreshold = isTrafficOverThreshold();
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public long getConnectedDuration() {
        // While connected the duration runs up to now; afterwards it is frozen at the disconnect
        // time. Example: connected at 1000 ms and disconnected at 61000 ms gives 60000.
        long currentTime = connected ? SystemClock.elapsedRealtime() : disconnectedTime;
        return currentTime - connectedTime;
    }

    @Override
    public long getConnectedTime() {
        return connectedTime;
    }

    public long getDisconnectedTime() {
        return disconnectedTime;
    }

    @Override
    public void setNetwork(Network network) {
        this.network = network;
    }

    @Override
    public Network getNetwork() {
        return network;
    }

    @Override
    public boolean isTrafficOverThreshold() {
        // Only the first RwSizeWhenForceBindMobileDataIndex in the index list is checked; the loop
        // stops there whether or not it is over the limit. If none exists the result is false.
        boolean result = false;
        ArrayList<Indexable> mIndexes = IndexManager.getInstance().indexes;
        for (int i = 0; i < mIndexes.size(); i++) {
            Indexable index = IndexManager.getInstance().indexes.get(i);
            if (index instanceof RwSizeWhenForceBindMobileDataIndex) {
                RwSizeWhenForceBindMobileDataIndex to =
                        (RwSizeWhenForceBindMobileDataIndex) index;
                if (to.getValue() >= trafficThresholdKb * 1024) {
                    result = true;
                }
                break;
            }
        }
        return result;
    }

    @Override
    public void connectAsync(final String domain, final String ip, final int port) {
        // The check and the set of connecting happen under one lock, so two callers racing here
        // start at most one connect thread.
        synchronized (this) {
            if (connecting) {
                Logger.warning(TAG, "do not connect," + "working:" + connecting);
                return;
            } else {
                connecting = true;
            }
        }
        // The thread stays alive after connecting, because connectSocket goes on into the blocking
        // read loop.
        new Thread() {
            @Override
            public void run() {
                connectSocket(domain, ip, port);
            }
        }.start();
    }

    public static boolean isWifiAssistantEnabled() {
        // Defaults to true: an empty property value or any reflection failure leaves the assistant
        // counted as enabled.
        boolean back = true;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // SystemProperties.get is static, so the receiver given to invoke is ignored.
            String res = (String) c.getMethod("get", new Class[] {String.class}).
                    invoke(c, new Object[] {"persist.sys.wifi.assistant"});
            Logger.info(TAG, "propertyName:" + res);
            if (!TextUtils.isEmpty(res)) {
                back = Boolean.parseBoolean(res);
            }
        } catch (InvocationTargetException e) {
            Logger.error(TAG, e);
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, e);
        } catch (IllegalAccessException e) {
            Logger.error(TAG, e);
        } catch (ClassNotFoundException e) {
            Logger.error(TAG, e);
        }
        return back;
    }

    public boolean isCurrent4GQualityOk() {
        boolean current4GOk = false;
        // With no Network set, the result is false, which also keeps shouldBindToNetwork false.
        if (null != network) {
            // 没有该网络的记录时视为质量良好
            current4GOk = true;
            // Only the entry whose key equals this Network's toString() is judged; an exception
            // while judging leaves the result false.
            for (Map.Entry<String, ArrayList<Boolean>> entry : networkQualityHistory.entrySet()) {
                if (entry.getKey().equals(network.toString())) {
                    current4GOk = false;
                    try {
                        current4GOk = isEntryQualityOk(entry);
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                    break;
                }
            }
        }
        return current4GOk;
    }

    /**
     * 判断该网络的4G网络结果是否满足规则
     *
     * @Description N次的成功率为100%
     */
    private boolean isEntryQualityOk(Map.Entry<String, ArrayList<Boolean>> entry) {
        // Every recorded result must be true; a null entry counts toward the total but not toward
        // successes. Example: [true, false, true] gives 3 against 2, so false; an empty list gives
        // 0 against 0, so true.
        ArrayList<Boolean> qualityList = entry.getValue();
        int count = 0;
        int success = 0;
        for (Boolean quality : qualityList) {
            count++;
            if (null != quality) {
                if (quality) {
                    success++;
                }
            }
        }
        return count == success;
    }

    private void connectSocket(String domain, String ip, int port) {
        // Wake lock timeout covers the connect timeout, the DNS timeout and a further 45000 ms
        // margin; with defaults this is 20000 plus the DNS timeout plus 45000.
        WakeLockManager.WakeLockTag socketConnectTag = WakeLockManager.getInstance(context).
                acquireTag(WakeLockType.TCP_CONNECT.name,
                        connectTimeout + HttpDnsSettings.getDnsTimeout() + 20000 + 20000 + 5000);

        Logger.debug(TAG, "tcp connect start," +
                "domain:" + domain + "," +
                "ip: " + ip + "," +
                "port:" + port);
        // Clears connected and disconnectType before any work, so a stale type from an earlier
        // connection does not reach this one.
        notifyStartConnect(domain, ip, port);
        try {
            try {
                long beginTime;
                long dnsUseTimeMs;
                InetSocketAddress socketAddress;
                socket = createSocket();
                String destinationHost = ip;
                // An empty or null ip makes the domain the target, so the name is resolved by the
                // system resolver below.
                if ("".equals(ip) || ip == null) {
                    destinationHost = domain;
                }
                lastDomain = destinationHost;

                beginTime = SystemClock.elapsedRealtime();
                // Building InetSocketAddress from a host name resolves it now, which is why this
                // call is timed as DNS time.
                socketAddress = createSocketAddress(destinationHost, port);
                dnsUseTimeMs = SystemClock.elapsedRealtime() - beginTime;
                Logger.info(TAG, "inetSocketAddress时间间隔(ms):" + dnsUseTimeMs);


                InetAddress inetAddress = socketAddress.getAddress();
                // When resolution fails the address is null and the original ip argument is kept
                // for logging and listeners.
                if (null != inetAddress) {
                    // 解析到的地址作为实际连接的ip
                    ip = inetAddress.getHostAddress();
                    Logger.info(TAG, "local dns ip:" + ip);
                }
                // Binding must happen on the unconnected socket, so it comes after address
                // creation and before connect; a bind error is an IOException and ends in
                // onConnectFailed.
                boolean connectToNetwork = bindSocketToNetwork();

                beginTime = SystemClock.elapsedRealtime();
                Logger.info(TAG, "connect开始连接(ms):" + beginTime);
                socket.connect(socketAddress, connectTimeout);
                long connectTimeMs = SystemClock.elapsedRealtime() - beginTime;
                Logger.info(TAG, "connect时间间隔(ms):" + connectTimeMs);

                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                connectedDomain = domain;
                connectedIp = ip;
                connectedPort = port;
                Logger.info(TAG, "tcp connect success," +
                        "domain: " + domain +
                        " ,ip: " + ip +
                        " ,port: " + port);
                // Streams and connected address are stored before listeners are told, so a
                // listener may write or query them at once.
                onConnectSuccess(connectToNetwork, domain, ip, port, dnsUseTimeMs, connectTimeMs);
            } catch (IOException e) {
                Logger.warning(TAG, "tcp connect failed:" + domain +
                        " ,ip: " + ip + " ,port: " + port + ",error:" + e.toString());
                onConnectFailed(domain, ip, port, e);
                // Each failure path returns here, so the read loop only starts after a successful
                // connect; the finally block still releases the wake lock.
                return;
            } catch (IllegalArgumentException e) {
                Logger.warning(TAG, "tcp connect failed:" + domain +
                        " ,ip: " + ip + " ,port: " + port + ",error:" + e.toString());
                onConnectFailed(domain, ip, port, e);
                return;
            } catch (Exception e) {
                Logger.error(TAG, "tcp connect failed", e);
                onConnectFailed(domain, ip, port, e);
                return;
            }
        } finally {
            WakeLockManager.getInstance(context).releaseTag(socketConnectTag);
        }
        // Runs outside the try and after the connect wake lock is released; read wake locks are
        // taken per received chunk instead.
        startReading();
    }

    /**
     * 绑定到网络
     *
     * @return {@link boolean} 是否成功绑定到网络，此处用来判断是走wifi还是走4G
     * @throws IOException
     */
    private boolean bindSocketToNetwork() throws IOException {
        boolean connectToNetwork = false;
        //满足绑定条件并且api>=21,绑定到4G网络
        if (shouldBindToNetwork() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            network.bindSocket(socket);
            connectToNetwork = true;
            Logger.info(TAG, "bindSocket:" + network);
        }
        return connectToNetwork;
    }

    /**
     * 判断connect时是否绑定到指定网络
     *
     * @return {@link boolean} 当前是否绑定到指定网络
     */
    @Override
    public boolean shouldBindToNetwork() {
        boolean wifiAssistantOpen = isWifiAssistantEnabled();
        boolean smartSwitchNetworkOpen =
                ModuleSwitchUtil.isModuleEnabled(context, 3317, true);
        boolean currentNetworkQualityOk = isCurrent4GQualityOk();
        boolean isLowPowerMode = LowPowerManager.getInstance(context).isLowPower();
        Logger.debug(TAG, "connectImpl: " +
                "network = [" + network + "], " +
                "api = [" + Build.VERSION.SDK_INT + "], " +
                "wifiAssistant = [" + wifiAssistantOpen + "], " +
                "lowPower = [" + isLowPowerMode + "], " +
                "smartSwitchNetwork = [" + smartSwitchNetworkOpen + "], " +
                "TODAY_TRAFFIC_REACH_THRESHOLD = [" + trafficOverThreshold + "], " +
                "numberOfConsecutiveReconnectionFailures = [" +
                this.consecutiveFailures + "/3], " +
                "current4GNetworkQualityOk = [" + currentNetworkQualityOk + "]");
        // All conditions must hold. Example: with consecutiveFailures at 3 binding is still
        // allowed, but after a fourth failure it stops until some success resets the count.
        return null != network && currentNetworkQualityOk
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && wifiAssistantOpen
                && !isLowPowerMode
                && !trafficOverThreshold
                && consecutiveFailures <= MAX_CONSECUTIVE_FAILURES
                && smartSwitchNetworkOpen;
    }

    private InetSocketAddress createSocketAddress(String ip, int port) {
        return new InetSocketAddress(ip, port);
    }

    private Socket createSocket() {
        return new Socket();
    }

    @Override
    public void disconnect(int type) {
        // Without a socket there is nothing to close, and disconnectType is left unchanged.
        if (socket == null) {
            return;
        }
        Logger.debug(TAG, "tcp is disconnect," +
                "disconnectType: " + type);
        // Set before closing so the reading thread, which fails once the socket closes, sees this
        // type in shouldReconnect and in onDisconnected.
        disconnectType = type;
        closeSocket();
    }

    /**
     * Synchronized because both disconnect callers and the reading thread close the socket; the
     * second caller finds it null and only logs.
     */
    private synchronized void closeSocket() {
        if (socket != null) {
            Logger.debug(TAG, "close socket");
            try {
                // If close throws, the field keeps the socket and a later call will try again.
                socket.close();
                socket = null;
            } catch (IOException e) {
                Logger.warning(TAG, e);
            }
        } else {
            Logger.debug(TAG, "socket is closed.");
        }
    }

    @Override
    public void write(byte[] tlvBytes) throws IOException {
        // Does nothing when no connection has ever been made; write or flush errors reach the
        // caller.
        if (outputStream != null) {
            outputStream.write(tlvBytes);
            outputStream.flush();

            notifyWrite(tlvBytes.length);
            Logger.info(TAG, "write [" + tlvBytes.length + "] bytes");
        }
    }

    private void notifyWrite(int length) {
        if (dataListener != null) {
            dataListener.onWrite(length);
        }
        // A completed write counts as a success, resetting the failure count and adding true to
        // the bound network's history.
        recordResult(true);
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public String getConnectedDomain() {
        return connectedDomain;
    }

    @Override
    public String getConnectedIp() {
        return connectedIp;
    }

    @Override
    public int getConnectedPort() {
        return connectedPort;
    }

    @Override
    public void setOnConnectListener(OnConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    @Override
    public void setOnDataListener(OnDataListener dataListener) {
        this.dataListener = dataListener;
    }

    private void notifyStartConnect(String domain, String ip, int port) {
        connected = false;
        disconnectType = 0;
        if (connectListener != null) {
            connectListener.onStartConnect(domain, ip, port);
        }
    }

    private void onConnectSuccess(boolean connectToNetwork, String domain, String ip,
                                  int port, long dnsUseTimeMs, long connectTimeMs) {
        connectedTime = SystemClock.elapsedRealtime();
        connected = true;
        // Set before recordResult so this success is put in the quality history only when the
        // socket was bound to the Network.
        connectedFlag = connectToNetwork;
        if (connectListener != null) {
            connectListener.onConnected
                    (connectToNetwork, domain, ip, port, dnsUseTimeMs, connectTimeMs);
        }
        recordResult(true);
    }

    private void onConnectFailed(String domain, String ip, int port, Exception e) {
        // Recorded before connectedFlag is cleared, so if the flag is still true from an earlier
        // bound connection, the failure is added to that network's history.
        recordResult(false);
        connected = false;
        connecting = false;
        connectedFlag = false;
        if (connectListener != null) {
            connectListener.onConnectFailed(domain, ip, port, e);
        }
    }

    /**
     * The failure counter is updated for every result; the history below is only touched when a
     * Network is set and the current connection is bound.
     */
    private void recordResult(boolean isSuccess) {
        if (isSuccess) {
            this.consecutiveFailures = 0;
        } else {
            this.consecutiveFailures += 1;
        }
        if (null == network) {
            return;
        }
        if (!connectedFlag) {
            return;
        }
        boolean exists = false;
        for (Map.Entry<String, ArrayList<Boolean>> entry : networkQualityHistory.entrySet()) {
            if (entry.getKey().equals(network.toString())) {
                exists = true;
                ArrayList<Boolean> qualities = entry.getValue();
                // Trims the list to three entries before adding the new one at the front, so it
                // holds the four newest results. Example: [true, false, true, true] becomes [true,
                // false, true], then adding false gives [false, true, false, true].
                while (qualities.size() > 3) {
                    qualities.remove(qualities.size() - 1);
                }
                qualities.add(0, isSuccess);
                networkQualityHistory.put(network.toString(), qualities);
                break;
            }
        }
        if (!exists) {
            ArrayList<Boolean> qualities = new ArrayList<>();
            qualities.add(isSuccess);
            networkQualityHistory.put(network.toString(), qualities);
        }
    }

    private void onDisconnected(Throwable e, int disconnectedType) {
        // Called before connectedFlag is cleared so the disconnect still counts against the bound
        // network's history.
        recordResult(false);
        disconnectedTime = SystemClock.elapsedRealtime();
        connected = false;
        connecting = false;
        connectedFlag = false;
        Logger.warning(TAG, "connection is disconnected," +
                "disconnectedType:" + disconnectedType + "," +
                "disconnected reason:" + e.toString() + "," +
                "last connected time:" +
                PeriodFormatter.format(disconnectedTime - connectedTime));
        if (connectListener != null) {
            connectListener.onDisconnected(e, disconnectedType);
        }
    }

    private void startReading() {
        // Data arrives in chunks of up to 1024 bytes; the TLV buffer keeps incomplete frames
        // between reads.
        byte[] reader = new byte[1024];
        int readLength = 0;
        TLVByteBuffer tlvReaderBuffer = new TLVByteBuffer();
        WakeLockManager.WakeLockTag tag = null;
        try {
            while ((readLength = inputStream.read(reader)) != -1) {
                // Devices at API 20 or below use a separate wake lock type; each chunk takes a new
                // tag, and only the last one taken is released when the loop ends.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                    tag = WakeLockManager.getInstance(context).acquireTag(
                            WakeLockType.TCP_READ_SPRD.name,
                            WakeLockType.TCP_READ_SPRD.timeout);
                } else {
                    tag = WakeLockManager.getInstance(context).acquireTag(
                            WakeLockType.TCP_READ.name,
                            WakeLockType.TCP_READ.timeout);
                }
                tlvReaderBuffer.write(reader, 0, readLength);
                Logger.info(TAG, "readLength:" +
                        readLength + ", tlvReaderBufferSize:" + tlvReaderBuffer.size());
                parseTlvData(tlvReaderBuffer);
            }
        } catch (Exception e) {
            Logger.warning(TAG, e);
            closeSocket();
            // Only a SocketException with a disconnect type outside 1 and 5 to 9 tells the
            // heartbeat context; other exceptions and those types go straight to onDisconnected.
            if (e instanceof SocketException && shouldReconnect()) {
                dealConnectClose();
            }
            onDisconnected(e, disconnectType);
            WakeLockManager.getInstance(context).releaseTag(tag);
            return;
        } catch (Throwable t) {
            closeSocket();
            dealConnectClose();
            String errorMsg = "readLength = " + readLength;
            onDisconnected(new DisconnectedException(errorMsg), disconnectType);
            WakeLockManager.getInstance(context).releaseTag(tag);
            // Errors and other non-Exception throwables do the same cleanup as a closed stream,
            // then are thrown again and end the thread.
            throw t;
        }
        // Reached when read returns -1, meaning the server closed the stream; this is treated as a
        // failed heartbeat and a disconnect.
        closeSocket();
        dealConnectClose();
        String errorMsg = "readLength = " + readLength;
        onDisconnected(new DisconnectedException(errorMsg), disconnectType);
        WakeLockManager.getInstance(context).releaseTag(tag);
    }

    /**
     * @return {@link boolean} 当前断开类型是否需要处理连接关闭
     */
    private boolean shouldReconnect() {
        // Returns false for disconnect types 1, 5, 6, 7, 8 and 9, and true for all other types,
        // including the 0 set at connect start.
        return disconnectType != 6
                && disconnectType != 5
                && disconnectType != 7
                && disconnectType != 8
                && disconnectType != 9
                && disconnectType != 1;
    }

    @Override
    public long getHeartbeatInterval() {
        // 当前网络探测记录的心跳间隔
        return heartbeatContext != null ? heartbeatContext.getDetectRecord().getCurHeart() : 0;
    }

    @Override
    public void setHeartContext(HeartContext context) {
        this.heartbeatContext = context;
    }

    private void dealConnectClose() {
        String errorMsg = "readLength = -1";
        Logger.warning(TAG, "dealConnectClose heartbeat state:" +
                (heartbeatContext != null ? heartbeatContext.getCurrentStateName() : null));
        // Without a heartbeat context nothing is reported and no broadcast is sent, which also
        // keeps sendTimeoutBroadcast from using a null context.
        if (heartbeatContext == null) {
            Logger.warning(TAG, "dealConnectClose heartContext is null");
            return;
        }
        // The heartbeat context is told first, then the broadcast is sent with the same message.
        heartbeatContext.onResult(false, new RuntimeException(errorMsg));
        sendTimeoutBroadcast(false, errorMsg);
    }

    private void sendTimeoutBroadcast(boolean isSuccess, String errorMsg) {
        Logger.debug(TAG, "sendTimeoutBroadcast isSuccess = " +
                isSuccess + ",errorMsg = " + errorMsg);
        Intent intent = new Intent("com.brirevan.im.HEARTBEAT_RESPONSE");
        // Setting the package limits delivery to receivers in the app's own package; the timeout
        // extra is always true.
        intent.setPackage(heartbeatContext.getAppContext().getPackageName());
        intent.putExtra("com.brirevan.im.RESPONSE_SUCCESS",
                isSuccess);
        intent.putExtra("com.brirevan.im.RESPONSE_TIMEOUT",
                true);
        heartbeatContext.getAppContext().sendBroadcast(intent);
    }

    private void parseTlvData(TLVByteBuffer tlvReaderBuffer) {
        // Delivers every complete frame now in the buffer; a trailing partial frame stays for the
        // next read.
        while (tlvReaderBuffer.hasNextTLVData()) {
            byte[] completeTLVBytes = tlvReaderBuffer.cutNextTLVData();
            if (completeTLVBytes != null && completeTLVBytes.length > 0) {
                Logger.info(TAG, "cut data[" +
                        completeTLVBytes.length + "] bytes, " +
                        "reset buffer bytes:" + tlvReaderBuffer.size());
                notifyRead(completeTLVBytes);
            } else {
                Logger.error(TAG, "data read completely, but cutted tlv bytes is null or length = 0.");
            }
        }
    }

    private void notifyRead(byte[] completeTLVBytes) {
        if (dataListener != null) {
            dataListener.onRead(completeTLVBytes);
        }
        // Each delivered frame counts as a success for the failure counter and the quality
        // history.
        recordResult(true);
    }

    public Context getContext() {
        return context;
    }

    public String getLastDomain() {
        return lastDomain;
    }

}
