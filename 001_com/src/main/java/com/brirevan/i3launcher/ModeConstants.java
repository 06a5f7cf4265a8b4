/*
 * Three integer mode values, numbered 0, 1 and 2 in order.
 */
package com.brirevan.i3launcher;

/**
 * 模式的数值定义
 */

public interface ModeConstants {
    int MODE_FIRST  = 0;

    int MODE_SECOND = 1;

    int MODE_THIRD  = 2;
}
