/*
 * Walks the interceptor list by index. proceed hands interceptor number index a new chain set at
 * index plus one, carrying the request it was given, so an interceptor can pass on a changed
 * request.
 */
package com.brirevan.i3launcher;

import java.util.List;

public class RealChain implements Interceptor2.Chain {


    private final List<Interceptor2> interceptors;
    private final Request request;
    private final int index;

    public RealChain(List<Interceptor2> interceptors, int index, Request request){
        this.interceptors = interceptors;
        this.request = request;
        this.index = index;
    }

    @Override
    public Request request() {
        return request;
    }


    @Override public Response2 proceed(Request request) throws Exception {
        // The last interceptor must answer without calling proceed; going past the end is an
        // AssertionError.
        if (index >= interceptors.size()) throw new AssertionError();

        RealChain next = new RealChain(interceptors, index + 1, request);
        Interceptor2 interceptor = interceptors.get(index);
        return interceptor.intercept(next);
    }

}
