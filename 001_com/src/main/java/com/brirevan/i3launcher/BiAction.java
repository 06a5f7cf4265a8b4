/*
 * Callback that receives two values and returns nothing.
 */
package com.brirevan.i3launcher;

public interface BiAction<T, U> {

  void accept(T t, U u);

}
