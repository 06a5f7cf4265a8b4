package com.brirevan.i3launcher;

import rx.Subscriber;

/**
 * 网络请求的订阅者：请求出错时交给{@link #onHttpError(Throwable)}，完成时默认不做处理
 */
public abstract class HttpSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        onHttpError(e);
    }

    public abstract void onHttpError(Throwable e);
}
