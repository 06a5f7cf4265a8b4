/*
 * A one-shot request that runs either synchronously through execute or in the background through
 * enqueue.
 */
package com.brirevan.i3launcher;

/**
 * 请求类接口
 */
public interface Call2 {



    Request getRequest();


    Response2 execute();

    void enqueue(ResponseCallback responseCallback);


    void cancel();


    boolean isExecuted();

    boolean isCanceled();


    interface CallFactory {
        Call2 newCall(Request request);
    }



}
