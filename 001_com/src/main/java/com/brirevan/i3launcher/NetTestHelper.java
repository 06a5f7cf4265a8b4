/*
 * Starts a one-shot network diagnosis. runNetTest throttles calls through a shared timestamp,
 * picks a reference ping host from the SIM operator, and collects host-to-port pairs from every
 * stored server config. It then gives pings, a net check, a port scan and a traceroute to
 * NetTestClient, whose listener only logs the results. Two helper methods read the SIM operator
 * and write the airplane-mode setting followed by a broadcast.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brirevan.im.core.push.store.entity.DBServerConfigEntity;
import com.brirevan.nettest.resource.TaskType;
import com.brirevan.nettest.resource.base.BaseResult;
import com.brirevan.nettest.resource.ping.PingResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 网络诊断相关
 */
public class NetTestHelper {

    private static final String TAG = "NetTestHelper";

    /**
     * Four hours, that is 14,400,000 ms, between diagnosis runs.
     */
    public static final long MIN_CHECK_INTERVAL = TimeUnit.HOURS.toMillis(4);

    public static final String BAIDU_HOST = "www.baidu.com";

    public static final String GOOGLE_HOST = "www.google.com";

    /**
     * Wall-clock time of the last started run. The initial 0 lets the first call through, and all
     * callers of the synchronized runNetTest share this value.
     */
    public static long lastCheckTime = 0;

    /**
     * 执行网络诊断，两次诊断间隔不小于 MIN_CHECK_INTERVAL
     **/
    public static synchronized void runNetTest(Context context, String hostName, ConnectionHost checkSocket) {
        long current = System.currentTimeMillis();
        // Example: if the last run was at 1,000 ms and now is 14,400,999 ms, the difference is
        // 14,399,999 and the call returns; at 14,401,000 it proceeds.
        if (current - lastCheckTime < MIN_CHECK_INTERVAL) {
            Logger.warning(TAG, "诊断过于频繁，上次诊断时间点是 " + lastCheckTime);
            return;
        }
        if (TextUtils.isEmpty(hostName)) {
            Logger.error(TAG, "hostname is empty");
            return;
        }
        ServerConfigDao serverConfigDao = ServerConfigDao.getInstance(context);
        Boolean isInChina = isInChina(context);
        Logger.info(TAG, "inChina:" + isInChina + ", hostname : " + hostName);
        String pingHost = BAIDU_HOST;
        // Only a definite false switches to GOOGLE_HOST. An unknown result (null) keeps BAIDU_HOST
        // and is then passed to addNet as false.
        if (null != isInChina && !isInChina) {
            pingHost = GOOGLE_HOST;
        }
        if (null == isInChina) {
            isInChina = false;
        }
        Map<String, Integer> connectHosts = new HashMap<>();
        List<DBServerConfigEntity> dbServerConfigEntities = serverConfigDao.getAll();
        for (DBServerConfigEntity configEntity : dbServerConfigEntities) {
            // Entries that have neither a domain nor an ip are skipped.
            if (TextUtils.isEmpty(configEntity.getDomain()) && TextUtils.isEmpty(configEntity.getIp())) {
                continue;
            }
            // 优先使用domain，没有domain时使用ip
            final String host = TextUtils.isEmpty(configEntity.getDomain()) ? configEntity.getIp() : configEntity.getDomain();
            // Hosts are the map keys, so two configs with the same host keep only the port of the
            // later entry.
            connectHosts.put(host, configEntity.getPort());
        }
        final NetTestClient.Builder builder = new NetTestClient.Builder(context.getApplicationContext())
                .addPing(hostName, false).addPing(pingHost, true);
        builder.addNet(isInChina).addPortScan(connectHosts).addTraceRoute(hostName);
        try {
            // The timestamp is recorded before build and start, so a run that throws still blocks
            // the next one for the full interval.
            lastCheckTime = current;
            NetTestClient client = builder.build();
            client.start(new TestResultListener() {
                @Override
                public void onTaskFinished(TaskType taskType, BaseResult baseResult) {
                    Logger.info(TAG, "网络诊断:" + taskType + ":" + baseResult.toJSONObject());
                }

                @Override
                public void onComplete(List<BaseResult> list) {
                    Logger.info(TAG, "网络诊断结束");
                }

                @Override
                public void onStart() {
                    Logger.info(TAG, "网络诊断开始");
                }

                @Override
                public void onError() {
                    Logger.info(TAG, "onError");
                }
            });
        } catch (Exception e) {
            Logger.info(TAG, "网络诊断异常", e);
        }
    }

    /**
     * 检查网络连接和网络通信质量，进行切换网络
     */
    private static void switchNetwork(List<BaseResult> list, Context context, ConnectionHost detectSocket) {
        if (detectSocket.isConnected()) {
            Logger.info(TAG, "switchNet 当前连接已建立，无需切换网络");
            return;
        }
        for (BaseResult baseResult : list) {
            if (null != baseResult && baseResult instanceof PingResult) {
                PingResult baiduPingResult = (PingResult) baseResult;
                if (!baiduPingResult.isStandard()) {
                    continue;
                }
                if (baiduPingResult.getLossRate() >= 80 || baiduPingResult.getTransmitted() == 0) {
                    //如果ping的网络无法通信，开关一次飞行模式
                    setAirplaneMode(context, true);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        Logger.debug(TAG, e);
                    } finally {
                        setAirplaneMode(context, false);
                    }
                }
                break;
            }
        }
    }

    /**
     * 检查是否是中国
     */
    private static Boolean isInChina(Context context) {
        // Returns true when the operator string begins with "460" and false for any other
        // non-empty value. It returns null when there is no TelephonyManager or the operator
        // string is empty.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            String sim = telephonyManager.getSimOperator();
            if (TextUtils.isEmpty(sim)) {
                return null;
            }
            if (sim.startsWith("460")) {
                return true;
            }
            return false;
        }
        return null;
    }

    /**
     * 设置飞行模式
     *
     * @param context Context
     * @param isOpen  是否打开
     */
    public static void setAirplaneMode(Context context, boolean isOpen) {
        Logger.debug(TAG, "setAirplaneModeOn：" + isOpen);
        // Writing to Settings.Global needs a system-level permission; without it, putInt throws
        // SecurityException. The broadcast then carries the new state in the "state" extra.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, isOpen ? 1 : 0);
        Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
        intent.putExtra("state", isOpen);
        context.sendBroadcast(intent);
    }
}
