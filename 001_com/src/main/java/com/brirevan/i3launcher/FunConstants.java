/*
 * Integer function constants declared as interface fields in no particular order. Values such as
 * 63, 69, 87, 2183 and 3185 also appear in AppConstants4, with nothing linking the two groups.
 */
package com.brirevan.i3launcher;

/**
 * <p>
 * 方法常量定义
 * </p>
 */
@SuppressWarnings("unused")
public interface FunConstants {
    int FUN_300 = 300;
    int FUN_69 = 69;
    int FUN_2206 = 2206;
    int FUN_98 = 98;
    int FUN_1200 = 1200;
    int FUN_63 = 63;
    int FUN_2183 = 2183;
    int FUN_2781 = 2781;
    int FUN_80 = 80;
    int FUN_47 = 47;
    int FUN_82 = 82;
    int FUN_100 = 100;
    int FUN_2526 = 2526;
    int FUN_2664 = 2664;
    int FUN_2663 = 2663;
    int FUN_87 = 87;

    int FUN_236 = 236;
    int FUN_2260 = 2260;
    int FUN_2648 = 2648;
    int FUN_2708 = 2708;
    int FUN_2725 = 2725;
    int FUN_2757 = 2757;
    int FUN_2428 = 2428;
    int FUN_2826 = 2826;
    int FUN_3185 = 3185;
}
