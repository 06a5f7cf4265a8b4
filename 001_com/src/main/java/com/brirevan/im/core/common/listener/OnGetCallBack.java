/*
 * Generic callback that delivers a fetched value of type T.
 */
package com.brirevan.im.core.common.listener;

/**
 *
 * 对获取属性值的监听
 */
public interface OnGetCallBack<T> {
    void onGet(T t);
}
