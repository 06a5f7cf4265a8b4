/*
 * Builds a ThemePackConfig from a theme pack folder. It reads the root config.json, requires a
 * name and a sourceName, and records the folder. Then each loader reads the config.json in its own
 * subfolder (dial, icons, background, launcherTheme, charge, aod), fills blank names from the
 * pack, adds absolute paths into that subfolder, and stores the result on the pack as a JSON
 * string. A missing or unparsable sub-config leaves only that part unset and does not fail the
 * whole pack. The loaders read only the pack's folder, name, sourceName and nameCompat, so they do
 * not depend on each other's output.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import com.brirevan.themelib.common.aod.AodConfig;
import com.brirevan.themelib.common.background.BackgroundConfig;
import com.brirevan.themelib.common.charge.ChargeConfig;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.themelib.common.icon.IconConfig;
import com.brirevan.themelib.common.launcherTheme.LauncherThemeConfig;
import com.brirevan.themelib.common.themepack.ThemePackConfig;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;

public class ThemePackConfigParser {

    public static final String DIAL_DIR = "dial";
    public static final String CHARGE_DIR = "charge";
    public static final String ICONS_DIR = "icons";
    public static final String LAUNCHER_THEME_DIR = "launcherTheme";
    public static final String BACKGROUND_DIR = "background";
    public static final String ENCODING_UTF8 = "UTF-8";
    private static final String TAG = "ThemePackageCheckUtil";
    private static final String AOD_DIR = "aod";

    public static final String PREVIEW_DIR = "preview";
    public static final String TURN_DIR = "turn";
    public static final String CONFIG_FILE_NAME = "config.json";


    /**
     * Returns null when the root config is missing or unparsable, when name or sourceName is
     * empty, or when the folder cannot be listed.
     */
    public static ThemePackConfig parseThemePack(String themePackPath) {
        File xtcConfig = new File(themePackPath, CONFIG_FILE_NAME);
        ThemePackConfig pack = null;
        if (FileUtils.isFileExists(xtcConfig)) {
            String json = FileUtils.readFile2String(xtcConfig, ENCODING_UTF8);
            pack = JSONUtil.fromJSON(json, ThemePackConfig.class);
        }

        if (pack == null ||
                TextUtils.isEmpty(pack.getName()) || TextUtils.isEmpty(pack.getSourceName())) {
            Logger.warning(TAG, "主题包主配置异常");
            return null;
        }

        // Every loader builds its subfolder path from this value, so it must be set before they
        // run.
        pack.setThemePackDir(themePackPath);

        // listFiles returns null when the path is not a directory or cannot be read.
        if (new File(themePackPath).listFiles() == null) {
            Logger.debug(TAG, "nothing inside folder : " + themePackPath);
            return null;
        }

        loadDialConfig(pack);
        loadIconConfig(pack);
        loadBackgroundConfig(pack);
        loadLauncherThemeConfig(pack);
        loadChargeConfig(pack);
        loadAodConfig(pack);

        Logger.debug(TAG, "解析后总配置 themePackConfig: " + pack);
        return pack;
    }

    private static void loadIconConfig(ThemePackConfig pack) {
        File dir = new File(pack.getThemePackDir(), ICONS_DIR);
        File config = new File(dir, CONFIG_FILE_NAME);

        IconConfig iconConfig;
        if (dir.exists() && config.exists()) {
            String iconjson = FileUtils.readFile2String(config, ENCODING_UTF8);
            Logger.info(TAG, "图标配置:" + iconjson);
            iconConfig = JSONUtil.fromJSON(iconjson, IconConfig.class);

            if (iconConfig == null) {
                Logger.warning(TAG, "图标配置异常");
                return;
            }

            if (TextUtils.isEmpty(iconConfig.getIconName())) {
                // Blank names inherit the pack's name and sourceName.
                iconConfig.setIconName(pack.getName());
            }

            if (TextUtils.isEmpty(iconConfig.getSourceName())) {
                iconConfig.setSourceName(pack.getSourceName());
            }

            iconConfig.setThemePath(dir.getAbsolutePath());
            // The pack stores the config as a JSON string, not as an object.
            pack.setIconConfig(JSONUtil.toJSON(iconConfig));
        } else {
            Logger.info(TAG, "未配置图标");
        }
    }

    private static void loadLauncherThemeConfig(ThemePackConfig pack) {
        File dir = new File(pack.getThemePackDir(), LAUNCHER_THEME_DIR);
        File config = new File(dir, CONFIG_FILE_NAME);

        LauncherThemeConfig launcherThemeConfig;
        if (dir.exists() && config.exists()) {
            String iconjson = FileUtils.readFile2String(config, ENCODING_UTF8);
            launcherThemeConfig = JSONUtil.fromJSON(iconjson, LauncherThemeConfig.class);

            if (launcherThemeConfig == null) {
                Logger.warning(TAG, "桌面样式配置异常");
                return;
            }

            launcherThemeConfig.setPath(dir.getAbsolutePath());
            pack.setLauncherThemeConfig(JSONUtil.toJSON(launcherThemeConfig));
        } else {
            Logger.info(TAG, "未配置桌面样式");
        }
    }

    private static void loadChargeConfig(ThemePackConfig pack) {
        File dir = new File(pack.getThemePackDir(), CHARGE_DIR);
        File config = new File(dir, CONFIG_FILE_NAME);
        ChargeConfig chargeConfig;
        if (dir.exists() && config.exists()) {
            String chargeJson = FileUtils.readFile2String(config, ENCODING_UTF8);
            Logger.info(TAG, "充电特效配置:" + chargeJson);
            chargeConfig = JSONUtil.fromJSON(chargeJson, ChargeConfig.class);

            if (chargeConfig == null) {
                Logger.warning(TAG, "充电特效配置异常");
                return;
            }

            // Defaults must be filled before the lines below, because the sound and animation
            // names copy chargeName and sourceName.
            if (TextUtils.isEmpty(chargeConfig.getChargeName())) {
                chargeConfig.setChargeName(pack.getName());
            }

            if (TextUtils.isEmpty(chargeConfig.getChargeNameCompat())) {
                chargeConfig.setChargeNameCompat(pack.getNameCompat());
            }

            if (TextUtils.isEmpty(chargeConfig.getSourceName())) {
                chargeConfig.setSourceName(pack.getSourceName());
            }

            chargeConfig.setSoundName(chargeConfig.getChargeName());
            chargeConfig.setSoundSourceName(chargeConfig.getSourceName());
            // These paths point at fixed file names in the charge folder and are set whether or
            // not those files exist.
            chargeConfig.setOpenSoundPath(new File(dir, "open.mp3").getAbsolutePath());
            chargeConfig.setCloseSoundPath(new File(dir, "close.mp3").getAbsolutePath());
            chargeConfig.setAnimName(chargeConfig.getChargeName());
            chargeConfig.setAnimPath(new File(dir, "anim.mp4").getAbsolutePath());
            chargeConfig.setAnimSourceName(chargeConfig.getSourceName());

            pack.setChargeConfig(JSONUtil.toJSON(chargeConfig));
        } else {
            Logger.info(TAG, "未配置充电特效");
        }
    }

    private static void loadAodConfig(ThemePackConfig pack) {
        File dir = new File(pack.getThemePackDir(), AOD_DIR);
        File config = new File(dir, CONFIG_FILE_NAME);

        AodConfig aodConfig;
        if (dir.exists() && config.exists()) {
            Logger.info(TAG, "ThemPack aod dir = " + dir);
            String aodjson = FileUtils.readFile2String(config, ENCODING_UTF8);
            Logger.info(TAG, "AOD样式配置:" + aodjson);
            aodConfig = JSONUtil.fromJSON(aodjson, AodConfig.class);

            if (aodConfig == null) {
                Logger.warning(TAG, "AOD样式配置异常");
                return;
            }

            // The AOD config gets no name defaults, only its folder path.
            aodConfig.setSourcePath(dir.getAbsolutePath());
            pack.setAodConfig(JSONUtil.toJSON(aodConfig));
        } else {
            Logger.info(TAG, "未配置AOD样式");
        }
    }

    private static void loadBackgroundConfig(ThemePackConfig pack) {
        File dir = new File(pack.getThemePackDir(), BACKGROUND_DIR);
        File config = new File(dir, CONFIG_FILE_NAME);
        // For background the folder alone is enough; config.json is optional.
        if(!dir.exists()) {
            Logger.info(TAG, "未配置背景");
            return;
        }

        BackgroundConfig bgConfig = null;
        if(config.exists()) {
            bgConfig = JSONUtil.fromJSON(FileUtils.readFile2String(config,
                    ENCODING_UTF8), BackgroundConfig.class);
        }
        if(bgConfig == null) {
            // A missing or unparsable background config falls back to an empty BackgroundConfig
            // that the defaults below then fill.
            bgConfig = new BackgroundConfig();
        }

        if(TextUtils.isEmpty(bgConfig.getName())) {
            bgConfig.setName(pack.getName());
        }

        if(TextUtils.isEmpty(bgConfig.getSourceName())) {
            bgConfig.setSourceName(pack.getSourceName());
        }

        // The picture path is fixed and is not checked for existence.
        bgConfig.setPicPath(new File(dir, "app_fragment_background.png").getAbsolutePath());
        pack.setBgConfig(JSONUtil.toJSON(bgConfig));
    }

    private static void loadDialConfig(ThemePackConfig pack) {
        File dir = new File(pack.getThemePackDir(), DIAL_DIR);
        File config = new File(dir, CONFIG_FILE_NAME);

        DialConfig dialConfig;
        if (dir.exists() && config.exists()) {
            String dialJson = FileUtils.readFile2String(config, ENCODING_UTF8);
            dialConfig = JSONUtil.fromJSON(dialJson, DialConfig.class);

            if (dialConfig == null) {
                Logger.warning(TAG, "表盘配置异常");
                return;
            }

            if (TextUtils.isEmpty(dialConfig.getDialName())) {
                dialConfig.setDialName(pack.getName());
            }

            if (TextUtils.isEmpty(dialConfig.getSourceName())) {
                dialConfig.setSourceName(pack.getSourceName());
            }

            // The dial config records its own folder, which lets its assets be found later.
            dialConfig.setDialDir(dir.getAbsolutePath());
            pack.setDialConfig(JSONUtil.toJSON(dialConfig));
        } else {
            Logger.info(TAG, "未配置表盘");
        }
    }
}
