package com.brirevan.i3launcher;

import rx.Subscriber;

/**
 * 网络请求的订阅者：请求出错时交给{@link #onHttpError(Throwable)}，完成时默认不做处理
 * （子类会调用super.onNext与super.onHttpError，两者都有默认实现）
 */
public abstract class HttpSubscriber<T> extends Subscriber<T> {

    private static final String TAG = "HttpSubscriber";

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        onHttpError(e);
    }

    public void onHttpError(Throwable e) {
        Logger.error(TAG, "onHttpError: ", e);
    }
}
