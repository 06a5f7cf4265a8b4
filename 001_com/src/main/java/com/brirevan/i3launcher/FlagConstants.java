/*
 * Holds one int flag whose hex value has only bit 24 set, the same as 1 << 24.
 */
package com.brirevan.i3launcher;

/**
 * Flag相关的常量
 */
public interface FlagConstants {

    int flagValue = 0x01000000;
}
