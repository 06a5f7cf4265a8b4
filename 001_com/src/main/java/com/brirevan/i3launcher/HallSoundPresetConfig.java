/*
 * Preset loader whose config file path is system/media/hall/data/sounds/hallSoundConfig.json.
 * loadThemesFromRes contributes an empty list, and the default is the first name getPresetThemes
 * returns, or "" when it returns none.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 霍尔声音预设配置加载类
 *
 */
public class HallSoundPresetConfig extends ThemePresetLoader {
    private static final String logTag = "HallSoundPresetConfig";
    private static final String soundsDir = "system/media/hall/data/sounds";
    private static final String configFileName = "hallSoundConfig.json";

    public HallSoundPresetConfig() {
        super(logTag, soundsDir + File.separator + configFileName, "hall_sound_preset");
    }

    @Override
    public String getDefaultTheme(Context ctx) {
        List<String> presetThemes = getPresetThemes(ctx);
        if (presetThemes != null && !presetThemes.isEmpty()) {
            return presetThemes.get(0);
        }
        return "";
    }

    @Override
    public List<String> getPresetThemes(Context ctx) {
        return super.getPresetThemes(ctx);
    }

    @Override
    protected List<String> loadThemesFromRes(Context ctx) {
        // A new empty list on each call, so nothing is cached here, unlike ChargePresetConfig.
        return new ArrayList<String>(0);
    }
}
