/*
 * Watches download content changes and turns them into Handler messages. Each onChange restarts a
 * 500 ms timer; when the timer fires, the download table is read on an IO thread and the status of
 * the first row is posted to the handler, with the DownloadManager status constant as the
 * message's what. The handler, DownloadManager and Query are static, so every instance shares them
 * and the most recently constructed observer decides where messages go. The receiver reads
 * progress from obj: the byte count for running, the reason for paused, and a map of id and reason
 * for failed.
 */
package com.brirevan.i3launcher;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * 下载状态变化监听
 * 处理结果通知和下载进度刷新
 *
 */
public class DownloadChangeObserver extends ContentObserver {

    private static final String TAG = "DownloadChangeObserver";

    public static final String KEY_FAILED_DOWNLOAD_ID = "DOWNLOAD_MANAGER_STATUS_FAILED_DOWNLOAD_ID";
    public static final String KEY_FAILED_REASON = "DOWNLOAD_MANAGER_STATUS_FAILED_REASON";

    /**
     * Debounce window: three changes 100 ms apart produce a single query 500 ms after the last
     * one.
     */
    private static final int DELAY_MS = 500;

    private static Handler handler;
    private static DownloadManager downloadManager;
    private static DownloadManager.Query query;

    private static Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info(TAG, " \n >>> runnable ThreadId = " + Thread.currentThread().getId()
                + " , name = " + Thread.currentThread().getName()
                + " , group = " + Thread.currentThread().getThreadGroup()
                + " , activeCount = " + Thread.activeCount());
            queryDownloadStatus();
        }
    };

    /**
     * The same handler dispatches onChange callbacks and receives the status messages.
     */
    public DownloadChangeObserver(Context context, Handler handler) {
        super(handler);
        DownloadChangeObserver.handler = handler;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // No id or status filter is set on this query.
        query = new DownloadManager.Query();
    }


    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        scheduleQuery();
    }

    private void scheduleQuery() {
        // Removing the pending runnable first is what makes this a debounce rather than one query
        // per change.
        handler.removeCallbacks(queryRunnable);
        handler.postDelayed(queryRunnable, DELAY_MS);
    }

    private static void queryDownloadStatus() {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                Cursor cursor = downloadManager.query(query);
                // Only the first row is read; an empty cursor posts nothing but is still closed
                // and the stream still completes.
                if (cursor != null && cursor.moveToFirst()) {
                    // 已经下载的字节数
                    long currentBytes = cursor.getLong(cursor.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    // 原因所在的列索引
                    int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int columnStatus = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    long downloadId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                    Logger.info(TAG, "downloadId = " + downloadId);
                    int reason = cursor.getInt(columnReason);//错误码
                    // Each case maps to one message type; status values not listed fall to default
                    // and post nothing.
                    switch (cursor.getInt(columnStatus)) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            Logger.info(TAG, "STATUS_SUCCESSFUL 下载成功");
                            sendStatusMessage(DownloadManager.STATUS_SUCCESSFUL);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            Logger.info(TAG, "STATUS_FAILED 下载失败");
                            HashMap<String, Object> params = new HashMap<>();
                            params.put(KEY_FAILED_DOWNLOAD_ID, downloadId);
                            params.put(KEY_FAILED_REASON, reason);
                            sendStatusMessage(DownloadManager.STATUS_FAILED,
                                params);
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            Logger.info(TAG, "STATUS_PAUSED");
                            // Boxed explicitly so the Object overload is chosen and obj holds an
                            // Integer reason.
                            sendStatusMessage(DownloadManager.STATUS_PAUSED, Integer.valueOf(reason));
                            break;
                        case DownloadManager.STATUS_PENDING:
                            Logger.info(TAG, "STATUS_PENDING");
                            sendStatusMessage(DownloadManager.STATUS_PENDING);
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            Logger.info(TAG, "STATUS_RUNNING");
                            // currentBytes is a long, so the long overload is chosen and obj ends
                            // up as a boxed Long.
                            sendStatusMessage(DownloadManager.STATUS_RUNNING, currentBytes);
                            break;
                        default:
                            break;
                    }
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

                // The emitted null only triggers the main-thread callback, which does nothing;
                // results reach listeners through the handler messages alone.
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void res) {
                        onQueryDone(res);
                    }

                    protected void onQueryDone(Void res) {
                    }


                });
    }

    private static void sendStatusMessage(int what, Object obj) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        // Removing queued messages with the same what keeps only the newest one per status, so a
        // slow handler sees the latest byte count rather than a backlog.
        handler.removeMessages(message.what);
        handler.sendMessage(message);
    }

    private static void sendStatusMessage(int what, long bytes) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = bytes;
        handler.removeMessages(message.what);
        handler.sendMessage(message);
    }

    /**
     * Status-only variant; obj stays unset on the message.
     */
    private static void sendStatusMessage(int what) {
        Message message = handler.obtainMessage();
        message.what = what;
        handler.removeMessages(message.what);
        handler.sendMessage(message);
    }
}
