/*
 * Generic result callback: a typed value on success, or an integer error code on failure.
 */
package com.brirevan.im.core.common.listener;

/**
 *
 * 监听请求结果
 */
public interface OnResultCallBack<T> {
    void onSuccess(T result);

    void onFailed(int error);
}
