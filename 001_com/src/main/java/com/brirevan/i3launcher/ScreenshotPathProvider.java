package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 截屏文件路径：相册 Pictures/Screenshots 下按时间命名的 png
 */
public class ScreenshotPathProvider {

    private static final String SCREENSHOTS_DIR = "Screenshots";

    public static String getScreenshotPath(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                SCREENSHOTS_DIR);
        String name = "Screenshot_" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".png";
        return new File(dir, name).getAbsolutePath();
    }
}
