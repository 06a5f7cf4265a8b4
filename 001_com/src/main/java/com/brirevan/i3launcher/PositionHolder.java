/*
 * A mutable box holding one int index, starting at 0, that callers can share and update.
 */
package com.brirevan.i3launcher;

public class PositionHolder {

    public int index = 0;

}
