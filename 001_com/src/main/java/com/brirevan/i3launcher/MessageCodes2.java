/*
 * Int message codes from 1 to 13, each value used once, except that CODE_1_ALT repeats CODE_1.
 */
package com.brirevan.i3launcher;

/**
 * 全局的所有消息码定义
 *
 */
public class MessageCodes2 {

    /**
     * The constants are declared out of numeric order, but the number in each name equals its
     * value.
     */
    public static final int CODE_1                                              = 0x1;

    /**
     * Hex literal: 0x0A is 10, which matches the name.
     */
    public static final int CODE_10                                             = 0x0A;

    public static final int CODE_6                                              = 0x6;

    public static final int CODE_9                                              = 0x9;

    public static final int CODE_11                                             = 0x0b;

    public static final int CODE_7                                              = 0x7;

    public static final int CODE_12                                             = 0x0c;

    public static final int CODE_13                                             = 0x0d;

    public static final int CODE_5                                              = 0x5;

    public static final int CODE_8                                              = 0x8;

    /**
     * This is a compile-time alias equal to 1, so a switch that lists both CODE_1 and CODE_1_ALT
     * as case labels fails to compile with a duplicate label.
     */
    public static final int CODE_1_ALT                                          = CODE_1;

    public static final int CODE_2                                              = 0x2;

    public static final int CODE_3                                              = 0x3;

    public static final int CODE_4                                              = 0x4;

}
