package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.assistantapi.message.DirectiveRequest;
import com.brirevan.assistantapi.message.DirectiveResponse;

/**
 * 指令分发者：指令在主线程上交给按优先级加入的处理者；没有处理者处理时以 404 结束。
 * 结束时通知全局监听者（完成，或出错及状态码）
 */
public class DirectiveDispatcherBase {

    private static final String TAG = TagFactory.buildTag("DirectiveDispatcher");
    private final ChainHandler rootHandler = new ChainHandler();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile DirectiveCompleteListener globalListener = NoOpRequestListener.getInstance();

    public DirectiveDispatcherBase(Context context) {
    }

    public void addHandler(DirectiveHandler handler, int priority) {
        rootHandler.addHandler(handler, priority);
    }

    public void setGlobalOnCompleteListener(DirectiveCompleteListener listener) {
        globalListener = listener == null ? NoOpRequestListener.getInstance() : listener;
    }

    /**
     * 处理者在主线程执行（设备模块要求），调用方不会被阻塞
     */
    public void dispatch(final DirectiveRequest directiveRequest) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                rootHandler.process(directiveRequest, new DirectiveCallback() {
                    @Override
                    public void onNext(DirectiveRequest request) {
                        // 所有处理者都放行：未找到能处理的处理者
                        NotFoundHandler.getInstance().handle(request, this);
                    }

                    @Override
                    public void onComplete(DirectiveResponse response) {
                        Logger.debug(TAG, "onComplete: " + response);
                        globalListener.onComplete(directiveRequest);
                    }

                    @Override
                    public void onError(DirectiveResponse response) {
                        Logger.debug(TAG, "onError: " + response);
                        globalListener.onError(directiveRequest, response.getCode());
                    }
                });
            }
        });
    }
}
