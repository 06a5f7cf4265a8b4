/*
 * Resolves where watch-dial files live on disk and loads dial configs. For a DialConfig, the
 * sourceName.cl dial file and its all_background.png are each searched in a fixed order: the
 * external dial folder, then a built-in theme directory, then the config's own dial directory. The
 * first path that exists is returned, otherwise an empty string. loadDialConfig produces the
 * DialConfig these lookups take, and ensureDialDir creates the app-private directory named by
 * getDialDir.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;

public class DialFolderUtils {

    private static final String TAG = "DialFolder";

    public static void ensureDialDir(Context context) {
        FileUtils.createOrExistsDir(getDialDir(context));
    }

    /**
     * The order sets precedence, so an external copy overrides the built-in file. Callers must
     * treat the empty-string result as not found.
     */
    public static String getDialFilePath(DialConfig dialConfig) {
        String sourceName = dialConfig.getSourceName();
        String dialFolderFile = getDialFolderFile(sourceName);
        if (FileUtils.isFileExists(dialFolderFile)) {
            return dialFolderFile;                       // 外置文件夹
        }
        String builtinDialPath = getBuiltinDialPath(sourceName);
        if (FileUtils.isFileExists(builtinDialPath)) {
            return builtinDialPath;                      // 内置表盘目录
        }
        // This fallback runs only when the config carries a dial directory; a null or empty value
        // skips it.
        if (!TextUtils.isEmpty(dialConfig.getDialDir())) {
            File file = new File(dialConfig.getDialDir(), sourceName + ".cl");
            if (FileUtils.isFileExists(file)) {
                return file.getAbsolutePath();
            }
        }
        return "";
    }

    public static String getBuiltinDialPath(String sourceName) {
        return DialConstants.SYSTEM_THEME_DIR + sourceName + ".cl";
    }

    /**
     * Each external dial has its own folder named after the source. For example, sourceName
     * "sport" gives EXTERNAL_DIAL_PATH + "sport" + separator + "sport.cl".
     */
    public static String getDialFolderFile(String sourceName) {
        return DialConstants.EXTERNAL_DIAL_PATH + sourceName + File.separator + sourceName + ".cl";
    }

    /**
     * Only builds the path under the app's internal files directory and creates nothing;
     * ensureDialDir does the creation.
     */
    public static File getDialDir(Context context) {
        return new File(context.getFilesDir().getPath() + "/dial/");
    }

    /**
     * Uses the same three-step priority as getDialFilePath but looks for the shared background
     * image. A null config yields an empty string instead of failing.
     */
    public static String getBackgroundPath(DialConfig dialConfig) {
        if (dialConfig == null) {
            return "";
        }
        String dirFormat = dialConfig.getSourceName() + File.separator + "all_background.png";
        String externalPath = DialConstants.EXTERNAL_DIAL_PATH + dirFormat;
        if (new File(externalPath).exists()) {
            Logger.debug(TAG, "getBackground1:" + externalPath);
            return externalPath;     // 表盘背景外置
        }
        String systemPath2 = DialConstants.SYSTEM_THEME_RES_DIR + dirFormat;     // 表盘背景内置
        if (new File(systemPath2).exists()) {
            Logger.debug(TAG, "getBackground2:" + systemPath2);
            return systemPath2;
        }
        if (!TextUtils.isEmpty(dialConfig.getDialDir())) {
            File file = new File(dialConfig.getDialDir(), "all_background.png");
            if (file.exists()) {
                Logger.debug(TAG, "getBackground3:" + file.getAbsolutePath());
                return file.getAbsolutePath();
            }
        }
        Logger.debug(TAG, "表盘背景资源不存在:" + dialConfig.getSourceName());
        return "";
    }

    /**
     * Reads only from the built-in resource directory. It returns null when config.json is
     * missing, so callers must check the result.
     */
    public static DialConfig loadDialConfig(Context context, String dialName) {
        String configPath = DialConstants.SYSTEM_THEME_RES_DIR + dialName + File.separator + "config.json";
        if (FileUtils.isFileExists(configPath)) {
            return JSONUtil.fromJSON(FileUtils.readFile2String(configPath, "utf-8"), DialConfig.class);
        }
        return null;
    }
}
