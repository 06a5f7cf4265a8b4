/*
 * Runs a background Android service that owns one TCP push connection and routes its events to a
 * single "deal-event" worker thread. onCreate wires a ConnectionHost, a TcpClient built on it, a
 * HeartContext driven by heartbeat alarms and a PushContext driven by reconnect alarms; all of
 * them share one SchedulerManager and one worker Handler. Server pushes arrive through the
 * TcpClient's push handler and are routed by command to the AppProcessMessager. Requests from
 * bound apps come in through PushBinder as TLV bytes, are parsed and sent, and their results or
 * error entities go back through that dispatcher. Connection, network, screen and alarm events
 * post Runnables to the worker looper, so the session and heartbeat updates they cause run one
 * after another.
 */
package com.brirevan.im.core.push;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.i3launcher.AccountSessionDao;
import com.brirevan.i3launcher.AppProcessMessager;
import com.brirevan.i3launcher.BaseSchedulerAction;
import com.brirevan.i3launcher.Call2;
import com.brirevan.i3launcher.ConnectionHost;
import com.brirevan.i3launcher.DatabaseHelper;
import com.brirevan.i3launcher.DetectActionImpl;
import com.brirevan.i3launcher.DetectInfoDao;
import com.brirevan.i3launcher.HeartContext;
import com.brirevan.i3launcher.HeartbeatTcpRealCall;
import com.brirevan.i3launcher.KeyValueCache;
import com.brirevan.i3launcher.LowPowerManager;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.NotificationUtils;
import com.brirevan.i3launcher.PushAction;
import com.brirevan.i3launcher.PushCallback;
import com.brirevan.i3launcher.PushContext;
import com.brirevan.i3launcher.PushResponseListener;
import com.brirevan.i3launcher.PushServerConfig;
import com.brirevan.i3launcher.PushService2;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.Request;
import com.brirevan.i3launcher.Response2;
import com.brirevan.i3launcher.ResponseCallback;
import com.brirevan.i3launcher.SchedulerManager;
import com.brirevan.i3launcher.ServerConfigDao;
import com.brirevan.i3launcher.TcpClient;
import com.brirevan.i3launcher.TcpConnection;
import com.brirevan.i3launcher.WakeLockManager;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.config.DetectConfig;
import com.brirevan.im.core.common.config.ServerConfig;
import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.NotifyManager;
import com.brirevan.im.core.common.listener.OnConnectListener;
import com.brirevan.im.core.common.manager.WakeLockType;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.request.entity.MessageRequestEntity;
import com.brirevan.im.core.common.request.entity.RequestEntity;
import com.brirevan.im.core.common.request.entity.SingleMessageRequestEntity;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.ErrorResponseEntity;
import com.brirevan.im.core.common.response.entity.PushResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncInformResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncResponseEntity;
import com.brirevan.im.core.common.response.entity.VoiceSliceResponseEntity;
import com.brirevan.im.core.common.response.entity.third.ThirdSyncInformResponseEntity;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.tlv.TLVByteBuffer;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.common.utils.ForegroundUtil;
import com.brirevan.im.core.push.heartbeat.DetectInfoManager;
import com.brirevan.im.core.push.receiver.IMRefreshDomainReceiver;
import com.brirevan.im.core.push.receiver.NetworkReceiver;
import com.brirevan.im.core.push.receiver.ScreenReceiver;
import com.brirevan.im.core.push.receiver.SystemEventReceiver;
import com.brirevan.im.core.push.store.PushPreference;
import com.brirevan.im.core.push.task.PushException;
import com.brirevan.im.core.push.task.ServerException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Everything onBind and the binder use is built in onCreate, which the system runs before onBind
 * or onStartCommand.
 */
public class PushService extends Service{

    /**
     * Holds the same fully qualified name as this class, so other code can name the service
     * component by string.
     */
    public static final String SERVICE_CLASS_NAME = "com.brirevan.im.core.push.PushService";
    private static final boolean DEBUG_ENABLED = false;
    /**
     * Delivers server pushes, request results and error entities to app callbacks;
     * PushBinder.registerCallback adds those callbacks here.
     */
    private AppProcessMessager responseDispatcher;
    /**
     * Set once in onCreate from createRequestClient; the heartbeat and push actions receive this
     * same instance, and onDestroy closes its connection.
     */
    private TcpClient requestClient;
    private static final String TAG = LogTag.tag("PushService");

    /**
     * Heartbeat state machine; it gets heartbeat alarms through HeartbeatAlarmListener and
     * connection-loss signals from onDisconnected.
     */
    private HeartContext heartbeatManager;
    /**
     * Session state; it gets connection, network, screen and reconnect-alarm events, mostly
     * through Runnables posted to dealHandler.
     */
    private PushContext sessionManager;
    /**
     * Created with the service object; onBind returns this same instance to every client.
     */
    private PushService2 binder = new PushBinder();
    /**
     * One scheduler shared by the heartbeat action and the push action, so both kinds of alarms go
     * through the same manager.
     */
    private SchedulerManager alarmScheduler;
    private ConnectionHost connection;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy; its own flag makes a
     * repeated register or unregister do nothing.
     */
    private TestActionReceiver testReceiver = new TestActionReceiver();


    /**
     * Null until onCreate runs; every post in this class goes to the looper of the "deal-event"
     * thread, so posted work runs in posting order.
     */
    private Handler dealHandler;
    /**
     * Used by the pre-O foreground path in both this service and InnerService, so both show the
     * same notification id; onStartCommand uses 4397 on O and later instead.
     */
    private static final int NOTIFICATION_ID = 1314;

    //临时保存请求的链接信息，以便重连失败时，发送广播通知
    public static final String ACTION_TCP_CONNECT_FAILED = "com.brirevan.im.TCP_CONNECT_FAILED";//重连ACTION
    /**
     * The value is the failing exception's getMessage(), which may be null.
     */
    public static final String EXTRA_FAILED_INFO="com.brirevan.im.TCP_CONNECT_FAILED.EXTRA_FAILED_INFO";

    // 重连定时器触发后置为true，连接结果上报后复位
    private boolean reconnectPending = false;

    /**
     * The wake lock tag is acquired first and released as the last step, so the device stays awake
     * across the whole setup or until the tag's timeout.
     */
    @Override
    public void onCreate() {
        Logger.info(TAG, "hashCode:" + hashCode() + ", pid:" + Process.myPid()
            + ", pkgName:" + this.getPackageName());
        WakeLockManager.WakeLockTag wakeLockTag = WakeLockManager.getInstance(this)
            .acquireTag(WakeLockType.PUSH_SERVICE_CREATE.name, WakeLockType.PUSH_SERVICE_CREATE.timeout);
        // Raises priority before any other setup; below O this also starts InnerService.
        raiseForegroundPriority();
        //初始化IndexManager
        IndexManager.getInstance().init(this);

        // The thread is started before its looper is handed to the Handler, because getLooper()
        // needs a running HandlerThread.
        HandlerThread workerThread = new HandlerThread("deal-event");
        workerThread.start();

        // The override only calls super, so messages are dispatched the same way a plain Handler
        // dispatches them.
        dealHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
            }
        };

        //初始化AlarmScheduler
        alarmScheduler = new SchedulerManager(this);

        //初始化responseDispatcher
        responseDispatcher = new AppProcessMessager(this);

        //初始化tcpConnection
        connection = new TcpConnection(this);
        // The client has to exist before DetectActionImpl and PushAction, because both take it in
        // their constructors.
        requestClient = createRequestClient(connection);

        //初始化heartbeatManager
        DetectActionImpl  detectAction = new DetectActionImpl(requestClient, dealHandler, connection,
                                                                    new HeartbeatAlarmListener(), alarmScheduler);
        // The same HeartContext is given to both the client and the connection, so heartbeat state
        // can be updated from either side.
        heartbeatManager = new HeartContext( this, detectAction);
        requestClient.setHeartContext(heartbeatManager);
        connection.setHeartContext(heartbeatManager);

        // 初始化sessionManager
        PushAction pushAction = new  PushAction(this,requestClient, dealHandler, connection,responseDispatcher,
                                                     new ReconnectAlarmListener(), alarmScheduler);
        // PushContext wraps the PushAction, whose ReconnectAlarmListener sets reconnectPending
        // when a reconnect alarm fires.
        sessionManager = new PushContext(this,pushAction);

        // These callbacks may arrive on the connection's own thread. Each callback posts its work
        // to dealHandler, so every read and write of reconnectPending happens on the worker
        // thread, as the alarm listener's write does.
        this.connection.setOnConnectListener(new OnConnectListener() {
            @Override
            public void onConnected(final boolean needLogin, final String ip, final String domain, final int port,
                                    final long time, final long useTime) {
                dealHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The server config records the successful address before the session
                        // handles it, so session logic sees the updated state.
                        PushServerConfig.onConnectSuccess(getApplicationContext(),ip, domain, port);
                        // Success is reported only when a reconnect alarm started this attempt;
                        // clearing the flag means the next unrelated connect is not reported as a
                        // reconnect.
                        if (reconnectPending) {
                            // The reconnector's mode is an int and is passed to NotifyManager as
                            // its decimal string, for example 2 becomes "2".
                            int reconnectTime = pushAction.getReconnector().getReconnectMode();
                            NotifyManager.getInstance().notifyReconnectSuccess(String.valueOf(reconnectTime));
                            reconnectPending = false;
                        }
                        sessionManager.onConnected(needLogin, ip, domain, port, time, useTime);
                    }
                });
            }

            @Override
            public void onDisconnected(final Throwable t, final int port) {
                dealHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Order on disconnect: the session is told first, then the heartbeat gets
                        // a timeout for the port, then the client is told the connection is gone.
                        sessionManager.onDisconnected(t, port);
                        heartbeatManager.onTimeout(port);
                        requestClient.notifyDisconnected();
                    }
                });
            }

            @Override
            public void onStartConnect(final String ip, final String domain, final int port) {
                dealHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the address as in progress before the session starts its own
                        // connect handling.
                        PushServerConfig.markConnecting(getApplicationContext(),ip, domain, port);
                        sessionManager.onStartConnect(ip, domain, port);
                    }
                });
            }

            @Override
            public void onConnectFailed(final String ip, final String domain, final int port, final Exception e) {
                // 发送重连失败广播，记录重连结果
                sendConnectFailedBroadcast(e);
                // The failure broadcast above is sent right away on the calling thread; the config
                // update, the reconnect report and the session update wait in the worker queue.
                dealHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PushServerConfig.onConnectFailed(getApplicationContext(),ip, domain, port,e);
                        // As on success, a failure is reported once per reconnect alarm and then
                        // the flag is cleared.
                        if(reconnectPending) {
                            NotifyManager.getInstance().notifyReconnectFailed(e);
                            reconnectPending = false;
                        }
                        sessionManager.onConnectFailed(ip, domain, port, e);
                    }
                });
            }
        });

        registerReceivers(this);

        testReceiver.register(getApplicationContext());
        // 释放wakeupManger
        WakeLockManager.getInstance(this).releaseTag(wakeLockTag);
    }
    /**
     * Sends an app-wide broadcast carrying only the exception message; listeners get no ip, domain
     * or port.
     */
    private void sendConnectFailedBroadcast(Exception e) {
        Intent intent = new Intent(ACTION_TCP_CONNECT_FAILED);
        intent.putExtra(EXTRA_FAILED_INFO, e.getMessage());
        sendBroadcast(intent);
    }
    /**
     * The callbacks below use the requestClient field, not the local client; once onCreate assigns
     * the field at construction, both name the same object.
     */
    private TcpClient createRequestClient(ConnectionHost iConnection) {
        TcpClient client = new TcpClient(this, iConnection);
        client.setCallback(new ResponseCallback() {
            @Override
            public void onFailure(final Call2 call, final Exception e) {
                // A failed heartbeat call tells the client at once, on the calling thread, that
                // the connection is down, without posting to the worker.
                if (call instanceof HeartbeatTcpRealCall) {
                    //心跳请求失败，通知连接已断开
                    requestClient.notifyDisconnected();
                } else {
                    //请求超时时发送心跳检查tcp是否还连着
                    if ((e instanceof ServerException)
                        && (((ServerException) e).getCode() == 1)) {
                        Logger.info(TAG, "response timeout, send heartbeat check tcp is alive.");
                        // A non-heartbeat call that fails with ServerException code 1 makes the
                        // heartbeat manager re-check the link, keyed by the failed request's data
                        // type, on the worker thread.
                        dealHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                heartbeatManager.onStateChange(call.getRequest().getDataType(), false);
                            }
                        });
                    }
                    //登陆超时
                    if (e instanceof PushException) {
                        // PushException code 1 is logged and nothing else; other PushException
                        // codes are not handled in this global callback.
                        if (((PushException) e).getCode() == 1) {
                            Logger.info(TAG, "wait login timeout");
                        }
                    }
                }
            }

            @Override
            public void onResponse(final Call2 call, final Response2 response) {
                // Only heartbeat replies are handled here; a successful heartbeat tells the
                // session that the network is up.
                if (call instanceof HeartbeatTcpRealCall) {
                    dealHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sessionManager.onNetState(true);
                        }
                    });
                }
            }
        });
        // Routing by push command: the two sync-inform commands go to dispatchTlvData, and push
        // and voice-slice commands go to dispatchResponse. Any other command is reported through
        // ExceptionUtils and dropped.
        client.setPushHandler(new PushResponseListener() {
            @Override
            public void onResponse(PushResponse directResponse) {
                // 按推送命令分发
                if (directResponse.getCommand() == SyncInformResponseEntity.COMMAND
                    || directResponse.getCommand() == ThirdSyncInformResponseEntity.COMMAND) {
                    responseDispatcher.dispatchTlvData(directResponse);
                } else if (directResponse.getCommand() == PushResponseEntity.COMMAND
                    || directResponse.getCommand() == VoiceSliceResponseEntity.COMMAND) {
                    responseDispatcher.dispatchResponse(directResponse);
                } else {
                    String debugMsg = " directResponse is not SYNC_INFORM or SYNC_RESPONSE or VOICE_SLICE"
                        + ", directResponse: " + directResponse;
                    ExceptionUtils.e(TAG, debugMsg);
                }
            }
        });
        return client;
    }

    /**
     * Teardown order: close the TCP link, tell the session listener about a network error, close
     * the database, unregister the test receiver, then kill this process.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        // The check covers the case where onCreate did not reach the client's creation;
        // sessionManager below is used without such a check.
        if (requestClient != null) {
            requestClient.closeConnection();
        }

        // Runs on the main thread directly, not through dealHandler.
        this.sessionManager.getListener().onNetError();

        DatabaseHelper.getInstance(this).close();

        Logger.info(TAG, "hashCode:" + this.hashCode() + ", pid:" + Process.myPid()
            + ", pkgName:" + this.getPackageName());
        testReceiver.unregister(getApplicationContext());

        // PushService退出时结束自身进程
        Process.killProcess(Process.myPid());
    }

    /**
     * Each start request on O and later promotes the service again with id 4397 and a notification
     * on the service channel; the method then returns the default Service result.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Logger.info(TAG, "hashCode:" + this.hashCode() + ", pid:" + Process.myPid()
                + ", pkgName:" + intent.getPackage());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.info(TAG, "bindPushService startForegroundService for 8.0");
            startForeground(4397, buildForegroundNotification());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Notification.Builder(Context, String) exists only from API 26, and this builder is only
     * reached from the O-and-later branch of onStartCommand.
     */
    private Notification buildForegroundNotification() {

        // The channel has to exist before a notification that names it is posted.
        NotificationUtils.createServiceChannel(this);
        Notification.Builder builder = new Notification.Builder(this, NotificationUtils.CHANNEL_ID_SERVICE);
        builder.setSmallIcon(R.drawable.ic_push_official_news_small)
            .setContentTitle("IM PushService").setContentText("IM PushService");
        return builder.build();
    }

    /**
     * The binder is returned at once, while onInitialize and onIntent only run when the worker
     * reaches them. A client may therefore call binder methods before this intent has been
     * processed.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        Logger.info(TAG, "onBind,intent bundle:" + intent.getExtras()
            + ", pkgName:" + intent.getPackage());
        dealHandler.post(new Runnable() {
            @Override
            public void run() {
                sessionManager.onInitialize(intent);
                // The session sees the bind intent before the heartbeat manager does.
                heartbeatManager.onIntent(intent);
            }
        });
        return binder.asBinder();
    }

    /**
     * The default Service.onUnbind returns false, so the system will not call onRebind for later
     * binds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info(TAG, "hashCode:" + this.hashCode() + ", pid:" + Process.myPid()
            + ", pkgName:" + intent.getPackage());
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.info(TAG, "hashCode:" + this.hashCode() + ", pid:" + Process.myPid()
            + ", pkgName:" + intent.getPackage());
        super.onRebind(intent);
    }

    /**
     * Registers four receivers in a fixed order; each receiver object lives only in its helper
     * method.
     */
    private void registerReceivers(Context context) {
        registerScreenReceiver(context);
        registerNetworkReceiver(context);
        registerIMRefreshReceiver(context);
        registerSystemEventReceiver(context);
    }

    /**
     * 注册系统事件广播接收器
     *
     * @param context 上下文
     */
    private void registerSystemEventReceiver(Context context) {
        // 系统事件广播接收器
        SystemEventReceiver systemEventReceiver = new SystemEventReceiver();
        // 注册广播
        systemEventReceiver.register(context);
    }

    /**
     * 注册网络广播接收器
     * @param context 上下文
     */
    private void registerNetworkReceiver(Context context) {
        // 网络广播接收器
        NetworkReceiver networkReceiver = new NetworkReceiver(new NetworkReceiver
            .NetworkChangeListener() {

            // The wake lock is taken on the receiver's thread and released on the worker after
            // onNetOn. This keeps the device awake while the Runnable waits in the queue, and the
            // logged delay measures that wait.
            @Override
            public void onNetworkConnected() {
                final WakeLockManager.WakeLockTag tag = WakeLockManager.getInstance(context)
                    .acquireTag(WakeLockType.NET_ON.name, WakeLockType.NET_ON.timeout);
                final long startTime = SystemClock.elapsedRealtime();
                dealHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(TAG,
                            "onNetOn Waiting time = " + (
                                SystemClock.elapsedRealtime() - startTime));
                        sessionManager.onNetOn();
                        // 释放wakeupManger
                        WakeLockManager.getInstance(context).releaseTag(tag);
                    }
                });
            }

            // Same pattern as onNetworkConnected, but with the NET_ID_CHANGE tag name and the
            // session's onNetIdChange; the timeout comes from WakeLockType.NET_ON.
            @Override
            public void onNetworkIdChanged() {
                final WakeLockManager.WakeLockTag tag = WakeLockManager.getInstance(context)
                    .acquireTag(WakeLockType.NET_ID_CHANGE.name, WakeLockType.NET_ON.timeout);
                final long startTime = SystemClock.elapsedRealtime();
                dealHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(TAG,
                            "onNetIdChange Waiting time = " + (
                                SystemClock.elapsedRealtime() - startTime));
                        sessionManager.onNetIdChange();
                        // 释放wakeupManger
                        WakeLockManager.getInstance(context).releaseTag(tag);
                    }
                });
            }

            // No wake lock is held here, so onNetOff runs whenever the worker next gets CPU time.
            @Override
            public void onNetworkDisconnected() {
                dealHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sessionManager.onNetOff();
                    }
                });
            }
        });
        networkReceiver.register(context);
    }

    /**
     * 注册IM服务器域名刷新广播接收器
     * @param context 上下文
     */
    private void registerIMRefreshReceiver(Context context) {
        // IM服务器域名刷新广播接收器
        Logger.debug(TAG, "refreshConnect: registIMRefreshDomainReceiver");
        // The IP and port updates run directly on the receiver's thread; only the reconnect itself
        // is posted, through scheduleReconnect.
        IMRefreshDomainReceiver refreshDomainReceiver
            = new IMRefreshDomainReceiver(new IMRefreshDomainReceiver.RefreshListener() {

            @Override
            public void onIpRefresh() {
                // The config is refreshed first, because needReconnectByIp reads the refreshed
                // state to decide.
                PushServerConfig.refreshConnect(PushService.this);
                Logger.debug(TAG, "onIMRefreshIP: refreshConnect, judge needReconnectByIP");
                if (PushServerConfig.needReconnectByIp(PushService.this)) {
                    Logger.debug(TAG, "onIMRefreshIP:refreshConnect, start reconnect");
                    scheduleReconnect();
                } else {
                    Logger.debug(TAG, "onIMRefreshIP:refreshConnect, don't  need reconnect IP");
                }
            }

            @Override
            public void onPortRefresh(int newPort) {
                // A port of 0 is rejected before it reaches the stored config, so the config and
                // the reconnect check never see it.
                if (newPort == 0) {
                    Logger.warning(TAG, "onIMRefreshPort: refresh port is 0!");
                    return;
                }
                PushServerConfig.updatePort(PushService.this, newPort);
                if (PushServerConfig.needReconnectByPort(PushService.this)) {
                    Logger.debug(TAG, "refreshConnectPort: start reconnect port:" + newPort);
                    scheduleReconnect();
                } else {
                    Logger.debug(TAG, "refreshConnectPort: don't  need reconnect Port");
                }
            }
        });
        refreshDomainReceiver.register(context);
    }

    /**
     * Sets connection state 5 on the worker thread; the null check only matters before onCreate
     * has assigned the client.
     */
    private void scheduleReconnect() {
        dealHandler.post(new Runnable() {
            @Override
            public void run() {
                if(requestClient != null) {
                    requestClient.setConnectionState(5);
                }
            }
        });
    }

    /**
     * 注册屏幕广播接收器
     * @param context 上下文
     */
    private void registerScreenReceiver(Context context) {
        // Screen on makes the session call onDataIgnored and, if the link is up, calls
        // heartbeatManager.onStop; screen off only calls onStatusIgnored on the session.
        ScreenReceiver screenReceiver = new ScreenReceiver(new ScreenReceiver
            .ScreenStateListener() {

            @Override
            public void onScreenOn() {
                Logger.debug(TAG, "screen on");

                dealHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sessionManager.onDataIgnored();
                        // Connection state is read from the client's connection at the time the
                        // Runnable runs, not when the broadcast arrived.
                        if (requestClient.getConnection().isConnected()) {
                            heartbeatManager.onStop();
                        }
                    }
                });
            }

            @Override
            public void onScreenOff() {
                Logger.debug(TAG, "screen off");
                dealHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sessionManager.onStatusIgnored();
                    }
                });
            }
        });

        screenReceiver.register(context);
    }

    /**
     * On O and later priority comes from ForegroundUtil. Below O the service goes foreground with
     * an empty Notification and id 1314, then starts InnerService, which does the same with the
     * same id and then stops itself.
     */
    private void raiseForegroundPriority() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.debug(TAG, "PushService do raisePriority fore ground sdk: " + Build.VERSION.SDK_INT);
            ForegroundUtil.raisePriority(this);
        } else {
            Notification notification = new Notification();
            Logger.debug(TAG, "start fore ground sdk: " + Build.VERSION.SDK_INT);
            startForeground(NOTIFICATION_ID, notification);
            startInnerService();
        }

    }

    /**
     * A null ComponentName means no matching service was found; an exception from either start
     * call is caught and reported, not thrown.
     */
    private void startInnerService() {

        Intent intent = new Intent(this, InnerService.class);
        try {
            ComponentName name;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.info(TAG, "InnerService startForegroundService for 8.0");
                name = startForegroundService(intent);
            } else {
                name = startService(intent);
            }
            if (name == null) {
                Logger.error(TAG, "start Push InnerService failed.");
            } else {
                Logger.info(TAG, "start Push InnerService success.");
            }
        } catch (Exception e) {
            ExceptionUtils.e(TAG, "startInnerService error: " + e);
        }
    }

    /**
     * Static, so it holds no reference to PushService; it only runs the foreground step on create
     * and then stops.
     */
    public static class InnerService extends Service {

        private static final String TAG = LogTag.tag("InnerService");

        public InnerService() {
        }

        @Override
        public void onCreate() {
            Logger.info(TAG, "hashCode:" + this.hashCode() + ", pid:" + Process.myPid());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.debug(TAG, "InnerService do raisePriority fore ground sdk: " + Build.VERSION.SDK_INT);
                ForegroundUtil.raisePriority(this);
            } else {
                Notification notification = new Notification();
                startForeground(NOTIFICATION_ID, notification);
            }
            // stopSelf is called from onCreate, so the service asks to stop straight after its
            // foreground step.
            stopSelf();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Logger.info(TAG, "hashCode:" + this.hashCode() + "startId:" + startId);
            // START_NOT_STICKY: the system does not recreate this service after killing it.
            return Service.START_NOT_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            Logger.info(TAG, "hashCode:" + this.hashCode());
            // Returning null means clients cannot bind to this service.
            return null;
        }

        @Override
        public void onDestroy() {
            Logger.info(TAG, "hashCode:" + this.hashCode() + ", pid:" + Process.myPid());
        }

    }

    /**
     * Sends one app request asynchronously. onResponse forwards each result with TLV data to the
     * app. onFailure sends the app one error entity tagged with the request's RID.
     */
    private void handleAppRequest(final String pkgName, Request request) {
        Logger.debug(TAG, "app request: " + request);
        // 请求服务器数据
        requestClient.newCall(request).enqueue(new ResponseCallback() {

            @Override
            public void onResponse(final Call2 call, Response2 response) {
                // Response data is cast unchecked to a list of PushResponse; a null list is logged
                // and nothing is dispatched.
                List<PushResponse> pushResponses = (List<PushResponse>) response.getData();
                if (pushResponses == null) {
                    Logger.error(TAG, "pushResponses is null.");
                    return;
                }
                for (PushResponse pushResponse : pushResponses) {
                    byte[] responseData = pushResponse.getTlvData();
                    if (responseData == null) {
                        Logger.warning(TAG, "responseData is null"
                            + ", requestType:" + call.getRequest().getDataType());
                        continue;
                    }
                    // SyncResponse results go through dispatchResponse without the package name;
                    // every other command goes only to the requesting package through
                    // dispatchData.
                    if (pushResponse.getCommand() == SyncResponseEntity.COMMAND) {
                        Logger.info(TAG, "request pkgName: " + pkgName
                            + " inform response, responseEntity:" + pushResponse.getResponseEntity());
                        responseDispatcher.dispatchResponse(pushResponse);
                    } else {
                        Logger.info(TAG, "request pkgName: " + pkgName
                            + " inform response, responseEntity:" + pushResponse.getResponseEntity());
                        responseDispatcher.dispatchData(pkgName, pushResponse.getTlvData());
                    }
                }
            }

            @Override
            public void onFailure(Call2 call, Exception error) {
                // Builds an error entity carrying the RID of the request entity. For example, a
                // sendReply with three TLVs fails with a ServerException: the RID of the third
                // entity and the server code are sent back as bytes to the calling package.
                ErrorResponseEntity errorEntity = new ErrorResponseEntity();
                RequestEntity entity;
                // 多TLV请求取最后一个实体
                if (call.getRequest().getDataType() == MessageRequestEntity.COMMAND
                    || call.getRequest().getDataType() == SingleMessageRequestEntity.COMMAND) {
                    if (call.getRequest().getData() instanceof List) {
                        List<RequestEntity> entities = (List<RequestEntity>) call.getRequest().getData();
                        if (entities == null || entities.size() <= 0) {
                            entity = null;
                        } else {
                            // Takes the entity at index size - 1, so for a list of three entities
                            // this is index 2.
                            entity = (RequestEntity) ((List) call.getRequest().getData()).get(((List) call.getRequest().getData()).size() - 1);
                        }
                    } else {
                        entity = (RequestEntity) call.getRequest().getData();
                    }
                } else {
                    entity = (RequestEntity) call.getRequest().getData();
                }
                if (entity != null) {
                    errorEntity.setRID(entity.getRID());
                }
                // The code comes from the ServerException or PushException if the error is one of
                // those; any other error gets code 7.
                if (error instanceof ServerException) {
                    Logger.debug(TAG, "ServerException: " + error.getMessage());
                    errorEntity.setCode(((ServerException) error).getCode());
                } else if (error instanceof PushException) {
                    Logger.debug(TAG, "PushException: " + error.getMessage());
                    errorEntity.setCode(((PushException) error).getCode());
                } else {
                    errorEntity.setCode(7);
                }
                responseDispatcher.dispatchData(pkgName, errorEntity.toByteArray());
            }
        });
    }

    /**
     * A non-static inner receiver, so its actions can reach this service's client, session and
     * heartbeat objects directly.
     */
    public class TestActionReceiver extends BroadcastReceiver {

        private boolean registered;

        private final String customAction = "com.brirevan.im.test.custom";
        private final String disconnectAction = "com.brirevan.im.test.disconnect";

        private final String reconnectAction = "com.brirevan.im.test.reconnect";
        private final String heartbeatSendAction = "com.brirevan.im.test.heartbeat_send";
        private final String heartbeatTimeoutAction = "com.brirevan.im.test.heartbeat_timeout";
        private final String heartbeatSuccessAction = "com.brirevan.im.test.heartbeat_success";
        private final String switchHeartbeatStateAction = "com.brirevan.im.test.switch.heartbeat.state";
        public TestActionReceiver() {

        }

        /**
         * Synchronized with the registered flag, so concurrent or repeated calls register the
         * receiver at most once.
         */
        public synchronized void register(Context c) {
            Logger.debug(TAG, "regist test broadcast");
            if (registered) {
                return;
            }
            registered = true;

            IntentFilter filter = new IntentFilter();
            filter.addAction(customAction);
            filter.addAction(disconnectAction);

            filter.addAction(reconnectAction);
            filter.addAction(heartbeatSendAction);
            filter.addAction(heartbeatTimeoutAction);
            filter.addAction(heartbeatSuccessAction);
            filter.addAction(switchHeartbeatStateAction);
            c.registerReceiver(this, filter);
        }

        /**
         * The flag check keeps unregisterReceiver from being called for a receiver that is not
         * registered, which Android rejects with IllegalArgumentException.
         */
        public synchronized void unregister(Context c) {
            Logger.debug(TAG, "unRegist broadcast");
            if (!registered) {
                return;
            }
            registered = false;

            c.unregisterReceiver(this);
        }

        /**
         * Registered without a Handler, so this runs on the main thread, and its calls skip the
         * dealHandler queue that other events use.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            Logger.info(TAG, "receive test action:" + action);
            if (action.equals(customAction)) {
                // Replaces the whole server list with a single config entry.
                PushServerConfig.refreshServerConfig(context, Collections.singletonList(new ServerConfig("gateway.test.example", null, 8001, 1)));
            } else if (action.equals(disconnectAction)) {
                // An intent without this extra uses type 0.
                int type = intent.getIntExtra("disconnect_type", 0);
                Logger.info(TAG, "disconnect_type: " + type);

                requestClient.getConnection().disconnect(type);
            } else if (action.equals(reconnectAction)) {
                int type = intent.getIntExtra("reconnect_reason", 0);
                Logger.info(TAG, "disconnect_type: " + type);
                sessionManager.getListener().scheduleReconnect( type);
            } else if (action.equals(heartbeatSendAction)) {
                heartbeatManager.onDestroy();
            } else if (action.equals(heartbeatTimeoutAction)) {
                heartbeatManager.onResult( false, new RuntimeException("com.brirevan.im.test.heartbeat_timeout"));
            } else if (action.equals(heartbeatSuccessAction)) {
                heartbeatManager.onResult( true, null);
            } else if (action.equals(switchHeartbeatStateAction)) {
                // Values 0 to 4 each pick one heartbeat state; any other value, or a missing
                // extra, which defaults to 0 and so picks idleState, is handled by the chain
                // below, with out-of-range values changing nothing.
                int type = intent.getIntExtra("heartbeat_state", 0);
                Logger.info(TAG, "heartbeat_state: " + type);
                if (type == 0) {
                    heartbeatManager.changeState(heartbeatManager.idleState);
                } else if (type == 1){
                    heartbeatManager.changeState(heartbeatManager.tcpConnectState);
                } else if (type == 2) {
                    heartbeatManager.changeState(heartbeatManager.heartbeatState);
                } else if (type == 3) {
                    heartbeatManager.changeState(heartbeatManager.netChangedState);
                } else if (type == 4) {
                    heartbeatManager.changeState(heartbeatManager.userActiveState);
                }
            }
        }
    }

    /**
     * Binder methods from other processes run on binder threads; most of them call config classes
     * or sessionManager directly instead of posting to dealHandler.
     */
    class PushBinder extends PushService2.Stub{

        private PushBinder() {
        }

        /**
         * Replaces all stored server configs with the single given one, then resets the push
         * session.
         */
        @Override
        public void addServer(final ServerConfig serverConfig) throws RemoteException {
            List<ServerConfig> configs = new ArrayList<ServerConfig>();
            configs.add(serverConfig);
            PushServerConfig.refreshServerConfig(PushService.this, configs);
            Logger.info(TAG, "clear push all native or cache configs and set new serverConfigInfo.");
            sessionManager.onPushReset();
        }

        @Override
        public void removeServer(ServerConfig serverConfig) throws RemoteException {
            Logger.debug(TAG, "ServerConfig: " + serverConfig);
            sessionManager.getListener().connectServer( serverConfig.getDomain(),
                serverConfig.getIp(),serverConfig.getPort());
        }

        @Override
        public void registerCallback(final String pkgName, PushCallback callback) throws RemoteException {
            // Later pushes and request results for this package are delivered to this callback.
            responseDispatcher.registerPushCallback(pkgName, callback);
        }

        @Override
        public void setServerConfigs(List<ServerConfig> configs) throws RemoteException {
            PushServerConfig.refreshServerConfig(PushService.this, configs);
        }

        @Override
        public void configure(boolean lowPower, boolean sync) throws RemoteException {
            LowPowerManager.getInstance(PushService.this).setLowPower(lowPower);
        }

        @Override
        public void setDetectConfigs(List<DetectConfig> detectConfigs) throws RemoteException {
            DetectInfoManager.refreshDetectConfig(PushService.this, detectConfigs);
        }

        @Override
        public PushInfo getPushInfo(String pkgName) throws RemoteException {
            return PushAction.getPushInfo();
        }

        /**
         * Expects a single TLV record. A parse or send failure is logged at debug level and the
         * app gets no error entity, because the exception happens before handleAppRequest
         * registers its callback.
         */
        @Override
        public void sendMessage(String pkgName, byte[] data, int timeout)
            throws RemoteException {
            if (pkgName == null) {
                ExceptionUtils.e(TAG, "pkgName is null.");
                return;
            }
            try {
                // The parsed entity's command becomes the request's data type, which onFailure
                // later uses to decide how to find the RID.
                RequestEntity entity = TLVObjectUtil.parseRequestEntity(data);
                Request request = new Request.RequestBuilder()
                    .setData(entity)
                    .setDataType(entity.getCommand())
                    .setTimeout(timeout)
                    .build();

                handleAppRequest(pkgName, request);
            } catch (Throwable t) {
                Logger.debug(TAG, t);
            }
        }

        @Override
        public void sendReply(String pkgName, byte[] data, int timeout)
            throws RemoteException {
            // Splits the data into TLV records, skipping null or empty ones, and sends them as one
            // multi-TLV request. The data type comes from the last parsed entity; if none is
            // parsed, entity stays null and the resulting exception is caught and logged.
            if (pkgName == null) {
                ExceptionUtils.e(TAG, "pkgName is null.");
                return;
            }
            TLVByteBuffer sourceBuffer = new TLVByteBuffer();
            try {
                sourceBuffer.write(data);
                List<RequestEntity> entityList = new ArrayList<>();
                RequestEntity entity = null;
                while (sourceBuffer.hasNextTLVData()) {
                    byte[] child = sourceBuffer.cutNextTLVData();
                    if (child != null && child.length > 0) {
                        entity = TLVObjectUtil.parseRequestEntity(child);
                        entityList.add(entity);
                    }
                }
                Request request = new Request.RequestBuilder()
                    .setData(entityList)
                    .setDataType(entity.getCommand())
                    .setMultiTlv(true)
                    .setTimeout(timeout)
                    .build();

                handleAppRequest(pkgName, request);
            } catch (Throwable t) {
                Logger.debug(TAG, t);
            }
        }

        /**
         * Deletes stored detect info, sessions, server configs, preferences and the key-value
         * cache directory; the live connection and in-memory state are left as they are.
         */
        @Override
        public void connect() throws RemoteException {
            Logger.debug(TAG, "clear native data");
            DetectInfoDao.getInstance(PushService.this).deleteAll();
            AccountSessionDao.getInstance(PushService.this).deleteAll();
            ServerConfigDao.getInstance(PushService.this).deleteAll();
            PushPreference.getInstance(PushService.this).clear();
            KeyValueCache.clearBaseDir();
        }

        /**
         * Only logs; the connection stays as it is.
         */
        @Override
        public void disconnect() throws RemoteException {
            Logger.debug(TAG, "do nothing on destroy.");
        }

        /**
         * Asks the session listener to schedule a reconnect with reason 10, the same call the test
         * reconnect action makes with its extra.
         */
        @Override
        public void release() throws RemoteException {
            Logger.debug(TAG, "reconnect from external app");
            sessionManager.getListener().scheduleReconnect( 10);
        }
    };

    /**
     * Runs when the heartbeat alarm fires. It holds a wake lock until the posted work has run on
     * the worker thread.
     */
    class HeartbeatAlarmListener extends BaseSchedulerAction {

        private HeartbeatAlarmListener() {
        }

        @Override
        public void onTrigger() {
            super.onTrigger();
            final WakeLockManager.WakeLockTag tag = WakeLockManager.getInstance(PushService.this)
                .acquireTag(WakeLockType.ALARM_SCHEDULER.name, WakeLockType.ALARM_SCHEDULER.timeout);
            // The state name is read on the triggering thread before posting, so it can differ
            // from the one logged on the worker.
            NotifyManager.getInstance().notifyHeartAlarmTriggered(heartbeatManager.getCurrentStateName());
            dealHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, "ready to send a heartbeat"
                        + ",current heartbeat state:" + heartbeatManager.getCurrentStateName());
                    // The log above calls this step sending a heartbeat; the wake lock is released
                    // only after this call returns.
                    heartbeatManager.onDestroy();
                    // 释放wakeupManger
                    WakeLockManager.getInstance(PushService.this).releaseTag(tag);
                }
            });
        }
    };

    /**
     * Sets reconnectPending before calling onStateReady, so the outcome of the connect attempt
     * that follows is reported once through NotifyManager.
     */
    public class ReconnectAlarmListener extends BaseSchedulerAction {

        @Override
        public void onTrigger() {
            super.onTrigger();
            final WakeLockManager.WakeLockTag tag = WakeLockManager.getInstance(PushService.this)
                .acquireTag(WakeLockType.ALARM_SCHEDULER.name, WakeLockType.ALARM_SCHEDULER.timeout);
            Logger.info(TAG, "reconnect scheduler.");
            dealHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Set on the worker thread, the same thread where the connect callbacks read
                    // and clear it, so no extra synchronization is needed.
                    reconnectPending = true;
                    sessionManager.onStateReady();
                    // 释放wakeupManger
                    WakeLockManager.getInstance(PushService.this).releaseTag(tag);
                }
            });
        }
    };
}
