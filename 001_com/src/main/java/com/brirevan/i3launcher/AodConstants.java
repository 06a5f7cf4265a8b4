/*
 * Shared string constants for broadcast action names, an intent extra key and a package name used
 * elsewhere in the launcher.
 */
package com.brirevan.i3launcher;

public class AodConstants {

    public static final String ACTION_LOOP_MOVE_PIXEL_IN_AOD = "ACTION_LOOP_MOVE_5_PIXEL_IN_AOD";
    public static final String ACTION_CLOSE_AOD_DISPLAY_ALARM = "ACTION_CLOSE_A0D_DISPLAY_ALARM";
    public static final String EXTRA_MOVE_DIRECTION = "EXTRA_MOVE_DIRECTION";

    static final String VOICE_SEARCH_PACKAGE = "com.baidu.voicesearch";
}
