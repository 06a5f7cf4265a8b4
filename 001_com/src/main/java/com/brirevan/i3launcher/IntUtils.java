/*
 * Small int helpers: membership in a varargs set, and lenient string parsing.
 */
package com.brirevan.i3launcher;

public class IntUtils {

    private static final String TAG = "IntUtils";

    public static boolean contains(int num, int... targets) {
        if (targets == null) {
            return false;
        }
        for (int target : targets) {
            if (num == target) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any parse failure, including null, empty or "12a", is logged and yields defaultValue; " 42"
     * fails too, because parseInt does not trim.
     */
    public static int parseIntOrDefault(String intStr, int defaultValue) {
        int num = defaultValue;
        try {
            num = Integer.parseInt(intStr);
        } catch (Exception e) {
            Logger.error(TAG, "parseInt:", e);
        }
        return num;
    }
}
