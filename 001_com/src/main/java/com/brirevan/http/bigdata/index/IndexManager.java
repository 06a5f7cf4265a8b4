/*
 * Collects HTTP request events into per-key summaries and reports them, along with single failed
 * requests, through BehaviorUtil. calcSummary folds each event into the indexes map under a key
 * built from optimized URL, date, hour and network tag. notifyBury drains that map, removing each
 * entry and reporting it as one summary event. Both report paths first read the year from the
 * request date, and if it is before 2024 they clear every pending summary instead of reporting.
 * init must run first, because both reports pass the stored context, which is null until then.
 */
package com.brirevan.http.bigdata.index;

import android.content.Context;
import android.util.Log;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.http.bigdata.receiver.NetworkReceiver;
import com.brirevan.http.bigdata.receiver.TestReceiver;
import com.brirevan.httplib.constant.HttpRequestEvent;
import com.brirevan.i3launcher.HttpTag;
import com.brirevan.i3launcher.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;
import java.util.function.Consumer;

public class IndexManager {
    private static final String TAG = HttpTag.prefixed("IndexManager");
    /**
     * Holds the one instance, created lazily by getInstance.
     */
    private static final AtomicReference<IndexManager> INSTANCE = new AtomicReference<>();

    /**
     * Set by init and passed to every BehaviorUtil report; null before init runs.
     */
    private Context context;

    private IndexManager(){}

    public static synchronized IndexManager getInstance() {
        IndexManager instance = INSTANCE.get();
        if (null != instance) {
            return instance;
        }
        // getInstance is synchronized, so only one thread gets here at a time; compareAndSet keeps
        // any instance already stored, and the stored one is returned.
        INSTANCE.compareAndSet(null, new IndexManager());
        return INSTANCE.get();
    }

    public Context getContext() {
        return context;
    }

    public void init(Context context) {
        Log.d(TAG, "init() called with: context = [" + context + "]");
        // Each call registers new receivers, so calling init twice registers them twice.
        TestReceiver receiver = new TestReceiver();
        receiver.register(context);
        NetworkReceiver networkReceiver = new NetworkReceiver();
        networkReceiver.register(context);
        this.context = context;
    }

    public void rawBuryRequestFailedEvent(HttpRequestEvent event) {
        // Takes the text before the first '-' as the year, e.g. "2023-11-05" gives 2023 and takes
        // the reset branch below. A date with no leading number makes parseInt throw
        // NumberFormatException, and a null date throws NullPointerException.
        int year = Integer.parseInt(event.getReqDate().split("-")[0]);
        if (year < 2024) {
            Logger.warning(TAG, "系统 尚未对时, return --> year = " + year);
            // The log reports that the system clock is not yet synchronized. Every pending summary
            // is discarded, not just this event.
            reset();
            return;
        }

        // Sends one report per call, copying the event's fields unchanged as string values.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("pkg_name", event.getPkgName());
        extra.put("app_ver", event.getAppVer());
        extra.put("url", event.getUrl());
        extra.put("opt_url", event.getOptUrl());
        extra.put("host", event.getHost());
        extra.put("req_date", event.getReqDate());
        extra.put("req_hour", event.getReqHour());
        extra.put("dns_result", event.getDnsResult());
        extra.put("dns_provider", event.getDnsProvider());
        extra.put("dns_cost_time", event.getDnsCostTime());
        extra.put("req_content_length", event.getReqContentLength());
        extra.put("resp_content_length", event.getRespContentLength());
        extra.put("interceptor_log_time", event.getInterceptorLogTime());
        extra.put("interceptor_shutdown_lct_time", event.getInterceptorShutdownLctTime());
        extra.put("interceptor_timeout_time", event.getInterceptorTimeoutTime());
        extra.put("interceptor_monitor_time", event.getInterceptorMonitorTime());
        extra.put("interceptor_preprocessor_time", event.getInterceptorPreprocessorTime());
        extra.put("interceptor_req_time", event.getInterceptorReqTime());
        extra.put("interceptor_resp_time", event.getInterceptorRespTime());
        extra.put("total_cost_time", event.getTotalCostTime());
        extra.put("call_server_cost_time", event.getCallServerCostTime());
        extra.put("code", event.getCode());
        extra.put("error_reason", event.getErrorReason());
        extra.put("net_tag", event.getNetTag());

        BehaviorUtil.reportEvent(context, "network_request_error_raw_bury", "HTTP", null, extra);
    }

    /**
     * Events with the same optimized URL, date, hour and network tag share one summary, and a
     * change in any of the four parts starts a new one. The map is public and is written by
     * calcSummary, drained by bury and cleared by reset.
     */
    public ConcurrentHashMap<String /*key = {optUrl#reqDate#reqHour#netTag}*/, HttpRequestSummary> indexes = new ConcurrentHashMap<>();

    private void burySummary(HttpRequestSummary summary) {
        // Uses the same year check as rawBuryRequestFailedEvent, so a summary with an early date
        // clears the whole map, including summaries not yet reported.
        int year = Integer.parseInt(summary.getReqDate().split("-")[0]);
        if (year < 2024) {
            Logger.warning(TAG, "系统 尚未对时, return --> year = " + year);
            reset();
            return;
        }

        // Holds the key fields, the DNS result and strategy counts, an avg/max pair for each
        // timing and size, and the success and failure counts, all read from the summary's
        // getters.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("pkg_name", summary.getPkgName());
        extra.put("app_ver", summary.getAppVer());
        extra.put("opt_url", summary.getOptUrl());
        extra.put("host", summary.getHost());
        extra.put("req_date", summary.getReqDate());
        extra.put("req_hour", summary.getReqHour());
        extra.put("net_tag", summary.getNetTag());

        extra.put("dns_result_success_count", summary.getDnsResultSuccessCount());
        extra.put("dns_result_failed_count", summary.getDnsResultFailedCount());
        extra.put("dns_strategy_not_request_count", summary.getDnsStrategyNotRequestCount());
        extra.put("dns_strategy_cache_count", summary.getDnsStrategyCacheCount());
        extra.put("dns_strategy_local_count", summary.getDnsStrategyLocalCount());
        extra.put("dns_strategy_self_count", summary.getDnsStrategySelfCount());

        extra.put("avg_dns_cost_time", summary.getAvgDnsCostTime());
        extra.put("max_dns_cost_time", summary.getMaxDnsCostTime());
        extra.put("avg_req_content_length", summary.getAvgReqContentLength());
        extra.put("max_req_content_length", summary.getMaxReqContentLength());
        extra.put("avg_resp_content_length", summary.getAvgRespContentLength());
        extra.put("max_resp_content_length", summary.getMaxRespContentLength());
        extra.put("avg_interceptor_log_time", summary.getAvgInterceptorLogTime());
        extra.put("max_interceptor_log_time", summary.getMaxInterceptorLogTime());
        extra.put("avg_interceptor_shutdown_lct_time", summary.getAvgInterceptorShutdownLctTime());
        extra.put("max_interceptor_shutdown_lct_time", summary.getMaxInterceptorShutdownLctTime());
        extra.put("avg_interceptor_timeout_time", summary.getAvgInterceptorTimeoutTime());
        extra.put("max_interceptor_timeout_time", summary.getMaxInterceptorTimeoutTime());
        extra.put("avg_interceptor_monitor_time", summary.getAvgInterceptorMonitorTime());
        extra.put("max_interceptor_monitor_time", summary.getMaxInterceptorMonitorTime());
        extra.put("avg_interceptor_preprocessor_time", summary.getAvgInterceptorPreprocessorTime());
        extra.put("max_interceptor_preprocessor_time", summary.getMaxInterceptorPreprocessorTime());
        extra.put("avg_interceptor_req_time", summary.getAvgInterceptorReqTime());
        extra.put("max_interceptor_req_time", summary.getMaxInterceptorReqTime());
        extra.put("avg_interceptor_resp_time", summary.getAvgInterceptorRespTime());
        extra.put("max_interceptor_resp_time", summary.getMaxInterceptorRespTime());
        extra.put("avg_call_server_cost_time", summary.getAvgCallServerCostTime());
        extra.put("max_call_server_cost_time", summary.getMaxCallServerCostTime());
        extra.put("avg_total_cost_time", summary.getAvgTotalCostTime());
        extra.put("max_total_cost_time", summary.getMaxTotalCostTime());
        extra.put("req_success_count", summary.getReqSuccessCount());
        extra.put("req_failed_count", summary.getReqFailedCount());

        BehaviorUtil.reportEvent(context, "network_request_summary_bury", "HTTP", null, extra);
    }

    /**
     * 逐项上报所有索引项的汇总埋点
     */
    private void bury() {
        // The ConcurrentHashMap iterator is weakly consistent, so entries can be removed during
        // the walk without an exception, and events added during it may or may not be seen.
        indexes.entrySet().iterator().forEachRemaining(new Consumer<Map.Entry<String, HttpRequestSummary>>() {
            @Override
            public void accept(Map.Entry<String, HttpRequestSummary> entry) {
                // remove returns null if the entry is already gone, for example after reset() was
                // called from burySummary because of an early date, so that entry is skipped.
                // Removing before reporting means a later event for the same key starts a fresh
                // summary for the next report.
                HttpRequestSummary summary = indexes.remove(entry.getKey());
                if (null != summary) {
                    burySummary(summary);
                }
            }
        });
    }

    public void calcSummary(HttpRequestEvent event) {
        // A null part becomes the text "null" in the key, so null fields still group together.
        String key = event.getOptUrl() + "#" + event.getReqDate() + "#" + event.getReqHour() + "#" + event.getNetTag();

        // 新建或增量更新计算数据
        indexes.compute(key, new BiFunction<String, HttpRequestSummary, HttpRequestSummary>() {
            @Override
            public HttpRequestSummary apply(String k, HttpRequestSummary old) {
                // ConcurrentHashMap.compute applies this atomically per key, so two events for one
                // key are folded one after the other. A null return would remove the key, but
                // updateHttpRequestSummaryData always returns a summary.
                return updateHttpRequestSummaryData(k, old, event);
            }
        });
    }

    /**
     * For a new key (summary null) the summary is built from this first event. Otherwise the
     * stored summary is updated and returned, and calcSummary stores that same object through
     * compute.
     */
    private HttpRequestSummary updateHttpRequestSummaryData(String key, HttpRequestSummary summary,
            HttpRequestEvent event) {
        Log.d(TAG, "updateHttpRequestSummaryData() called with: key = [" + key + "]");

        if (null == summary) {
            // 新建
            summary = new HttpRequestSummary(event);
        } else {
            // 增量更新
            summary.update(event);
        }

        return summary;
    }

    /**
     * 打印所有索引项信息
     */
    public void notifyPrintIndexesInfo() {
        // Only logs each entry through its toString; the map is not changed.
        indexes.entrySet().iterator().forEachRemaining(new Consumer<Map.Entry<String, HttpRequestSummary>>() {
            @Override
            public void accept(Map.Entry<String, HttpRequestSummary> entry) {
                Log.d(TAG, "accept() called with: entry = [" + entry + "]");
            }
        });
    }

    /**
     * 触发上报
     */
    public void notifyBury() {
        // Each summary is removed from the map as it is reported, so later events are kept.
        this.bury();
    }

    /**
     * Drops all pending summaries without reporting them; both report paths call it when the date
     * check fails.
     */
    public void reset() {
        indexes.clear();
    }
}
