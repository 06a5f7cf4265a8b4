/*
 * Checks that an avatar path names an existing file whose image header BitmapFactory can read with
 * positive width and height.
 */
package com.brirevan.i3launcher;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

public class HeadBitmapUtil {

    private static final String TAG = "HeadBitmapUtil";

    /**
     * 判断bitmap文件是否可用
     *
     * @return true表示bitmap可用，否则不可用
     */
    public static boolean isBitmapValid(String headPath) {
        if (TextUtils.isEmpty(headPath)) {
            return false;
        }

        File headFile = new File(headPath);
        if (!headFile.exists()) {
            return false;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated. If BitmapFactory cannot
        // decode the file it sets outWidth and outHeight to -1, which makes the check fail.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(headPath, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        Logger.debug(TAG, "isBitmapOk:outWidth=" + outWidth + ",outHeight=" + outHeight);
        return !(outWidth <= 0 || outHeight <= 0);
    }
}
