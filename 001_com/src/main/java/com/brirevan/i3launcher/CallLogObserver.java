package com.brirevan.i3launcher;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 通话记录变化监听：每次变化给处理通话记录变化的 Handler 发一条空消息（what 为 0），onChange 也运行在该 Handler 的线程上
 */
public class CallLogObserver extends ContentObserver {

    private static final String TAG = "CallLogObserver";

    private final Handler callLogHandler;

    public CallLogObserver(Handler callLogHandler) {
        super(callLogHandler);
        this.callLogHandler = callLogHandler;
    }

    @Override
    public void onChange(boolean selfChange) {
        Logger.debug(TAG, "call log changed, selfChange: " + selfChange);
        if (callLogHandler != null) {
            callLogHandler.sendEmptyMessage(0);
        }
    }
}
