/*
 * Implemented by anything that can report whether it is switched on.
 */
package com.brirevan.i3launcher;

public interface Toggleable {

    /**
     * 是否正处于开启状态
     */
    boolean isEnabled();
}
