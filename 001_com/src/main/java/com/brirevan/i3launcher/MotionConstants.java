/*
 * Shared constants for the motion response broadcast: its action, its push-mode extra key, retry
 * and timeout limits, and an unlimited sentinel.
 */
package com.brirevan.i3launcher;

public class MotionConstants {

    public static final String ACTION_MOTION_RESPONSE = "com.brirevan.motion.im.resp";

    public static final int MAX_RETRY_COUNT = 20;

    public static final int RESPONSE_TIMEOUT_MS = 300;

    /**
     * 无限制默认值
     */
    public static final int NO_LIMIT_VALUE = 99999;

    /**
     * ACTION_MOTION_RESPONSE的推送模式字段
     */
    public static final String KEY_PUSH_MODE = "push_mode";
}
