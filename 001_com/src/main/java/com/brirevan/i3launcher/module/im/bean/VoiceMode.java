/*
 * Integer codes for how a reminder alerts: voice, vibration, both, or silent, numbered 1 to 4.
 */
package com.brirevan.i3launcher.module.im.bean;

public class VoiceMode {

    /** 语音提醒 **/
    public static final int VOICE = 1;

    /** 震动提醒 **/
    public static final int VIBRATE = 2;

    /** 声音和震动提醒 **/
    public static final int VOICE_AND_VIBRATE = 3;

    /** 无声提醒 **/
    public static final int SILENT = 4;
}
