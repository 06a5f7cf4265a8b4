/*
 * Shared integer constants; each one's value is the number written in its name.
 */
package com.brirevan.i3launcher;

public interface IntConstants {

    int CODE_0 = 0;
    int CODE_1 = 1;
    int CODE_3 = 3;
    int CODE_5 = 5;
    int CODE_9 = 9;
    int CODE_11 = 11;
    int CODE_13 = 13;
    int CODE_15 = 15;
    int CODE_17 = 17;
    int CODE_19 = 19;
    int CODE_21 = 21;
    int CODE_23 = 23;
}
