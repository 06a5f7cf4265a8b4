/*
 * A resource or subscription that is released by calling dispose.
 */
package com.brirevan.i3launcher;

public interface Disposable {

  public void dispose();

}
