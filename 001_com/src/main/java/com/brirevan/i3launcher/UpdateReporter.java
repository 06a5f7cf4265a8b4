/*
 * Static hooks for update start, progress and result events, called for example by installApk with
 * status 5 after a failed install; every body is empty.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class UpdateReporter {

    public static void onStart(Context context, String packageName) {
    }

    public static void onProgress(Context context, String packageName, int percent) {
    }

    public static void onResult(Context context, String packageName, int status, int errorCode) {
    }
}
