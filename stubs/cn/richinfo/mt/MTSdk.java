// Stand-in for China Mobile's device-management terminal SDK (cn.richinfo.mt); it keeps the device ids it is started with and reports to no DM platform.
package cn.richinfo.mt;

import android.app.Application;
import android.util.Log;

public class MTSdk {

    private static final String TAG = "MTSdk";

    /**
     * Turned on by reflection (DmLogUtil) to log the SDK's calls.
     */
    private static boolean LOG_MODE = false;

    private static boolean debugMode = false;
    private static Application application;
    private static String imei;
    private static String meid;
    private static String imsi;
    private static String appKey;

    public MTSdk() {
    }

    public static synchronized void init(Application app, String deviceImei, String deviceMeid,
                                         String subscriberImsi, String key) {
        application = app;
        imei = deviceImei;
        meid = deviceMeid;
        imsi = subscriberImsi;
        appKey = key;
        if (LOG_MODE) {
            Log.d(TAG, "init imei = " + imei + ", meid = " + meid + ", imsi = " + imsi + ", appKey = " + appKey);
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
