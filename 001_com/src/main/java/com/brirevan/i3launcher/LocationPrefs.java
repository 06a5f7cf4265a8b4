/*
 * Stores location tracking values through SharedManager.getInstance(context): the last step count
 * and Wi-Fi info, reporting counters and status, and the step and Wi-Fi filters. Each value has a
 * fixed key and a default returned when nothing is stored. Apart from one in-memory static flag,
 * the class holds no state, so every call reads or writes the store directly.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

/**
 * Utility class for location and step tracking shared preferences.
 * Manages step counting filters, wifi info filters, and location service related settings.
 */
public class LocationPrefs {

    /**
     * Tag passed to Logger by the step and Wi-Fi setters.
     */
    private static final String TAG = "SharedTool_Location";

    /**
     * Mutable static field shared across the process. It is never written to the store, so it
     * starts at 0 each time the class is loaded.
     */
    public static int locationFlag;

    public static boolean saveString(Context context, String key, String value) {
        return SharedManager.getInstance(context).saveString(key, value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return SharedManager.getInstance(context).getString(key, defaultValue);
    }

    // --- Step tracking ---

    /** Last saved step count */
    public static boolean setLastSteps(Context context, int steps) {
        // Logs the count before saving, so the log shows the attempt even when the write fails.
        Logger.info(TAG, "save steps,steps = " + steps);
        return SharedManager.getInstance(context).saveInt("path_locaiton_last_steps", steps);
    }

    public static int getLastSteps(Context context) {
        // Returns -1 when nothing is stored, which keeps "no value" distinct from a saved count of
        // 0.
        return SharedManager.getInstance(context).getInt("path_locaiton_last_steps", -1);
    }

    // --- WiFi info tracking ---

    public static boolean setLastWifiInfo(Context context, String wifiInfo) {
        Logger.info(TAG, "save wifiInfo,wifiInfo = " + wifiInfo);
        return SharedManager.getInstance(context).saveString("path_location_last_wifi_info", wifiInfo);
    }

    public static String getLastWifiInfo(Context context) {
        // The default is the four-letter string "null", not a null reference, so callers can call
        // methods on the result without a null check.
        return SharedManager.getInstance(context).getString("path_location_last_wifi_info", "null");
    }

    // --- Reporting state ---

    public static boolean setBothDissatisfy(Context context, int value) {
        return SharedManager.getInstance(context).saveInt("path_location_both_dissatisfy", value);
    }

    public static int getBothDissatisfy(Context context) {
        // Returns 0 until a value has been saved.
        return SharedManager.getInstance(context).getInt("path_location_both_dissatisfy", 0);
    }

    /** Count of locations not reported */
    public static boolean setCountNotReport(Context context, int value) {
        return SharedManager.getInstance(context).saveInt("path_location_count_not_report", value);
    }

    public static int getCountNotReport(Context context) {
        // Returns 0 until a count has been saved; each update must be written back with
        // setCountNotReport.
        return SharedManager.getInstance(context).getInt("path_location_count_not_report", 0);
    }

    public static boolean setNextStatus(Context context, boolean value) {
        return SharedManager.getInstance(context).saveBoolean("path_location_next_status", value);
    }

    public static boolean getNextStatus(Context context) {
        // Returns false until a status has been saved.
        return SharedManager.getInstance(context).getBoolean("path_location_next_status", false);
    }

    public static boolean setCount(Context context, int value) {
        return SharedManager.getInstance(context).saveInt("path_location_count", value);
    }

    public static int getCount(Context context) {
        return SharedManager.getInstance(context).getInt("path_location_count", 0);
    }

    // --- Step counter filter ---

    public static boolean setStepFilter(Context context, int value) {
        return SharedManager.getInstance(context).saveInt("path_location_step_filter", value);
    }

    public static int getStepFilter(Context context) {
        // Returns -1 when no filter has been saved, like getLastSteps.
        return SharedManager.getInstance(context).getInt("path_location_step_filter", -1);
    }

    // --- WiFi info filter ---

    public static boolean setWifiInfoFilter(Context context, String value) {
        return SharedManager.getInstance(context).saveString("path_location_wifi_info_filter", value);
    }

    public static String getWifiInfoFilter(Context context) {
        // Unlike getLastWifiInfo, this returns an empty string when unset.
        return SharedManager.getInstance(context).getString("path_location_wifi_info_filter", "");
    }
}
