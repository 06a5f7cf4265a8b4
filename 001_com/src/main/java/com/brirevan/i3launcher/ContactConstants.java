/*
 * Integer codes for two sort modes and two call modes, each numbered 1 and 2, used as plain
 * constants.
 */
package com.brirevan.i3launcher;

/**
 * <li>Description  : Contact常量类</li>
 */
public interface ContactConstants {

    interface SortModeConstants {
        int FIRST = 1;                      //第一种排序方式
        int SECOND = 2;                     //第二种排序方式
    }


    interface CallModeConstants{
        int FIRST = 1;                      //第一种呼叫方式
        int SECOND = 2;                     //第二种呼叫方式
    }

}
