/*
 * Checks whether external storage has more than 50 MB of usable space, logging the free amount in
 * MB when it does not.
 */
package com.brirevan.i3launcher;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

	private static final String TAG = "StorageUtil";

    /**
     * 50 << 20 = 52,428,800 bytes; the comparison is strict, so exactly 50 MB counts as not
     * enough.
     */
    private static final long MIN_FREE_SPACE = (50<<20);

    /**
     * 获取空闲的容量（字节）
     */
    private static long getUsableSpace2() {
        File path = Environment.getExternalStorageDirectory();
        return path.getUsableSpace();
    }

    public static boolean hasEnoughSpace() {
        long availableSpace = getUsableSpace2();

        boolean result = availableSpace > MIN_FREE_SPACE;
        if (!result) {
            Logger.error(TAG, "System Space not Enough, usableSize:" + availableSpace * 1f / 1024 / 1024 + "MB");
        }
        return result;
    }

}
