/*
 * Theme-pack specialisation of ThemePresetLoader. loadThemePack hands a pack folder to
 * ThemePackConfigParser, but only when sourceName is non-empty and the folder exists.
 * getDefaultTheme prefers the first preset and otherwise reads a per-model, per-color string
 * resource. The static helpers build a new instance on every call, so they never reuse an earlier
 * instance's preset cache.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.themelib.common.themepack.ThemePackConfig;
import com.brirevan.utils.storage.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Preset list for theme packs. It reads JSON keys built on "themes_preset" from
 * DialConstants2.DialPaths.dialConfigJsonPath, then falls back to per-model array resources.
 */
public class ThemePackagePreset extends ThemePresetLoader {

    private static final String TAG = "ThemePackagePreset";
    public ThemePackagePreset() {
        super(TAG, DialConstants2.DialPaths.dialConfigJsonPath, "themes_preset");
    }

    public ThemePackConfig loadThemePack(String sourceName, String themePath) {
        ThemePackConfig themeConfig = null;
        // sourceName only gates the parse here; the folder is given by themePath.
        if (!TextUtils.isEmpty(sourceName)) { //sourceName不为空
            Logger.info(TAG, "themePath:" + themePath);
            if (FileUtils.isFileExists(themePath)) {
                themeConfig = ThemePackConfigParser.parseThemePack(themePath);
            } else {
                Logger.error(TAG, themePath + "目录不存在");
            }
        }
        return themeConfig;
    }

        @Override
    public String getDefaultTheme(Context context) {
        List<String> presets = getPresetThemes(context);
        // 首选预设列表中的第一个
        if (presets != null && !presets.isEmpty()) {
            // The resolved preset list, including any resource fallback, decides the default
            // before the string resource is tried.
            return presets.get(0);
        }

        // 若失败则粗暴的按照 sourceNameResID 去查找
        int color = SystemPropertyHelper.getInt("ro.xtcwatch.color", 0);
        String model = DeviceUtil.getModel();
        if (model != null && !TextUtils.isEmpty(model)) {
            String sourceNameResID = model.replaceAll("-", "_")
                    + context.getString(ChargeResourceIds.ChargeStringIds.theme_default) + color;
            Logger.debug(TAG, "getDefaultTheme sourceNameResID = " + sourceNameResID);
            String defaultThemes = "";
            try {
                int resID = context.getResources()
                        .getIdentifier(sourceNameResID, "string", context.getPackageName());
                defaultThemes = context.getString(resID);
            } catch (Exception e) {
                // An unknown name gives id 0, so getString throws; the error is logged and "" is
                // returned.
                Logger.error(TAG, "getSourceNameByResID:", e);
            }
            return defaultThemes;
        } else {
            return "";
        }
    }

    /**
     * 返回预置表盘列表<br/>
     * 该方法按照一定的优先级规则加载预置表盘
     * @deprecated 使用 getPresetThemes 替代
     */
    @Deprecated
    public static List<String> getLegacyPresetThemes(Context context) {
        // A new instance starts with an empty cache, so every call repeats the JSON and resource
        // lookups.
        return new ThemePackagePreset().getPresetThemes(context);
    }

    @Override
    public List<String> getPresetThemes(Context context) {
        return super.getPresetThemes(context);
    }

    /**
     * 从资源中加载预置表盘
     */
    public static List<String> loadPresetThemes(Context context) {
        return new ThemePackagePreset().loadThemesFromRes(context);
    }

    @Override
    protected List<String> loadThemesFromRes(Context context) {
        int color = SystemPropertyHelper.getInt("ro.xtcwatch.color", 0);
        String model = DeviceUtil.getModel();
        List<String> presets;
        if (!TextUtils.isEmpty(model)) {
            String sourceNameResId = model.replaceAll("-", "_")
                    + context.getString(ChargeResourceIds.ChargeStringIds.themes_preset)
                    + color;
            presets = loadThemeArray(sourceNameResId, context);
            if (!presets.isEmpty()) {
                return presets;
            }

            sourceNameResId = model.replaceAll("-", "_")
                    + context.getString(ChargeResourceIds.ChargeStringIds.themes_preset);
            presets = loadThemeArray(sourceNameResId, context);
            if (!presets.isEmpty()) {
                return presets;
            }
        }
        // Both lookups were empty or the model is unknown, so an empty list is returned and never
        // null.
        return new ArrayList<>(0);
    }

    /**
     * 通过资源名称找array资源id，若找不到则返回空列表
     */
    private static List<String> loadThemeArray(String resName, Context context) {
        String[] arrayResult;
        List<String> defaultThemes;
        try {
            int arrayResID = context.getResources()
                    .getIdentifier(resName, "array", context.getPackageName());
            arrayResult = context.getResources().getStringArray(arrayResID);
            // The list is fixed-size and backed by the resource array.
            defaultThemes = Arrays.asList(arrayResult);
            return defaultThemes;
        } catch (Exception e) {
            Logger.debug(TAG, "getSourceNameByResID:" + resName);
        }

        return new ArrayList<>();
    }

}
