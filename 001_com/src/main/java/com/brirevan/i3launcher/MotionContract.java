/*
 * Names the content provider authority for motion data and builds one content URI per path, plus
 * table name constants for step and motionState.
 */
package com.brirevan.i3launcher;

import android.net.Uri;

/**
 * 功能描述: 运动数据模块约定
 */
public final class MotionContract {

    public static final String AUTHORITY = "com.brirevan.motion";

    public static final Uri MOTION_STATE_URI = Uri.parse("content://" + AUTHORITY + "/motionState");

    public static final Uri STEP_URI = Uri.parse("content://" + AUTHORITY + "/step");

    public static final Uri SENSOR_STEP_URI = Uri.parse("content://" + AUTHORITY + "/step/sensor");

    public static final Uri YESTERDAY_STEP_URI = Uri.parse("content://" + AUTHORITY + "/step/yesterday");

    public static final Uri TARGET_STEP_URI = Uri.parse("content://" + AUTHORITY + "/step/target");

    private MotionContract() {
        // Throwing here also blocks creating an instance through reflection, not just through the
        // private modifier.
        throw new UnsupportedOperationException("Cannot initiate");
    }

    /**
     * 功能描述: step表描述
     */
    public interface StepTable {

        String TABLE_NAME = "step";

    }

    /**
     * 功能描述: motionState表描述
     */
    public interface MotionStateTable {

        String TABLE_NAME = "motionState";

    }
}
