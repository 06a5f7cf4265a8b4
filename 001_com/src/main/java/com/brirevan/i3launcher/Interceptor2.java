package com.brirevan.i3launcher;

/**
 * One link in a request chain: it either calls proceed on the chain or returns its own response.
 */
public interface Interceptor2 {
    Response2 intercept(Chain chain) throws Exception;

    interface Chain {
        Request request();

        Response2 proceed(Request request) throws Exception;
    }
}
