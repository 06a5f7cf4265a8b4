/*
 * Two tab layering modes as ints: 1 and 2.
 */
package com.brirevan.i3launcher;

public class TabMode {
    /**
     * 不分层模式
     */
    public static final int MODE_ONE = 1;
    /**
     * 通讯录和相册分层模式
     * */
    public static final int MODE_TWO = 2;
}
