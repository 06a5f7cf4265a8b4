/*
 * Collects the string keys for report state as constants in the nested ReportKeys class. The outer
 * class extends BigDataPrefs and has a private constructor, so it cannot be instantiated from
 * outside.
 */
package com.brirevan.i3launcher;

/**
 * 报表的一些设置
 */

public class ReportSettings extends BigDataPrefs {
    private ReportSettings() {
        // private constructor for static utils class
    }

    /**
     * The keys fall into groups: quantity timing, usability and current mode, the schedule
     * (period, quantity, fixed time and last time), and push registration flags. FAIL and SUCCESS
     * are also held here as result values.
     */
    static public final class ReportKeys {
        public static final String LAST_QUANTITY_TIME = "last_quantity_time";

        public static final String REPORT_USABLE = "report_usable";
        public static final String CURRENT_REPORT_MODE = "current_report_mode";

        public static final String REPORT_PERIOD = "report_period";
        public static final String REPORT_QUANTITY = "report_quantity";
        public static final String REPORT_FIX_TIME = "report_fix_time";
        public static final String REPORT_LAST_TIME = "report_last_time";

        public static final String PUSH_IS_REPORTED = "push_is_reported";
        public static final String SET_REPORT = "set_report";
        public static final String SET_ALIAS = "setalias";
        public static final String SET_SUBSCRIBE = "setsubscribe";
        public static final String FAIL = "fail";
        public static final String SUCCESS = "success";
    }
}
