/*
 * Deprecated static wrappers that create a new ChargePresetConfig on every call to get preset
 * names, the default preset, and that preset's loaded config. loadDefaultChargeConfig also stores
 * its result in the shared static currentChargeConfig, overwriting it with null when the preset
 * can't be read.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.themelib.common.charge.ChargeConfig;

import java.util.List;

/**
 * 充电特效预设帮助类
 *
 */
@Deprecated
public class ChargePresetHelper {

    public static final String chargeDirPath = ChargePresetConfig.chargeDirPath;
    public static final String effectStarTrack = "star_track";
    public static final String effectConan = "conan";
    public static final String effectSuperPlanet = "superPlanet";
    public static final String effectLightMirror = "lightMirror";
    public static final String effectFlowerShadow = "flowerShadow";
    public static final String chargeConfigJsonPath = chargeDirPath + "chargeConfig.json";
    /**
     * Set by loadDefaultChargeConfig to the last config it loaded, or to null.
     */
    public static ChargeConfig currentChargeConfig;
    private static final String logTag = "ChargePreset";

    @Deprecated
    public static String getDefaultChargeName(Context context) {
        // A fresh loader per call means its preset cache is never reused between calls.
        ChargePresetConfig presetConfig = new ChargePresetConfig();
        return presetConfig.getDefaultTheme(context);
    }

    @Deprecated
    public static ChargeConfig loadDefaultChargeConfig(Context context) {
        try {
            ChargePresetConfig presetConfig = new ChargePresetConfig();
            String chargeDefaultTheme = presetConfig.getDefaultTheme(context);
            if (TextUtils.isEmpty(chargeDefaultTheme)) {
                List<String> presetThemes = getChargePresetNames(context);
                if (presetThemes != null && !presetThemes.isEmpty()) {
                    chargeDefaultTheme = presetThemes.get(0);
                }
            }
            // An empty name makes readPresetsFromJson return null, which is then stored and
            // returned.
            currentChargeConfig = presetConfig.readPresetsFromJson(chargeDefaultTheme);
            return currentChargeConfig;
        } catch (Exception e) {
            Logger.info(logTag, "e:" + e);
        }

        return null;
    }

    @Deprecated
    public static List<String> getChargePresetNames(Context context) {
        ChargePresetConfig presetConfig = new ChargePresetConfig();
        return presetConfig.getPresetThemes(context);
    }
}
