/*
 * Single-method callback that hands an untyped object back to its caller.
 */
package com.brirevan.common.callback;

public interface IMessageCallback {

  void onMessageCallback(Object obj);
}
