package com.brirevan.i3launcher;

import com.brirevan.assistantapi.message.DirectiveRequest;

/**
 * 语音助手指令入口：持有桌面设置的分发者和应用启动拦截器。未设置分发者前 getInstance 为 null
 */
public class DirectiveManager {

    private static volatile DirectiveManager instance;
    private static volatile BaseLaunchInterceptor interceptor = new BaseLaunchInterceptor();

    private final DirectiveDispatcherBase dispatcher;

    private DirectiveManager(DirectiveDispatcherBase dispatcher) {
        this.dispatcher = dispatcher;
    }

    public static void setDispatcher(DirectiveDispatcherBase dispatcher) {
        instance = dispatcher == null ? null : new DirectiveManager(dispatcher);
    }

    public static DirectiveManager getInstance() {
        return instance;
    }

    /**
     * 指令要启动应用/服务时都经过它（如家长禁用、禁用时段、防沉迷检查）
     */
    public static void setInterceptor(BaseLaunchInterceptor launchInterceptor) {
        interceptor = launchInterceptor == null ? new BaseLaunchInterceptor() : launchInterceptor;
    }

    public static BaseLaunchInterceptor getInterceptor() {
        return interceptor;
    }

    public void dispatch(DirectiveRequest directiveRequest) {
        dispatcher.dispatch(directiveRequest);
    }

    public void setGlobalOnCompleteListener(DirectiveCompleteListener listener) {
        dispatcher.setGlobalOnCompleteListener(listener);
    }
}
