/*
 * Carries one capture to a save task: context, bitmap, completion callback and file name, plus
 * uri, status and result code fields.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class ScreenshotData {
    Uri uri;
    public Context context;
    public Bitmap image;

    public Runnable onComplete;
    public String filename;

    int status;
    int resultCode;

    void reset() {
        image = null;
        uri = null;
        resultCode = 0;
    }

    void releaseContext() {
        context = null;
    }
}
