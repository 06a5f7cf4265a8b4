/*
 * Holds int request codes in no numeric order. code9001 equals KeyguardConstants.notificationId,
 * and code256 equals CodeConstants.code256.
 */
package com.brirevan.i3launcher;

/**
 * 请求码常量
 */
public interface RequestCodes {
    int code3 = 3;
    int code1111 = 1111;
    int code20007 = 20007;
    int code20006 = 20006;
    int code19334 = 19334;
    int code19333 = 19333;

    int code185 = 185;

    int code2002 = 2002;

    int code9001 = 9001;
    int code9002 = 9002;
    int code9003 = 9003;
    int code256 = 256;
    int code142254 = 142254;
    int code15369 = 15369;
    int code304285 = 304285;
    int code141253 = 141253;
}
