/*
 * Carries one Request through the client's interceptors, once only. execute runs the chain on the
 * caller's thread, while enqueue wraps the call in an AsyncCall that the Dispatcher runs on its
 * pool. Both paths register with the Dispatcher and report finished in a finally block, so its
 * running counts stay correct even when the chain throws.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.core.common.LogTag;

import java.util.ArrayList;
import java.util.List;

public class RealCall implements Call2 {

    private static final String TAG = LogTag.tag("RealCall");

    protected final RequestClient client;

    /**
     * The original request of this call.
     */
    protected final Request originalRequest;

    /**
     * Set under the instance lock by execute or either enqueue; a second attempt on the same call
     * throws IllegalStateException.
     */
    private boolean executed;

    /**
     * Prepare to execute this call.
     *
     * <p>It is an error to execute a call more than once.
     */
    protected RealCall(RequestClient client, Request originalRequest) {
        this.client = client;
        this.originalRequest = originalRequest;
    }

    @Override
    public Request getRequest() {
        return originalRequest;
    }

    @Override
    public Response2 execute() {
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already Executed");
            executed = true;
        }
        try {
            client.getDispatcher().executed(this);
            // Exceptions are logged and turned into a null result, so callers must check for null.
            // An Error, such as the chain's AssertionError, is not caught and propagates after
            // finished has run.
            return getResponseWithInterceptorChain();
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        } finally {
            client.getDispatcher().finished(this);
        }
    }

    /**
     * Both callbacks receive the same outcome, failureCallback first and then responseCallback;
     * either may be null.
     */
    protected void enqueue(ResponseCallback responseCallback, ResponseCallback failureCallback) {
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already Executed");
            executed = true;
        }
        client.getDispatcher().enqueue(new AsyncCall(responseCallback, failureCallback));
    }

    @Override
    public void enqueue(ResponseCallback responseCallback) {
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already Executed");
            executed = true;
        }
        client.getDispatcher().enqueue(new AsyncCall(responseCallback));
    }

    @Override
    public void cancel() {
        Logger.info(TAG, "RealCall don't support cancel.");
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    /**
     * Performs the request and returns the response.
     */
    protected Response2 getResponseWithInterceptorChain() throws Exception {
        // With no interceptors every call fails here: execute returns null and an async call
        // reaches onFailure. The list is copied, so later changes to the client's list do not
        // affect a chain already started.
        if (client.getInterceptors().size() == 0) throw new Exception("don't have only interceptor.");
        List<Interceptor2> interceptors = new ArrayList<>();
        interceptors.addAll(client.getInterceptors());
        RealChain chain = new RealChain(interceptors, 0, originalRequest);
        return chain.proceed(originalRequest);
    }


    final class AsyncCall implements Runnable {
        private final ResponseCallback responseCallback;
        private final ResponseCallback failureCallback;

        private AsyncCall(ResponseCallback responseCallback) {
            this.responseCallback = responseCallback;
            failureCallback = null;
        }

        private AsyncCall(ResponseCallback responseCallback, ResponseCallback failureCallback) {
            this.responseCallback = responseCallback;
            this.failureCallback = failureCallback;
        }



        Request getRequest() {
            return originalRequest;
        }

        RealCall getCall() {
            return RealCall.this;
        }

        @Override
        public void run() {
            try {
                Response2 response = getResponseWithInterceptorChain();
                // On success both callbacks get onResponse. If a callback itself throws, the catch
                // below runs and the same callbacks then get onFailure.
                if (failureCallback != null) failureCallback.onResponse(RealCall.this, response);
                if (responseCallback != null) responseCallback.onResponse(RealCall.this, response);
            } catch (Exception e) {
                Logger.error(TAG, "TaskResponse Exception: ", e);
                if (failureCallback != null) failureCallback.onFailure(RealCall.this, e);
                if (responseCallback != null) responseCallback.onFailure(RealCall.this, e);
            } finally {
                client.getDispatcher().finished(this);
            }
        }
    }
}
