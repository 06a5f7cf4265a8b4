/*
 * Integer values 0 and 1 for keeping a yes/no flag as an int.
 */
package com.brirevan.i3launcher;

/**
 * 描述：布尔类型标识
 */
public interface BoolFlag {
    int FLAG_ZERO = 0;
    int FLAG_ONE = 1;
}
