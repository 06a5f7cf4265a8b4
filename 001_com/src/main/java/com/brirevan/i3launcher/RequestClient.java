/*
 * Call factory that ties each new RealCall to one shared Dispatcher and interceptor list. A null
 * argument falls back to a new Dispatcher or an empty list, and with an empty list every call
 * fails.
 */
package com.brirevan.i3launcher;

import java.util.ArrayList;
import java.util.List;

public class RequestClient implements Call2.CallFactory {

    private final Dispatcher dispatcher;
    private final List<Interceptor2> interceptors;

    public RequestClient(Dispatcher dispatcher, List<Interceptor2> interceptors) {
        if (dispatcher != null) {
            this.dispatcher = dispatcher;
        } else {
            this.dispatcher = new Dispatcher();
        }

        if (interceptors != null) {
            this.interceptors = interceptors;
        } else {
            this.interceptors = new ArrayList<>();
        }
    }

    @Override
    public Call2 newCall(Request request) {
        return new RealCall(this, request);
    }

    Dispatcher getDispatcher() {
        return dispatcher;
    }


    public List<Interceptor2> getInterceptors() {
        return interceptors;
    }

    public void cancelAll() {
        dispatcher.cancelAll();
        // The pool is rebuilt on the next enqueue, because getExecutorService replaces a shut-down
        // executor.
        dispatcher.getExecutorService().shutdownNow();
    }
}
