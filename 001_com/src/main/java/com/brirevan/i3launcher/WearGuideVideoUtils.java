/*
 * Looks up a wear-guide video on the system partition by level and returns its Uri only if the
 * file exists.
 */
package com.brirevan.i3launcher;

import android.net.Uri;
import android.os.Environment;

import com.brirevan.utils.storage.FileUtils;

public class WearGuideVideoUtils {

    /**
     * Environment.getRootDirectory() is the system partition root.
     */
    private static final String VENDOR_VIDEO_DIR = Environment.getRootDirectory() + "/vendor/res/ppgwearguide/";
    private static final String TAG = "WearGuideVideoUriCompat";


    /**
     * The path is the vendor folder plus guideLevel and .mp4, e.g. level 2 gives
     * ppgwearguide/2.mp4. Returns null when no such file exists.
     */
    public static Uri getWearGuideVideoUri(String guideType, String guideLevel) {
        String wearGuidePath = VENDOR_VIDEO_DIR + guideLevel + ".mp4";
        Logger.debug(TAG, "call:  " + wearGuidePath);
        if (FileUtils.isFileExists(wearGuidePath)) {
            Logger.debug(TAG, "call: play from vendor .");
            return Uri.parse(wearGuidePath);
        }
        return null;
    }
}
