/*
 * Callback that takes one value of type T and returns nothing.
 */
package com.brirevan.i3launcher;

public interface ParamAction<T> {
  void invoke(T t);
}
