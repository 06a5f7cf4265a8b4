package com.brirevan.i3launcher;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * 拍照等保存的文件登记到媒体库，使相册能看到
 */
public class MediaFileHelper {

    private static final String TAG = "MediaFileHelper";

    /**
     * @param scan 为 true 时交给媒体扫描登记该文件
     */
    public static void onFileSaved(Context context, String path, boolean scan) {
        Logger.debug(TAG, "onFileSaved: " + path + ", scan = " + scan);
        if (scan) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
        }
    }
}
