/*
 * Declares the lifecycle and wiring contract of a face controller: run-state calls, an integer
 * state, int parameters by key, and a pluggable observer, error handler, callback and transformer.
 */
package com.brirevan.i3launcher;

public interface FaceController {

    void start();

    void stop();

    void pause();

    void resume();

    void setState(int state);

    void putParam(String key, int value);

    void setObserver(EnrollData observer);

    void setErrorHandler(UnlockData handler);

    void setCallback(FaceUnlockAsyncSdk.Listener listener);

    void setTransformer(Transformer2 transformer);

    void release();

}
