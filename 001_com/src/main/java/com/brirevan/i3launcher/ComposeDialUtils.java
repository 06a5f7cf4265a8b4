/*
 * Builds the file paths used by compose and custom dials under external storage and reads a custom
 * dial's config.json into a NetComposeDial. Custom dial and root paths end with a slash, so file
 * names are appended directly. Element directories have no trailing slash, so their helpers add
 * "/". Image lookups prefer a .jpg file and fall back to the .png name.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Environment;

import com.brirevan.clockwidget.compose.bean.NetComposeDial;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.Locale;

public class ComposeDialUtils {

    public static final String LOG_TAG = "ComposeUtils";

    public static final String ACTION_EDIT_COMPOSE_DIAL = "com.brirevan.theme.action.edit_compose_dial";
    public static final String EXTRA_IS_USING = "IS_USING";
    public static final String EXTRA_DIAL_ID = "EXTRA_DIAL_ID";

    /**
     * These are the reason codes passed to ClockStatusPresenter.loadDialWithReason. The values are
     * not contiguous, and that class also passes 12 and 14, which are not listed here.
     */
    public interface DialChangeReason {
        // 初始化
        int INIT = 1;
        // 长按切换表盘
        int LONG_PRESS = 5;
        // 主题切换表盘
        int THEME_DIAL_CHANGE = 6;
        // 主题包切换表盘
        int THEME_PACK_CHANGE = 7;
        int SPECIAL_MODE_CHANGE = 11;
        int CUSTOM_RESTORE = 111;
        int COMPOSE_DIAL = 9;
        int DIY_CUSTOM_DIAL = 10;
    }

    public static String getComposeRootPath() {
        // The storage directory File is formatted through its toString. The result ends with "/".
        return String.format("%s/%s/", Environment.getExternalStorageDirectory(), "xtc/dial/compose");
    }

    public static String getCustomDialDir(int clockId) {
        // Locale.ROOT keeps %d in ASCII digits on any device locale. Example: clockId 42 gives
        // "<storage>/<compose path>/custom_dial/42/".
        return String.format(Locale.ROOT, "%s/%s/%d/",
                Environment.getExternalStorageDirectory(), "xtc/dial/compose/custom_dial", clockId);
    }

    public static String getCustomDialImagePath(int clockId, String imageName) {
        return getCustomDialDir(clockId) + toJpgName(imageName);
    }

    public static String getConfigJsonPath(int clockId) {
        return getCustomDialDir(clockId) + "config.json";
    }

    public static String getElementDir(String folderName, int elementId) {
        // There is no trailing slash here. Example: folder "hour", id 3 gives
        // ".../element/hour/3".
        return String.format(Locale.ROOT, "%s/%s/%s/%d",
                Environment.getExternalStorageDirectory(), "xtc/dial/compose/element", folderName, elementId);
    }

    public static String getElementFilePath(String dirName, int elementId, String elementFileName) {
        return getElementDir(dirName, elementId) + "/" + elementFileName;
    }

    public static String getElementPlPath(String dirName, int elementId) {
        // The .pl file is named after the folder. Example: ("hour", 3) gives
        // ".../element/hour/3/hour.pl".
        return getElementDir(dirName, elementId) +"/" +toPlName(dirName);
    }

    /**
     * 读取自定义表盘的配置描述文件
     */
    public static String readCustomDialConfig(int clockId) {
        return FileSizeUtils.readFileText(getConfigJsonPath(clockId));
    }

    /**
     * 将目录名解析为表盘id后加载表盘数据，解析失败返回null
     *
     * @param dirName   文件存放目录
     */
    public static NetComposeDial loadDialById(String dirName) {
        int clockId ;
        // The directory name must be a plain decimal int. "12a", or null (parseInt throws
        // NumberFormatException for null), is logged and gives null.
        try {
            clockId = Integer.parseInt(dirName);
        } catch (NumberFormatException e) {
            Logger.error(LOG_TAG, "loadDial:", e);
            return null;
        }
        return loadDial(clockId);
    }

    public static NetComposeDial loadDial(int clockId) {
        String config = readCustomDialConfig(clockId);
        return JSONUtil.fromJSON(config, NetComposeDial.class);
    }

    public static String toJpgName(String name) {
        return name + ".jpg";
    }

    public static String toPlName(String name) {
        return name + ".pl";
    }

    /**
     * Gives the same result as toJpgName.
     */
    public static String getJpgName(String name) {
        return name + ".jpg";
    }

    public static String toPngName(String name) {
        return name + ".png";
    }

    public static String getComposeRootDir() {
        return getComposeRootPath();
    }

    public static String getComposeJpgPath(String dirName) {
        return getComposeRootDir() + getJpgName(dirName);
    }

    public static String getComposePngPath(String dirName) {
        return getComposeRootDir() + toPngName(dirName);
    }

    public static String getComposeImagePath(String dirName) {
        // 首先尝试jpg文件名，不存在则尝试png文件名
        String imagePath = getComposeJpgPath(dirName);
        // The .png path is returned whenever the .jpg is missing, even if no .png exists, so
        // callers must still check that the file exists.
        if (!FileUtils.isFileExists(imagePath)) {
            imagePath = getComposePngPath(dirName);
        }
        return imagePath;
    }

    public static String getFileNameFromPath(String filePath) {
        int index = filePath.lastIndexOf("/");
        // index > 0 keeps a path whose only slash is at position 0. Example: "a/b.jpg" gives
        // "b.jpg", "/b.jpg" stays "/b.jpg", and a name with no slash is returned unchanged.
        if (index > 0) {
            filePath = filePath.substring(index + 1);
        }
        return filePath;
    }

    public static String getElementFile(String elementGroupType, int elementId, String file) {
        return getElementFilePath(elementGroupType, elementId, file);
    }

    public static String ensureOdexDir(Context context) {
        // This path is in app-private storage and ends with "/". It is created with parent
        // directories when absent and returned either way.
        String destDir = String.format("%s/%s/", context.getFilesDir().getPath(), "diyDial/odex");
        File file = new File(destDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return destDir;
    }
}
