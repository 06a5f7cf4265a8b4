/*
 * Updates an app's self-start whitelist entry through XtcAuthManagerEx. It then always sends a
 * change broadcast, whether or not the update succeeded.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.ultraframework.exception.NoSuchServiceException;
import com.brirevan.ultraframework.xtcauth.XtcAuthManagerEx;

public class SelfStartUtils {

    private static final String TAG = "ReflectUtils";

    /**
     * Always returns true; sending the broadcast gives no result to check.
     */
    public static boolean sendSelfstartChangeBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.brirevan.selfstart.PREF_CHANGE_ACTION");
        context.sendBroadcast(intent);
        return true;
    }

    public static boolean setSelfstartWhiteList2(Context context, String packageName, boolean result) {
        // Stays false when the auth service is missing, because that exception is caught and only
        // printed.
        boolean status = false;
        try {
            status = XtcAuthManagerEx.getInstance(context).setSelfstartWhiteList(packageName, result);
        } catch (NoSuchServiceException ex) {
            ex.printStackTrace();

        }
        SelfStartUtils.sendSelfstartChangeBroadcast(context);
        Logger.debug(TAG, "packageName = " + packageName + " , ret = " + status + " , enable = " + result);
        return status;
    }
}
