/*
 * Builds paths to preset icon files and to a per-model config under the system root's vendor theme
 * directory, and reads that config as UTF-8 text. It also decodes icons by package name and forms
 * a language-country tag for choosing locale entries. Three logging steps share the logged array,
 * so each one logs only the first value it sees in the process.
 */
package com.brirevan.i3launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.brirevan.utils.storage.FileUtils;

/**
 * preset icon 相关工具类.
 */
public class PresetIconUtilities {
    /** config 路径  */
    public static final String CONFIG_DIR = Environment.getRootDirectory() + "/vendor/res/theme/presetIcon/config/";
    /** icon 路径  */
    public static final String ICON_DIR = Environment.getRootDirectory() + "/vendor/res/theme/presetIcon/icon/";

    /** 后缀为 .png  */
    public static final String PNG_SUFFIX = ".png";
    /** 后缀为 _config.json  */
    public static final String CONFIG_SUFFIX = "_config.json";

    /** 可配置的地区  */
    public interface LocaleCodes {
        String ZH_CN = "zh-CN";

        String ZH_TW = "zh-TW";

        String ZH_HK = "zh-HK";

        String ZH = "zh";

        String DEFAULT = "default";

    }

    /**
     * 内型文件 路径是 /data/etc/appchannel/preApp
     */
    public static final String PRE_APP_PATH = "/data/etc/appchannel/preApp";

    private static final String TAG = "PresetIconUtilities";

    /**
     * Holds one flag per log site, indexed by the three constants below; a flag is set before
     * logging and never reset.
     */
    private static final boolean[] logged = {false, false, false};
    private static final int MODEL_LOG_INDEX = 0;
    private static final int STRING_LOG_INDEX = 1;
    private static final int LOCALE_LOG_INDEX = 2;

    /**
     * 获取手表内型，然后将 - 替换为 _
     * 最后获取 config json 配置文件的完整路径
     *
     * @return config json 配置文件的完整路径
     */
    public static String getConfigPath() {
        // 获取 手表内型 替换 -
        String model = DeviceUtil.getInnerModel().replace("-", "_");

        if (!logged[MODEL_LOG_INDEX]) {
            logged[MODEL_LOG_INDEX] = true;
            Logger.info(TAG, "the inner model is " + model);
        }

        // Example: an inner model "AB-10" yields CONFIG_DIR + "AB_10_config.json".
        return CONFIG_DIR + model + CONFIG_SUFFIX;
    }

    /**
     * 读取 PreConfig Json 配置文件
     *
     * @param jsonFilePath 配置文件路径
     * @return 配置文件中的 json 字符串
     */
    public static String readConfigFile(String jsonFilePath) {
        String presetIconString = FileUtils.readFile2String(jsonFilePath, "UTF-8");
        if (!logged[STRING_LOG_INDEX]) {
            logged[STRING_LOG_INDEX] = true;
            Logger.info(TAG, "the presetIconString is " + presetIconString);
        }
        return presetIconString;
    }

    public static Bitmap loadPresetIcon(String pkg) {
        String path = ICON_DIR + pkg + PNG_SUFFIX;
        // Returns whatever BitmapFactory yields, which is null when the file is missing or cannot
        // be decoded.
        return BitmapFactory.decodeFile(path);
    }


    /**
     * 返回当前区域 local
     *
     * @return local
     */
    public static String getLocaleTag() {
        String local = java.util.Locale.getDefault().getLanguage();
        String c = java.util.Locale.getDefault().getCountry();
        // Example: language "zh" with country "CN" gives "zh-CN", matching a LocaleCodes value; an
        // empty country leaves just "zh".
        if (!TextUtils.isEmpty(c)) {
            local = local + "-" + c;
        }
        if (!logged[LOCALE_LOG_INDEX]) {
            logged[LOCALE_LOG_INDEX] = true;
            Logger.debug(TAG, "local =" + local);
        }
        return local;
    }
}
