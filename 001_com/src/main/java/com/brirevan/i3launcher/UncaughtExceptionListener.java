package com.brirevan.i3launcher;

/**
 * 非捕获异常的回调接口
 *
 */
public interface UncaughtExceptionListener {

    /**
     * 未捕获异常处理
     *
     * @param thread 线程
     * @param throwable 未捕获异常
     */
    void onUncaughtException(Thread thread, Throwable throwable);
}
