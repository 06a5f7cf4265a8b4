package com.brirevan.i3launcher;

import android.util.SparseArray;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.response.PushResponse;

/**
 * 推送命令码到处理器的注册表：按响应的命令码交给对应的 PushHandler
 */
public class HandlerRegistry {

    private static final String TAG = LogTag.tag("HandlerRegistry");

    private final SparseArray<PushHandler> handlers = new SparseArray<>();

    public synchronized void register(int command, PushHandler handler) {
        handlers.put(command, handler);
    }

    /**
     * 交给命令码对应的处理器；没有注册的命令只记日志
     */
    public void handle(PushRequest request, PushResponse response) {
        PushHandler handler;
        synchronized (this) {
            handler = handlers.get(response.getCommand());
        }
        if (handler == null) {
            Logger.debug(TAG, "no handler for command: " + response.getCommand());
            return;
        }
        handler.handle(request, response);
    }

    /**
     * 重置所有处理器的状态并清空注册
     */
    public synchronized void clear() {
        for (int i = 0; i < handlers.size(); i++) {
            handlers.valueAt(i).reset();
        }
        handlers.clear();
    }
}
