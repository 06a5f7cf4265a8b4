/*
 * Zeroes the top byte of an int color and keeps its low 24 bits.
 */
package com.brirevan.i3launcher;

public class ColorUtils2 {
    public static int stripAlpha(int color){
        return color & 0x00ffffff;
    }
}
