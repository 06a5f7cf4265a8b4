/*
 * Callback with no arguments and no result, run through invoke.
 */
package com.brirevan.i3launcher;

public interface VoidAction{
  void invoke();
}
