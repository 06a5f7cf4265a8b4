/*
 * Maps third-party push types to handlers: 10 builds notifications, 20 and 21 share one
 * pass-through handler, and 30 goes to the H5 handler, all filled once at class load.
 */
package com.brirevan.i3launcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThirdMessageHandlerRegistry {

    // 存储与处理handler的对应关系
    private static Map<Integer, ThirdMessageHandler> handlers = new ConcurrentHashMap<>();

    static {
        // 透传消息处理handler
        ThirdMessageHandler passThroughMessageHandler = new PassThroughMessageHandler();
        // 通知消息处理handler
        handlers.put(10, new NotificationMessageHandler());
        handlers.put(20, passThroughMessageHandler);
        handlers.put(21, passThroughMessageHandler);
        // 跳转H5页面消息处理handler
        handlers.put(30, new JumpH5MessageHandler());
    }

    /**
     * 根据类型获取对应handler
     *
     * @param pushType 推送类型
     * @return 处理handler
     */
    public static ThirdMessageHandler getHandler(Integer pushType) {
        // ConcurrentHashMap rejects null keys, so pushType must not be null; an unknown type gets
        // a new EmptyMessageHandler on each call.
        ThirdMessageHandler handler = handlers.get(pushType);
        return handler == null ? new EmptyMessageHandler() : handler;
    }
}
