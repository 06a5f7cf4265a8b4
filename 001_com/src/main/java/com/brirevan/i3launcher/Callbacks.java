/*
 * Declares a callback that reports either a result or an exception.
 */
package com.brirevan.i3launcher;

public class Callbacks {
    public interface Callback2<T> {
        void onSuccess(T data);
        void onError(Exception e);
    }
}
