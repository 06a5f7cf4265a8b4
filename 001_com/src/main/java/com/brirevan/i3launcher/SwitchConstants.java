/*
 * Switch status codes (0 default, 1 on, 2 off) and three type values.
 */
package com.brirevan.i3launcher;

public interface SwitchConstants {
    int STATUS_DEFAULT = 0;
    int STATUS_ON = 1;
    int STATUS_OFF = 2;

    int TYPE_FOUR = 4;

    int TYPE_FIVE = 5;

    int TYPE_SIX = 6;
}
