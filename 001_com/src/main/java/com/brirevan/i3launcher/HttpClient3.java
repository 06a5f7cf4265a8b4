package com.brirevan.i3launcher;

/**
 * setRequest and setTimeout return the client so calls can be chained before execute. The outcome
 * arrives through ResponseListener, typed by getResultClass.
 */
public interface HttpClient3<T> {
    /**
     * Interface for listening to the success or failure of a load.
     *
     * @param <T> 返回的结果类型
     */
    interface ResponseListener<T> {
        /**
         * Called when a load completes successfully.
         */
        void onSuccess(HttpRequest2 request, T result);

        /**
         * Called when a load fails.
         */
        void onFailure(HttpRequest2 request, Exception exception);
    }

    /**
     * 设置 Http 请求参数
     */
    HttpClient3<T> setRequest(HttpRequest2 fppRequest);

    /**
     * 获取请求返回对象的Class
     */
    Class<T> getResultClass();

    /**
     * 设置连接超时
     */
    HttpClient3<T> setTimeout(int connectTimeOutMillis);

    /**
     * 取消网络请求
     */
    void cancel();

    /**
     * 执行网络请求
     */
    void execute(ResponseListener<? super T> responseListener);

    /**
     * 释放资源
     */
    void release();
}
