/*
 * Tracks message ids that have been handed to the dispatch service but not yet picked up by it, to
 * spot dispatches that never start. checkOtherMsgDispatchResultAndCacheNewMsg reports and drops
 * any record older than one minute, then records the new id with the current time.
 * MessageDispatchService calls removeFromCacheIfNeeded for each intent it handles, which removes
 * that intent's id. One shared instance holds the records.
 */
package com.brirevan.im.watch.dispatch;

import android.content.Context;
import android.content.Intent;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.im.core.app.bean.PushMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 监控分发的service异常
 */
public class ServiceStartMonitor {

    private static final String TAG = "ServiceStartMonitor";

    /**
     * Lazily created singleton. The compare-and-set loop in getInstance ensures that only one
     * instance is ever published.
     */
    private static final AtomicReference<ServiceStartMonitor> INSTANCE = new AtomicReference<>();

    private final ConcurrentHashMap<String, Long> msgIdRecords = new ConcurrentHashMap<>();

    private ServiceStartMonitor() {
    }

    private synchronized void put(String msgId, Long date) {
        msgIdRecords.put(msgId, date);
        Logger.info(TAG, "[monitor] add msgId: "+ msgId + ", size: " + msgIdRecords.size());
    }

    private synchronized void remove(String msgId, String desc) {
        msgIdRecords.remove(msgId);
        Logger.info(TAG, "[monitor] [" + desc + "] remove: "+ msgId + ", size: " + msgIdRecords.size());
    }

    public static synchronized ServiceStartMonitor getInstance() {
        for (;;) {
            ServiceStartMonitor object = INSTANCE.get();
            if (object != null) {
                return object;
            }
            if (INSTANCE.compareAndSet(null, object = new ServiceStartMonitor())) {
                return object;
            }
        }
    }

    public void checkOtherMsgDispatchResultAndCacheNewMsg(Context context, String msgId) {
        try {
            for (Map.Entry<String, Long> entry : msgIdRecords.entrySet()) {
                Long value = entry.getValue();
                // A record older than 60 000 ms counts as lost. For example, an id recorded at t=0
                // is reported by a check at t=61 000 but not by one at t=59 000.
                if (System.currentTimeMillis() - value > 60 * 1000L) {
                    // too long time
                    BehaviorUtil
                            .recordEvent(context, "service_monitor_err", "IM", null, null);
                    remove(entry.getKey(), "error");
                    Logger.error(TAG, "[monitor] found error!!! remove msg: " + entry.getKey() + ", size: " + msgIdRecords.size());
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            // Placed in finally so that the new id is recorded even if the scan throws.
            put(msgId, System.currentTimeMillis());
        }
    }

    public void removeFromCacheIfNeeded(Intent intent) {
        try {
            // If the intent has no "data" extra, the next line throws, and the catch below logs it
            // as a warning, so such intents change nothing here.
            PushMessage syncMessage = intent.getParcelableExtra("data");
            String msgId = syncMessage.getMsgId();
            if (msgId == null) {
                return;
            }

            remove(msgId, "normal");
        } catch (Exception e) {
            Logger.warn(TAG, "removeFromCache: ", e);
        }
    }

}
