/*
 * Single-method callback that hands a typed result back to the caller.
 */
package com.brirevan.i3launcher;

/**
 * 回调接口
 *
 */
public interface Callback2<T> {
    void onResult(T result);
}
