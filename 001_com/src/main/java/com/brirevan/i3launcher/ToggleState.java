/*
 * Integer values for a switch: 0 off, 1 on.
 */
package com.brirevan.i3launcher;

/**
 * 描述：开关状态标识
 */
public interface ToggleState {
    int STATE_OFF = 0;
    int STATE_ON = 1;
}
