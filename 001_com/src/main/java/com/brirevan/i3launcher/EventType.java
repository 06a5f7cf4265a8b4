/*
 * Integer event ids 0 to 3, 5 and 6; no constant holds 4.
 */
package com.brirevan.i3launcher;

/**
 * 描述：事件标识
 */
public interface EventType {
    int EVENT_ZERO = 0;
    int EVENT_ONE = 1;
    int EVENT_TWO = 2;
    int EVENT_THREE = 3;
    int EVENT_FIVE = 5;
    int EVENT_SIX = 6;
}
