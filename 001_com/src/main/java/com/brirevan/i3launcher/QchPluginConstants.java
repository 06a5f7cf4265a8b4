/*
 * Integer status codes and command ids for the plugin named by QCH_PLUGIN_NAME, held in nested
 * interfaces so callers use them as compile-time constants. Both groups skip 26 to 31, and several
 * values appear in both groups, so a status and a command must not be compared across groups.
 */
package com.brirevan.i3launcher;

public interface QchPluginConstants {

    interface QchStatusCodes {
        int STATUS_18 = 18;
        int STATUS_19 = 19;
        int STATUS_20 = 20;
        int STATUS_21 = 21;
        int STATUS_22 = 22;
        int STATUS_23 = 23;
        int STATUS_24 = 24;
        int STATUS_25 = 25;
        int STATUS_32 = 32;
        int STATUS_33 = 33;
        int STATUS_34 = 34;
        int STATUS_35 = 35;
        int STATUS_36 = 36;
        int STATUS_37 = 37;
        int STATUS_38 = 38;
        int STATUS_39 = 39;
        int STATUS_40 = 40;
        int STATUS_41 = 41;
        int STATUS_48 = 48;
        int STATUS_49 = 49;
        /**
         * STATUS_16 remains available but is marked deprecated, so compilers warn where it is
         * used.
         */
        @Deprecated
        int STATUS_16 = 16;
    }

    /**
     * Plugin name used to look up the plugin these codes belong to.
     */
    String QCH_PLUGIN_NAME = "QchIPlugin";
    /**
     * Command ids run 16 to 25 and 32 to 39.
     */
    interface QchCommandIds {
        int CMD_16 = 16;
        int CMD_17 = 17;
        int CMD_18 = 18;
        int CMD_19 = 19;
        int CMD_20 = 20;
        int CMD_21 = 21;
        int CMD_22 = 22;
        int CMD_23 = 23;
        int CMD_24 = 24;
        int CMD_25 = 25;
        int CMD_32 = 32;
        int CMD_33 = 33;
        int CMD_34 = 34;
        int CMD_35 = 35;
        int CMD_36 = 36;
        int CMD_37 = 37;
        int CMD_38 = 38;
        int CMD_39 = 39;
    }
}
