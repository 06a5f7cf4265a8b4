/*
 * Bit values for a state mask; these distinct powers of two combine with bitwise OR.
 */
package com.brirevan.i3launcher;

/**
 * 防沉迷标志
 * 
 */
public interface AntiAddictionFlags {

    /**
     * 状态标志位
     */
    int FLAG_NONE = 0;
    int FLAG_BIT0 = 1;
    int FLAG_BIT1 = 2;
    int FLAG_BIT2 = 4;
    int FLAG_BIT3 = 8;
}
