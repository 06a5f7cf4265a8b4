/*
 * String constants "1" and "0" marking a flag as on or off.
 */
package com.brirevan.i3launcher;

public interface LocationFlags {
    String FLAG_ON = "1";
    String FLAG_OFF = "0";
}
