/*
 * Finds the directory of desktop loop pictures under the vendor theme folder of the system root
 * and returns the absolute paths of its entries. The path is built in stages: first a model
 * subfolder (I18 picks one by a color system property, and I20 adds iron_man for one dial level),
 * then a locale subfolder chosen from what exists. The locale falls back to zh-CN and is forced to
 * zh-CN on I19. Returns null when the final directory is missing or empty.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.brirevan.theme.ThemeConstant;
import com.brirevan.ultraframework.os.SystemProperties;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 桌面循环图片工具类
 */
public class LoopPictureUtil {

    private static final String TAG = "LoopPictureUtil";

    private static final String ROOT_DIR;

    static {
        StringBuilder builder = new StringBuilder();
        // ROOT_DIR ends in a slash, so subfolder names can be appended directly.
        builder.append(Environment.getRootDirectory());
        builder.append("/vendor/res/theme/loop_picture/");
        ROOT_DIR = builder.toString();
    }

    /**
     * 获取需要显示的图片对应的路径数组
     *
     * @return 要显示的图片的路径的数组
     */
    public static String[] getLoopPictureFiles(Context context) {
        String resDirPath = ROOT_DIR;
        if (DeviceInfo6.isModel("I18")) {
            if (isFrozenColor()) {
                resDirPath += "frozen/";
            } else if (isMouseColor()) {
                resDirPath += "mouse/";
            } else {
                resDirPath += "normal/";
            }
        }
        if (DeviceInfo6.isModel("I20") && WatchUtils.getColorLevel() == ThemeConstant.DefaultDial.I20_IRON_MAN.NUM) {
            resDirPath += "iron_man/";
        }

        String localeName = resolveLocaleDir(resDirPath);
        // resolveLocaleDir returns null when the model directory is missing or empty, and zh-CN is
        // used then as well.
        localeName = TextUtils.isEmpty(localeName)
                || DeviceInfo6.isModel("I19")
                ? "zh-CN" : localeName;
        resDirPath = resDirPath + localeName + "/";//追加上language-country子目录

        // Checked again because zh-CN is chosen as a fallback without checking that such a folder
        // exists.
        if (!isValidResDir(resDirPath)) {
            return null;
        }
        // Subdirectories are included too, in the order File.listFiles returns them, which is not
        // sorted.
        File loopPictureFiles[] = new File(resDirPath).listFiles();
        String filePaths[] = new String[loopPictureFiles.length];
        for (int i = 0; i < loopPictureFiles.length; ++i) {
            Logger.debug(TAG, "absolutepath =" + loopPictureFiles[i].getAbsolutePath());
            filePaths[i] = loopPictureFiles[i].getAbsolutePath();
        }
        return filePaths;
    }

    /**
     * 判断指定资源文件目录是否有效
     *
     * @param dirPath 资源文件路径
     * @return true：有效，false：无效
     */
    private static boolean isValidResDir(String dirPath) {
        File file = new File(dirPath);
        boolean resDirExists = file.exists();
        boolean resDirIsDirectory = file.isDirectory();
        String filePaths[] = file.list();
        Logger.debug(TAG, "dirPath:" + dirPath +
                "\tresDirExists: " + resDirExists +
                "\tresDirIsDirectory:" + resDirIsDirectory +
                "\tfilePaths:" + filePaths);
        return resDirExists && resDirIsDirectory && filePaths != null && filePaths.length != 0;
    }

    private static String resolveLocaleDir(String resDirPath) {
        if (!isValidResDir(resDirPath)) {
            Logger.debug(TAG, "没有轮播图资源");
            return null;
        }
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        Logger.debug(TAG, "language: " + language + " country " + country);
        List<String> fileNames = listFileNames(resDirPath);
        String result = matchLocaleDir(language, country, fileNames);
        Logger.debug(TAG, "result: " + result);
        return result;
    }

    private static List<String> listFileNames(String resDirPath) {
        File files[] = new File(resDirPath).listFiles();
        String fileNames[] = new String[files.length];
        for (int i = 0; i < files.length; ++i) {
            Logger.debug(TAG, "fileName =" + files[i].getName());
            fileNames[i] = files[i].getName();
        }
        return Arrays.asList(fileNames);
    }

    /**
     * Example: language "en" and country "US" look for "en-rUS", then "en", else "zh-CN". An empty
     * country makes both lookups use the language alone.
     */
    private static String matchLocaleDir(String language, String country, List<String> fileNames) {
        String local;
        if (!TextUtils.isEmpty(country)) {
            local = language + "-r" + country;
        } else {
            local = language;
        }
        Logger.debug(TAG, "local =" + local);
        if (fileNames.contains(local))
            return local;
        else if (fileNames.contains(language))
            return language;
        else
            return "zh-CN";
    }

    /* 通过系统属性判断是否为frozen配色 */
    private static boolean isFrozenColor() {
        // Both color checks read the same property with default 0, which matches neither 4 nor 5,
        // so I18 then uses the normal folder.
        return 4 == SystemProperties.getInt("ro.xtcwatch.color", 0);
    }

    /* 通过系统属性判断是否为mouse配色 */
    private static boolean isMouseColor() {
        return 5 == SystemProperties.getInt("ro.xtcwatch.color", 0);
    }

    /* 获取系统属性中的语言和国家 */
    private static String getSystemLocale() {
        return SystemProperties.get("persist.sys.locale", "");
    }
}
