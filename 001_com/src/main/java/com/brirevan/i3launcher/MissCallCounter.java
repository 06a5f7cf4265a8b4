package com.brirevan.i3launcher;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.CallLog;

/**
 * 未接来电统计：监听通话记录，变化时统计未查看的未接来电（含视频未接 10、1002）并回调数量
 */
public class MissCallCounter {

    private static final String TAG = "MissCallCounter";
    private static volatile MissCallCounter instance;

    private final Context context;
    private final Handler handler;
    private Callback callback;

    public interface Callback {
        void onReceiverCallback(int number);
    }

    public static MissCallCounter getInstance(Context context) {
        if (instance == null) {
            synchronized (MissCallCounter.class) {
                if (instance == null) {
                    instance = new MissCallCounter(context);
                }
            }
        }
        return instance;
    }

    private MissCallCounter(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
        ContentObserver observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                countMissCalls();
            }
        };
        try {
            context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, observer);
        } catch (Exception e) {
            Logger.e(TAG, "register call log observer error", e);
        }
    }

    /**
     * 设置回调后立即统计一次
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                countMissCalls();
            }
        });
    }

    private void countMissCalls() {
        int count = 0;
        String selection = CallLog.Calls.TYPE + " in (?,?,?) AND " + CallLog.Calls.NEW + " = 1";
        String[] selectionArgs = {String.valueOf(CallLog.Calls.MISSED_TYPE), "10", "1002"};
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls._ID}, selection, selectionArgs, null)) {
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            Logger.e(TAG, "count miss calls error", e);
            return;
        }
        Logger.d(TAG, "miss call count = " + count);
        Callback current = callback;
        if (current != null) {
            current.onReceiverCallback(count);
        }
    }
}
