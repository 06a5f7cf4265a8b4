/*
 * Holds analytics string constants in three nested groups: VALIE ("0"/"1" flags and a function
 * tag), KEY (event and function keys) and FUNCTION_NAME (event names).
 */
package com.brirevan.initservice.other.mode.behavior;

public class ModeBehaviorConstants {



    public static class VALIE {

        public static final String CLOSED = "0";

        public static final String OPENED = "1";


        public static final String FLASH_FUNC = "flashFunc";

    }

    public static class KEY {

        public static final String CLICK_AIR_PLANE  = "launcher_mode_click_air_plane";

        public static final String BLUE_FUNC = "blueFunc";


        public static final String BRIGHT_FUNC = "brightFunc";


        public static final String RING_FUNC = "ringFunc";


        public static final String WIFI_FUNC = "wifiFunc";
    }

    public static class FUNCTION_NAME {

        public static final String LAUNCHER_MODE_PULL_DOWN_CLICK = "launcher_mode_pull_down_click";

        /**
         * BehaviorEvent sends this same text as a literal, so a rename here must be matched there.
         */
        public static final String LAUNCHER_CLASS_MODE_NUMBER = "launcher_class_mode_number";

    }
}
