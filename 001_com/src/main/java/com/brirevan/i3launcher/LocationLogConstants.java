/*
 * Log tag text for location code; LocationManager2 and LocationWakeLock build their tags by
 * appending a suffix to LOG_PREFIX.
 */
package com.brirevan.i3launcher;

public class LocationLogConstants {
    public static final String LOG_PREFIX = "Launcher_loc_";
    public static final String LOCATION_PATH_PREFIX = "LocationPath_";
    public static final String QUICK_CALL_PREFIX = "quick_call --> ";
    public static final String NFC_PATH_PREFIX = "Launcher_loc_NFCPath_";
    public static final String FULL_LINK_TAG = "Launcher_loc_FullLink";
    public static final String POWER_HISTORIAN_TAG = "PwrHisrorian Location";
}
