/*
 * Requests Android runtime permissions, narrowing the request to the ones not yet granted. Both
 * overloads take parallel arrays of permissions and explanations, one as strings and one as string
 * resource ids, and share one flow: return on a null activity, request the given array unchanged
 * when the arrays are missing, empty or of unequal length, and otherwise scan each permission.
 */
package com.brirevan.i3launcher;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public static void requestPermissions(final Activity activity, final String[] list, final String[] whyList, final int requestCode) {
        if (activity == null) {
            return;
        }
        // Any mismatch, e.g. 3 permissions with 2 reasons, skips the scan and requests the given
        // array as is.
        if (list == null || list.length == 0 ||
                whyList == null || whyList.length == 0 || list.length != whyList.length) {
            ActivityCompat.requestPermissions(activity, list, requestCode);
            return;
        }
        List<String> deniedList = new ArrayList<>();
        for (int i = 0; i < list.length; ++i) {
            // Anything other than the granted result (0) counts as not granted; the permission and
            // then its reason at the same index are appended, so each such permission adds two
            // entries.
            if (ContextCompat.checkSelfPermission(activity, list[i]) != 0) {
                deniedList.add(list[i]);
                deniedList.add(whyList[i]);
            }
        }
        if (!deniedList.isEmpty()) {
            ActivityCompat.requestPermissions(activity,
                    deniedList.toArray(new String[deniedList.size()]),
                    requestCode);
        } else {
            // With everything granted the original array is requested again, so the activity still
            // receives a result for requestCode.
            ActivityCompat.requestPermissions(activity, list, requestCode);
        }
    }

    public static void requestPermissions(final Activity activity,
                                          final String[] permissions,
                                          final int[] msgIds,
                                          final int requestCode) {
        if (activity == null) {
            return;
        }
        if (permissions == null || permissions.length == 0 ||
                msgIds == null || msgIds.length == 0 || permissions.length != msgIds.length) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return;
        }
        List<String> deniedList = new ArrayList<>();
        for (int i = 0; i < permissions.length; ++i) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != 0) {
                deniedList.add(permissions[i]);
                // The reason is resolved through the activity's resources here, so each msgIds
                // entry must be a valid string resource id.
                deniedList.add(activity.getString(msgIds[i]));
            }
        }
        if (!deniedList.isEmpty()) {
            ActivityCompat.requestPermissions(activity,
                    deniedList.toArray(new String[deniedList.size()]),
                    requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
