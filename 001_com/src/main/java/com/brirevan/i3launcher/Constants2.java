/*
 * Shared constants: a dial directory under external storage, broadcast action and extra names,
 * engine names, small integer codes, a default mode, data key strings and a content URI for the
 * status bar's keyguard view state. Interface fields are implicitly public static final.
 */
package com.brirevan.i3launcher;

import android.net.Uri;
import android.os.Environment;

public interface Constants2 {
    /**
     * Computed once when the interface is initialized, from the external storage path reported at
     * that moment; it ends with a slash so file names can be appended directly.
     */
    String DIAL_DIR = Environment.getExternalStorageDirectory().getPath() + "/xtc/dial/";

    String ACTION_UNLOCK = "com.brirevan.i3launcher.action.UNLOCK";
    String EXTRA_UNLOCK_SHOW = "com.brirevan.i3launcher.extra.UNLOCK_SHOW";
    String ACTION_UPDATE_TARGET = "com.brirevan.motin.action.updatetarget";
    String ACTION_CHANGE_TIME_MODE = "com.brirevan.initservice.action.CHANGE_TIME_MODE";

    interface StateCodes {
        int NONE = -1;
        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_3 = 3;
        int CODE_4 = 4;
        int CODE_6 = 6;
        int CODE_7 = 7;
    }

    interface EngineNames {
        String CL_ENGINE = "ClEngine";
        String STATIC_ENGINE = "StaticEngine";
        String SPECIAL_ENGINE = "SpecialEngine";
        String SPECIAL_ENGINE_ALT = "SpecialEngine";
    }

    interface ToggleState {
        int OFF = 0;
        int ON = 1;
    }

    interface Kinds {
        int KIND_0 = 0;
        int KIND_1 = 1;
        int KIND_2 = 2;
    }

    int DEFAULT_MODE = 2;

    String STATUS_BAR_AUTHORITY = "com.brirevan.systemui.statusbar";

    interface KeyguardStateUri {
        /**
         * Built from scheme condition, STATUS_BAR_AUTHORITY and the path keyguard/view/state;
         * since it lives in a nested interface, it is built only when that interface is first
         * used.
         */
        Uri STATE_URI = new Uri.Builder().scheme("condition").authority(STATUS_BAR_AUTHORITY).path("keyguard/view/state").build();
    }

    interface DataKeys {
        String STEP_KEY = "step" ;
        String BATTERY_KEY = "battery" ;
        String WEATHER_KEY = "weather" ;
        String TARGET_STEP_KEY = "targetStep" ;
        String LOTTIE2_KEY = "lottie2" ;
        String SVGA_KEY = "svga" ;
        String ANIM_KEY = "anim" ;
        String NOT_SHOW_PLAY_KEY = "notShowPlay" ;
    }
}
