/*
 * Collects EventSource items from any thread and writes them to storage in batches on one
 * background HandlerThread. enqueue adds to an unbounded queue and asks scheduleFlush to start a
 * drain. The drain runs on the handler thread, moves up to 200 items into the pending map, and
 * saveBatch hands them to ShareHelper. The lock guards pending and the flushing flag together, so
 * only one drain is in flight at a time. Each save ends by calling scheduleFlush again to pick up
 * items queued in the meantime.
 */
package com.brirevan.i3launcher;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;

public class BatchDataQueue {

    private static final String TAG = "QueueUtils";
    private static BatchDataQueue instance;
    private Handler handler;
    /**
     * Items taken from the queue for the batch now being saved, keyed by hashCode; while it is
     * non-empty no new drain starts.
     */
    private ConcurrentMap<Integer, EventSource> pending = new ConcurrentHashMap<>();
    private final Object lock = new Object();
    private boolean flushing = false;
    private LinkedBlockingQueue<EventSource> queue = new LinkedBlockingQueue<>(); // 待处理的数据队列

    private BatchDataQueue() {
        // Background-priority thread whose looper runs posted tasks and drains one after another,
        // in order.
        HandlerThread thread = new HandlerThread("bigdata_task", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static BatchDataQueue getInstance() {
        if (instance == null) {
            synchronized (BatchDataQueue.class) {
                if (instance == null) {
                    instance = new BatchDataQueue();
                }
            }
        }
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public void enqueue(EventSource source) {
        // A flush is requested on every add; scheduleFlush ignores the request while a batch is
        // pending or flushing.
        if (queue.offer(source)) {
            scheduleFlush();
        }
    }

    private void scheduleFlush() {
        synchronized (lock) {
            // 只有未处理的数据为0，并且未在处理，才触发处理
            if (pending.size() == 0 && !queue.isEmpty() && !flushing) {
                flushing = true;
                postFlush();
            }
        }
    }

    private void postFlush() {
        post(new Runnable() {
            @Override
            public void run() {
                drainQueue();
            }
        });
    }

    private void drainQueue() {
        while (!queue.isEmpty()) {
            EventSource source = queue.poll();
            if (source != null) {
                pending.put(source.hashCode(), source);
            }

            // 每批最多处理200条
            if (pending.size() >= 200) {
                break;
            }
        }

        if (pending.size() > 0) {
            flushBatch();
        }
    }

    private void flushBatch() {
        List<EventSource> batch = new ArrayList<>();
        for (Map.Entry<Integer, EventSource> sourceEntry : pending.entrySet()) {
            EventSource source = sourceEntry.getValue();
            if (source != null) {
                source.getRecords();
                batch.add(source);
            }
        }

        saveBatch(batch);
    }

    private void saveBatch(List<EventSource> batch) {

        int count = batch.size();

        // count is at least 1: flushBatch runs only with a non-empty pending map, and
        // ConcurrentHashMap stores no null values.
        if (count == 1) {
            // 单条数据直接insert
            ShareHelper.getInstance().insert(batch.get(0).toContentValues());
        } else {
            ContentValues[] values = new ContentValues[count];
            for (int i = 0; i < count; i++) {
                values[i] = batch.get(i).toContentValues();
            }
            Logger.info(TAG, "saveData() 批量插入数量为 = " + count);
            ShareHelper.getInstance().bulkInsert(values);
        }

        synchronized (lock) {
            batch.clear(); // 清除已经处理过的数据
            pending.clear(); // 清除索引
            flushing = false;
        }

        // Requests made while flushing was true were refused, so this call starts the next drain
        // if the queue still holds items.
        scheduleFlush();
    }

}
