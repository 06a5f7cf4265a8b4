/*
 * Defines two mode constants, NORMAL_MODE and UNLIMITED_MODE, with no extra data.
 */
package com.brirevan.i3launcher.other.camera.snapshot;

public enum FlipSnapMode {
    NORMAL_MODE,
    UNLIMITED_MODE
    ;

}
