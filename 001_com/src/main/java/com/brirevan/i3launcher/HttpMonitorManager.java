/*
 * Gathers HTTP timing points on a private HandlerThread, saves each completed request/response
 * pair to the local database in batches, and uploads an analysis of earlier days' stored data.
 * enqueue posts a point as a message. handleRecord keeps request points by callId, and on the
 * matching response saveDataToLocal builds a TableHttpMonitor into cachedMonitors. The cache is
 * flushed when it reaches cacheLimit, when the app is in the background, or 30 s after the last
 * save, and every flush first runs the once-a-day history upload. setApplicationContext must run
 * before the first flush, because flushing uses application.
 */
package com.brirevan.i3launcher;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.LongSparseArray;

import com.brirevan.base.db.table.TableHttpMonitor;
import com.brirevan.snmonitor.collector.config.DynamicConfigImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HttpMonitorManager {

    /**
     * Once a save brings the cache to this size, it is flushed at once instead of waiting for the
     * delay.
     */
    private static final int cacheLimit = 5;
    /**
     * Flush delay, restarted by every save, so a flush fires only after 30 000 ms with no new
     * save.
     */
    private static final int flushDelayMillis = 1000 * 30;

    /**
     * Not final: each setApplicationContext call appends the package name to it.
     */
    public String tag = "HttpMonitorManager";

    private Application application;
    private Handler handler;

    private final int collectWhat = 0x01;
    private final int flushWhat = 0x02;
    private boolean enabled;
    /**
     * Request points waiting for their response, keyed by callId and used only on the handler
     * thread. An entry leaves only when a response with the same callId arrives.
     */
    private LongSparseArray<HttpRecordPoint> pendingRecords = new LongSparseArray<>();
    /**
     * Day of the last history check, in yyyy-MM-dd. It is set before the query runs, so the check
     * happens at most once per day even when nothing is uploaded.
     */
    private String lastUploadDate = "";
    private List<TableHttpMonitor> cachedMonitors = new ArrayList<>();
    /**
     * Volatile because the lifecycle listener writes it while the handler thread reads it.
     */
    private volatile boolean inBackground = false;

    /**
     * Runs on the HandlerThread, so points are paired and flushed one at a time in the order they
     * were posted. Returning false lets the plain Handler run its own empty handleMessage.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message == null) {
                Logger.debug(tag, "handleMessage: not target msg");
            } else if (collectWhat == message.what) {
                handleRecord((HttpRecordPoint) message.obj);
            } else if (flushWhat == message.what) {
                flushCache();
            } else {
                Logger.debug(tag, "handleMessage: not target msg " + message.what);
            }
            return false;
        }
    };


    private HttpMonitorManager() {
    }

    /**
     * Holder idiom: the instance is created on the first call, and class initialization makes it a
     * single instance across threads.
     */
    public static HttpMonitorManager getInstance() {
        return SingletonHolder.instance;
    }

    static class SingletonHolder {
        private static final HttpMonitorManager instance = new HttpMonitorManager();

        private SingletonHolder() {}
    }

    /**
     * Callable from any thread; the work itself happens on the handler thread. setMonitorEnable
     * creates the handler before it sets enabled, so a handler exists once the enabled check
     * passes.
     */
    public void enqueue(HttpRecordPoint httpRecodePoint) {
        if (!enabled) {
            return;
        }
        if (httpRecodePoint == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = collectWhat;
        message.obj = httpRecodePoint;
        handler.sendMessage(message);
    }

    private void handleRecord(HttpRecordPoint httpRecodePoint) {
        if (httpRecodePoint == null) {
            return;
        }
        Integer httpLinkType = httpRecodePoint.getHttpLinkType();
        // type 1 records the request, type 9 completes it with the response
        switch (httpLinkType) {
            case 1:
                Logger.debug(tag, "callId : " + httpRecodePoint.getCallId() + "  url: " + httpRecodePoint.getUrl());
                // A repeated callId replaces the earlier request point.
                this.pendingRecords
                        .put(httpRecodePoint.getCallId(), httpRecodePoint);
                break;
            case 9:
                saveDataToLocal(httpRecodePoint);
                break;
            default:
                Logger.debug(tag, "collectHttpData: nothing to do，" + httpLinkType);
                break;
        }
    }


    /**
     * Builds a monitor from a response and its stored request. Total time is response invoke time
     * minus request invoke time, e.g. 1 500 − 1 200 = 300 ms. Timestamp, date and url come from
     * the request.
     */
    private synchronized void saveDataToLocal(HttpRecordPoint point) {
        Long callId = point.getCallId();
        HttpRecordPoint request = pendingRecords.get(callId);
        if (request == null) {
            Logger.debug(tag, "saveDataToLocal: request data lost");
            return;
        }
        // Removed at once, so a second response with the same callId is logged as lost.
        pendingRecords.remove(callId);

        TableHttpMonitor monitor = new TableHttpMonitor();
        monitor.setLinkTotalTime(point.getInvokeTime() - request.getInvokeTime());
        monitor.setResponseSize(point.getByteCount());
        monitor.setUrl(request.getUrl());
        // Records the background state at the time the response is handled, not when the request
        // started.
        monitor.setBackground(inBackground);
        monitor.setTimestamp(request.getInvokeTime());
        monitor.setDate(DateCheckUtil.formatDate("yyyy-MM-dd", request.getInvokeTime()));

        cachedMonitors.add(monitor);

        // Cancels any pending flush so the delay restarts from this save. Example with the cache
        // below 5 and the app in the foreground: saves at 0, 10 and 20 s lead to one flush at 50
        // s. A fifth cached entry, or a save while in the background, flushes at once.
        handler.removeMessages(flushWhat);
        if (cachedMonitors.size() < cacheLimit && !inBackground) {
            Message message = handler.obtainMessage();
            message.what = flushWhat;
            handler.sendMessageDelayed(message, flushDelayMillis);
        } else {
            flushCache();
        }
    }

    private synchronized void flushCache() {
        // Runs before the insert, so earlier days are analysed from the database before this batch
        // is added.
        checkAndUploadHistory();
        Logger.debug(tag, "insertCacheData: 批量插入： " + cachedMonitors);
        BigDataService.getInstance(application.getApplicationContext())
                .insertHttpDataForBatch(cachedMonitors);
        cachedMonitors.clear();
    }

    private void checkAndUploadHistory() {
        // "Today" comes from server time. Stored dates that DateCheckUtil.isCurrentDay reports as
        // today are skipped and stay local until a later day.
        String today = DateCheckUtil.formatDate("yyyy-MM-dd", ServerTimeUtil.getCurrentDate().getTime());
        if (lastUploadDate.equals(today)) {
            Logger.debug(tag, "checkNeedUploadData: today have uploaded");
            return;
        }
        lastUploadDate = today;
        Logger.debug(tag, "checkNeedUploadData: queryAllHttpDate");
        List<String> dates = BigDataService.getInstance(application.getApplicationContext())
                .queryAllHttpDate();
        if (CollectionUtil2.isEmpty(dates)) {
            Logger.debug(tag, "checkNeedUploadData: local data is null");
            return;
        }
        for (String date : dates) {
            if (DateCheckUtil.isCurrentDay(date, "yyyy-MM-dd")) {
                Logger.debug(tag, "checkNeedUploadData: currentDay data need't upload");
                continue;
            }
            List<TableHttpMonitor> monitors = getMonitorsByDate(date);
            Logger.debug(tag, "checkNeedUploadData: upload date:  " + date);
            uploadData(monitors);
        }
    }

    /**
     * Runs a new set of analyzers over one day's monitors, all writing distinct keys into a single
     * result map. The first monitor's timestamp is used both to skip today's data and as
     * monitor_recode_time.
     */
    private void uploadData(List<TableHttpMonitor> monitors) {
        if (monitors == null || monitors.size() == 0) {
            Logger.debug(tag, "uploadData: local data is null");
            return;
        }
        Long timestamp = monitors.get(0).getTimestamp();
        if (DateCheckUtil.isToday(timestamp)) {
            Logger.debug(tag, "uploadData: local data is CurrentDay");
            return;
        }
        List<HttpAnalyzer> analyzers = new ArrayList<>();
        HashMap<String, String> result = new HashMap<>();
        addOneMinuteAnalyzer(analyzers, result);
        addTenMinuteAnalyzer(analyzers, result);
        addBackgroundAnalyzer(analyzers, result);
        addDelayAnalyzer(analyzers, result);

        Logger.debug(tag, "uploadData: start analyse");
        // Every analyzer sees the monitors in list order. The frequency analyzers compare each
        // record only with the head of their window, so the query order matters.
        for (TableHttpMonitor monitor : monitors) {
            for (HttpAnalyzer analyzer : analyzers) {
                analyzer.accept(monitor);
            }
        }

        Logger.debug(tag, "uploadData: start executeRecode");
        // report must follow all accept calls, because the frequency analyzers close their last
        // open window there.
        for (HttpAnalyzer analyzer : analyzers) {
            analyzer.report();
        }
        Logger.debug(tag, "uploadData: end analyse :" + result);
        result.put("monitor_recode_time", String.valueOf(timestamp));

        BigDataHandler.getInstance().uploadHttpState(application.getApplicationContext(), result);
        // The day's monitors are deleted after uploadHttpState returns.
        BigDataService.getInstance(application.getApplicationContext()).clearAllLocalHttpData(monitors);
    }

    /**
     * The int read here becomes the analyzer's request-count threshold and the long its window in
     * milliseconds. The ten-minute and background helpers follow the same pattern.
     */
    private void addOneMinuteAnalyzer(List<HttpAnalyzer> analyzers, HashMap<String, String> result) {
        int frequencyCount = DynamicConfigImpl.getInstance().getIntValue(9, 5);
        long frequencyTime = DynamicConfigImpl.getInstance().getLongValue(8, 60 * 1000);

        analyzers.add(new OneMinuteFrequencyStrategy(result, frequencyTime, frequencyCount));
    }

    private void addTenMinuteAnalyzer(List<HttpAnalyzer> analyzers, HashMap<String, String> result) {
        int tenMinuteFrequencyCount = DynamicConfigImpl.getInstance().getIntValue(11, 20);
        long tenMinuteFrequencyTime = DynamicConfigImpl.getInstance().getLongValue(10, 10 * 60 * 1000);

        analyzers.add(new TenMinuteFrequencyStrategy(result, tenMinuteFrequencyTime, tenMinuteFrequencyCount));
    }

    private void addBackgroundAnalyzer(List<HttpAnalyzer> analyzers, HashMap<String, String> result) {
        int backgroundFrequencyCount = DynamicConfigImpl.getInstance().getIntValue(13, 5);
        long backgroundFrequencyTime = DynamicConfigImpl.getInstance().getLongValue(12, 10 * 60 * 1000);

        analyzers.add(new BackgroundFrequencyStrategy(result, backgroundFrequencyTime, backgroundFrequencyCount));
    }

    /**
     * The three longs are passed as the low, medium and high bounds in milliseconds, in that
     * order.
     */
    private void addDelayAnalyzer(List<HttpAnalyzer> analyzers, HashMap<String, String> result) {
        long lowDelayConfig = DynamicConfigImpl.getInstance().getLongValue(14, 500);
        long mediumDelayConfig = DynamicConfigImpl.getInstance().getLongValue(15, 1000);
        long highDelayConfig = DynamicConfigImpl.getInstance().getLongValue(16, 2000);
        analyzers.add(new DelayLevelStrategy(result, lowDelayConfig, mediumDelayConfig, highDelayConfig));
    }

    private List<TableHttpMonitor> getMonitorsByDate(String date) {
        return BigDataService.getInstance(application.getApplicationContext())
                .queryLocalHttpDataByDate(date);
    }


    /**
     * Registers the lifecycle listener and sets enabled from the dynamic switch. The HandlerThread
     * is created only if the switch is on.
     */
    public void start() {
        LifecycleManager.getInstance().addListener(lifecycleListener);
        boolean enableConfig = DynamicConfigImpl.getInstance().getSwitch(1, false);
        if (enableConfig) {
            setMonitorEnable(true);
        } else {
            setMonitorEnable(false);
        }
    }

    /**
     * Stops accepting new points. The HandlerThread keeps running, and messages already queued are
     * still handled.
     */
    public void stop() {
        LifecycleManager.getInstance().removeListener(lifecycleListener);
        setMonitorEnable(false);
    }

    private ActivityLifecycleListener lifecycleListener = new ActivityLifecycleListener() {
        @Override
        public void onEnterBackground() {
            Logger.debug(tag, "onIntoBackgroundState: 应用进入后台");
            inBackground = true;
        }

        @Override
        public void onEnterForeground() {
            Logger.debug(tag, "onIntoForegroundState: 应用进入前台");
            inBackground = false;
        }
    };


    /**
     * 设置是否开启收集网络数据的开关
     *
     * @param enabled 网络数据开关，true：开，false：关
     */
    public HttpMonitorManager setMonitorEnable(boolean enabled) {
        Logger.debug(tag, "setMonitorEnable: " + enabled);
        // The HandlerThread is created on the first enable only. Disabling keeps it, and enabling
        // again reuses it.
        if (enabled && handler == null) {
            HandlerThread handlerThread = new HandlerThread("SNMHttpMonitorThread");
            handlerThread.start();
            this.handler = new Handler(handlerThread.getLooper(), messageCallback);
        }
        this.enabled = enabled;
        return this;
    }

    public void setApplicationContext(Context context) {
        // The stored application is used for every database and upload call.
        this.application = (Application) context.getApplicationContext();
        String packageName = application.getPackageName();
        tag = tag + "  " + packageName;
        Logger.debug(tag, "setApplicationContext: packageName:" + packageName);
    }
}
