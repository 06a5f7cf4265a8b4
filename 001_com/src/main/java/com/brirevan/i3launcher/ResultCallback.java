/*
 * A generic single-method callback that delivers one value of type T.
 */
package com.brirevan.i3launcher;

public interface ResultCallback<T> {

    void onResult(T value);
}
