/*
 * Four state codes, numbered 1 to 4, exposed as interface constants.
 */
package com.brirevan.i3launcher;

public interface PushStateConstants {

    int STATE_FIRST = 1;

    int STATE_SECOND = 2;

    int STATE_THIRD = 3;

    int STATE_FOURTH = 4;
}
