/*
 * Callback that receives a single boolean result from an operation.
 */
package com.brirevan.i3launcher;

public interface BooleanResultListener {

    void onResult(boolean aBoolean);
}
