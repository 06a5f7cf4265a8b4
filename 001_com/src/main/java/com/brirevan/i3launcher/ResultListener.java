package com.brirevan.i3launcher;

/**
 * The delete methods of CallLogResolver call these on the main thread.
 */
public interface ResultListener<T> {

    /**
     * 获取成功
     *
     * @param data
     */
    void onSuccess(T data);

    /**
     * got an exception
     *
     * @param throwable
     */
    void onError(Throwable throwable);
}
