/*
 * Resolves a host name to IP addresses through an HTTP DNS service, running each lookup as a
 * HttpDnsQueryTask on a five-thread pool. One shared instance is built when the class loads, and
 * its constructor starts a thread that reads HttpDnsConfigLoader's properties. Until those set
 * enableHttpDns to "1", queryIps returns null and startSyncTask does nothing. queryIps blocks
 * until its task finishes, while startSyncTask only submits a task when none is still running;
 * both record the latest Future in pendingTask.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 使用httpdns解析域名
 * 该类使用单例模式
 *
 */
public class HttpDnsClient {
    private static final String TAG = LogTag.tag("HttpDNS");
    /**
     * 腾讯DNS的ID
     */
    private static final String DNS_APP_ID = "<HTTP_DNS_APP_ID>";
    /**
     * HttpDNS 服务地址（ip[:port]）：配置文件下发的地址，未下发时取系统属性 persist.sys.i3launcher.httpdns，默认本机
     */
    private static String dnsServerIp;
    public static final String DNS_SERVER_PROPERTY = "persist.sys.i3launcher.httpdns";

    /**
     * Counts lookups through queryIps that returned at least one IP since the last
     * resetSuccessCount; it is atomic because any calling thread may update it.
     */
    private AtomicInteger successCount = new AtomicInteger(0);

    private ExecutorService executor;
    private static final int threadPoolSize = 5;
    private static HttpDnsClient INSTANCE = new HttpDnsClient();

    /**
     * Most recent task from either submit path, written under this instance's lock. startSyncTask
     * uses it to avoid starting a second lookup while one runs.
     */
    private Future<List<String>> pendingTask;
    /**
     * Volatile, so the config thread's write is seen by query threads.
     */
    private static volatile boolean enabled = false;

    public static final String HTTP_DNS_TAG = "im_http_dns";

    public static HttpDnsClient getInstance() {
        return INSTANCE;
    }
    private HttpDnsClient() {
        executor = Executors.newFixedThreadPool(threadPoolSize);
        loadConfigAsync();
    }

    /**
     * 执行http dns请求
     * @param context
     * @param hostName 需要查询的域名
     * @return
     */
    protected List<String> queryIps(Context context, String hostName) {
        // While disabled, including before the config thread has finished, callers get null, the
        // same as a failed lookup.
        if (!enabled) {
            return null;
        }
        return fetchIpsFromNetwork(context, hostName);
    }

    /**
     * 使用tcp请求http dns接口
     * @param context
     * @param hostName
     * @return
     */
    private List<String> fetchIpsFromNetwork(Context context, String hostName) {
        Logger.debug(TAG, "[getIpByHost] - fetch result from network, host: " + hostName);

        Future<List<String>> submitted;
        // Submission and the pendingTask update share the lock with startSyncTask, but the wait
        // below happens outside it, so other callers are not held for the lookup.
        synchronized (this) {
            submitted = executor.submit(new HttpDnsQueryTask(context, hostName, dnsServerIp(), DNS_APP_ID));
            pendingTask = submitted;
        }
        List<String> ips;
        try {
            // Waits with no timeout; an exception from the task or an interrupt is logged and
            // turns into null.
            ips = submitted.get();
        } catch (Exception e) {
            Logger.debug(TAG, e);
            return null;
        }
        // Only a non-empty list counts as a success; an empty list is still returned to the caller
        // but not counted.
        if (ips != null && !ips.isEmpty()) {
            int callSuccess = successCount.incrementAndGet();
            Logger.info(TAG, "increase httpdns call success count:" + callSuccess);
        }
        return ips;
    }

    /**
     * 立即执行http dns请求
     * @param hostName
     */
    protected synchronized void startSyncTask(Context context, String hostName) {
        if (!enabled) {
            return;
        }
        // A finished or absent task lets a new one start, while a running one from either path
        // makes this call a no-op.
        Future<List<String>> task = pendingTask;
        if (task != null && !task.isDone()) {
            //线程池已经拥有一个正在解析的任务
            Logger.warning(TAG, "http dns task is on running");
            return;
        }
        //没有正在解析的任务,则添加任务
        Logger.info(TAG, "sync http dns,hostname:" + hostName);
        // The result is not read here, so the success counter only changes through queryIps.
        pendingTask = executor.submit(new HttpDnsQueryTask(context, hostName, dnsServerIp(), DNS_APP_ID));
    }

    /**
     * 重置http dns请求成功次数
     */
    protected void resetSuccessCount() {
        successCount.set(0);
    }

    protected int getSuccessCount() {
        return successCount.get();
    }

    private void loadConfigAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs once from the constructor. Null properties leave HTTP DNS disabled and the
                // server address at its fallback.
                Properties properties = HttpDnsConfigLoader.loadConfig();
                if (properties == null) {
                    return;
                }
                try {
                    // Only the exact string "1" enables it; a missing key defaults to "0".
                    setEnabled(properties.getProperty("enableHttpDns", "0").equals("1"));

                    String httpDnsIp = properties.getProperty("httpDnsIp");
                    if (!TextUtils.isEmpty(httpDnsIp)) {
                        setHttpDnsIp(httpDnsIp);
                    }
                } catch (Throwable e) {
                    Logger.warning(TAG, "init config failure", e);
                }
            }
        }).start();
    }

    private static String dnsServerIp() {
        return dnsServerIp != null ? dnsServerIp : SystemPropertyHelper.getString(DNS_SERVER_PROPERTY, "127.0.0.1");
    }

    private static void setHttpDnsIp(String ip) {
        Logger.debug(TAG, "设置腾讯HttpDns ip:" + ip);
        dnsServerIp = ip;
    }

    private static void setEnabled(boolean enabled) {
        HttpDnsClient.enabled = enabled;
    }
}
