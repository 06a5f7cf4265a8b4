/*
 * Finds this device's charge effect presets and loads one preset's config.json into a
 * ChargeConfig. Preset names come from a string-array resource named after the device model and
 * the ro.xtcwatch.color property, and are cached per instance. getDefaultTheme takes the first
 * name from the inherited getPresetThemes. readPresetsFromJson maps a name to its folder under the
 * vendor charge directory and fills in absolute file paths.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.themelib.common.charge.ChargeConfig;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 充电特效预设配置加载类
 *
 */
public class ChargePresetConfig extends ThemePresetLoader {
    private static final String logTag = "ChargePresetConfig";
    public static final String chargeDirPath = ThemePaths.rootThemeDir + "charge/";
    private static final String chargeConfigPath = chargeDirPath + "chargeConfig.json";
    /**
     * Null until loadThemesFromRes first runs; afterwards it holds that result, possibly empty,
     * for this instance's lifetime.
     */
    private List<String> cachedPresetNames = null;

    public ChargePresetConfig() {
        super(logTag, chargeConfigPath, "charges_preset");
    }

    /**
     * Returns null for an empty name, a missing config.json, or any read or parse failure. A parse
     * that yields null also ends in null, because the setter calls throw and are caught. Example:
     * "conan" reads charge/conan/config.json and sets the apk path to charge/conan/conan.ch.
     */
    public ChargeConfig readPresetsFromJson(String defaultChargePresetName) {

        if (TextUtils.isEmpty(defaultChargePresetName)) {
            return null;
        }

        try {
            File chargeConfigFile = new File(chargeDirPath + defaultChargePresetName, "config.json");
            if (chargeConfigFile.exists()) {
                String chargeConfigJson = FileUtils.readFile2String(chargeConfigFile, "UTF-8");
                Logger.info(logTag, "默认充电特效配置:" + chargeConfigJson);
                ChargeConfig chargeConfig = JSONUtil.fromJSON(chargeConfigJson, ChargeConfig.class);
                chargeConfig.setAnimName(chargeConfig.getChargeName());
                chargeConfig.setSoundName(chargeConfig.getChargeName());
                chargeConfig.setSoundSourceName(chargeConfig.getSourceName());
                chargeConfig.setApkPath(new File(chargeDirPath + defaultChargePresetName, defaultChargePresetName + ".ch").getAbsolutePath());
                chargeConfig.setAnimPath(new File(chargeDirPath + defaultChargePresetName, "anim.mp4").getAbsolutePath());
                chargeConfig.setOpenSoundPath(new File(chargeDirPath + defaultChargePresetName, "open.mp3").getAbsolutePath());
                chargeConfig.setCloseSoundPath(new File(chargeDirPath + defaultChargePresetName, "close.mp3").getAbsolutePath());
                return chargeConfig;
            }
        } catch (Exception e) {
            Logger.info(logTag, "e:" + e);
        }

        return null;
    }

    @Override
    public String getDefaultTheme(Context context) {
        List<String> presetThemes = getPresetThemes(context);
        if (presetThemes != null && !presetThemes.isEmpty()) {
            return presetThemes.get(0);
        }
        return "";
    }

    @Override
    public List<String> getPresetThemes(Context context) {
        return super.getPresetThemes(context);
    }

    @Override
    protected List<String> loadThemesFromRes(Context ctx) {
        if (cachedPresetNames != null) {
            return cachedPresetNames;
        }

        // Color 0 is used when the property is unset. With model "ND-01" and color 3, the first
        // name tried is "ND_01" plus the charges_preset string plus "3", then the same name
        // without the digit.
        int color = SystemPropertyHelper.getInt("ro.xtcwatch.color", 0);
        String chip_id = DeviceInfo6.getModel();
        // An empty model caches an empty list, so later calls on this instance skip the lookup.
        if (chip_id == null || TextUtils.isEmpty(chip_id)) {
            cachedPresetNames = new ArrayList<>();
            return cachedPresetNames;
        }

        String resourceKey = chip_id.replaceAll("-", "_") + ctx.getString(ChargeResourceIds.ChargeStringIds.charges_preset);
        List<String> presets = getStringArrayByName(resourceKey + color, ctx);
        if (!presets.isEmpty()) {
            cachedPresetNames = presets;
        } else {
            presets = getStringArrayByName(resourceKey, ctx);
            if (!presets.isEmpty()) {
                cachedPresetNames = presets;
            } else {
                cachedPresetNames = new ArrayList<>();
            }
        }
        return cachedPresetNames;
    }

    private static List<String> getStringArrayByName(String name, Context ctx) {
        try {
            // getIdentifier returns 0 for an unknown name and getStringArray(0) throws, so the
            // catch yields an empty list, which triggers the fallback above.
            int resId = ctx.getResources().getIdentifier(name, "array", ctx.getPackageName());
            // Arrays.asList gives a fixed-size list, so the cached presets can't be added to or
            // removed from.
            return Arrays.asList(ctx.getResources().getStringArray(resId));
        } catch (Exception ignored) {
            Logger.debug(logTag, "getSourceNameByResID:" + name);
        }
        return new ArrayList<>();
    }


}
