/*
 * Resolves a preset theme list by trying JSON keys from the most specific suffix combination to
 * the least, and falls back to a subclass's resources. getPresetThemes caches results under the
 * current suffix string. resolvePresets walks the suffix levels recursively, and
 * readPresetsFromJson rereads the file for every key it tries. Subclasses supply the resource
 * fallback and the choice of default theme.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主题预设表
 *
 * 用于管理预置的主题列表；
 *
 * 该类初始化后，按照如下顺序读取预设列表
 * @see #suffixProviders
 *  0. ${presetArrayName}_${innerModel}_${watchColor}_${ostype}
 *  1. ${presetArrayName}_${innerModel}_${watchColor}_N
 *  2. ${presetArrayName}_${innerModel}_${watchColor}
 *  3. ${presetArrayName}_${innerModel}_N
 *  4. ${presetArrayName}_${innerModel}
 *  5. ${presetArrayName}_N
 *  6. ${presetArrayName}
 *
 * Json文件中每个键对应一个以逗号分隔的主题列表
 */

public abstract class ThemePresetLoader {

    protected final String tag;
    protected final String resourcePath;
    protected final String presetArrayName;

    public ThemePresetLoader(String tag, String resourcePath, String presetArrayName) {
        this.tag = tag;
        this.resourcePath = resourcePath;
        this.presetArrayName = presetArrayName;

        // Field initialisers run before the constructor body, so suffixProviders already exists
        // here even though it is declared below.
        initSuffixProviders();
    }

    /**
     * The list order sets the level order in resolvePresets: model, then watch color, then OS
     * type.
     */
    private final List<KeySuffixProvider> suffixProviders = new ArrayList<>();

    private void initSuffixProviders() {
        suffixProviders.add(new KeySuffixProvider() {
            @Override
            public String getSuffix() {
                return "_" + SystemPropertyHelper.getString("ro.product.innermodel", "IB");
            }
        });
        suffixProviders.add(new KeySuffixProvider() {
            @Override
            public String getSuffix() {
                return "_" + SystemPropertyHelper.getInt("ro.xtcwatch.color", 0);
            }
        });
        suffixProviders.add(new KeySuffixProvider() {
            @Override
            public String getSuffix() {
                return "_" + SystemPropertyHelper.getString("persist.sys.ostype", "primary");
            }
        });
    }

    private final Map<String, List<String>> presetCache = new HashMap<>();

    /**
     * 返回预设列表
     *
     * 如果配置文件中没有预设列表，则从资源中加载
     */
    public List<String> getPresetThemes(Context context) {
        // The list's toString calls each provider, so the key reflects the properties read now;
        // with all defaults it is "[_IB, _0, _primary]".
        String cacheKey = suffixProviders.toString();
        if (presetCache.containsKey(cacheKey)) {
            return presetCache.get(cacheKey);
        }

        List<String> presets = resolvePresets(0, presetArrayName);
        // null means no key at any level gave a non-empty list.
        if (presets == null) { //配置文件中未找到时从资源加载
            presets = loadThemesFromRes(context);
        }
        // The resource fallback is cached too, so the same property values never trigger the
        // lookup again.
        presetCache.put(cacheKey, presets);

        Logger.debug(tag, "getPresetThemes:getPresetThemesInRes: " + presets);
        return presets;
    }

    /**
     * proper for if...else if... ordering
     *
     * @param level 起始优先级
     * @param key 起始键
     * @return resource or null
     */
    private List<String> resolvePresets(int level, String key) {
        if (level >= suffixProviders.size()) {
            // This is the base case: only the key with every suffix appended is read here.
            return readPresetsFromJson(key);
        }

        // On the way back, each level tries its own key plus "_N" and then the bare key. Level 2
        // tries name_model_color_N and then name_model_color, and level 0 finally tries name_N and
        // then name.
        List<String> resolvedKey = resolvePresets(level + 1,
                key + suffixProviders.get(level).getSuffix());
        if (resolvedKey != null && !resolvedKey.isEmpty()) {
            return resolvedKey;
        }

        resolvedKey = readPresetsFromJson(key + "_N");
        if (resolvedKey != null && !resolvedKey.isEmpty()) {
            return resolvedKey;
        }

        resolvedKey = readPresetsFromJson(key);
        if (resolvedKey != null && !resolvedKey.isEmpty()) {
            return resolvedKey;
        }

        return null;
    }

    /**
     * The file is read in full for every key, so a complete miss reads it 7 times: 1 full key plus
     * 2 per level.
     */
    private List<String> readPresetsFromJson(String key) {
        try {
            File preset = new File(resourcePath);
            String result;
            if (preset.exists()) {
                String configJson = FileUtils.readFile2String(preset, ThemePackConfigParser.ENCODING_UTF8);
                // Any exception while reading, looking up or splitting ends in the null return
                // below.
                result = (String) JSONUtil.get(configJson, key);
                // The split does not trim, so "a, b" gives "a" and " b".
                List<String> list = Arrays.asList(result.split(","));
                if (list != null) {
                    Logger.debug(tag, "found resource: " + key);
                    return list;
                }
            } else {
                Logger.info(tag, "file not exist: ");
            }
        } catch (Exception e) {
            // 键不存在或读取失败时返回 null
        }

        return null;
    }

    /**
     * Used only when no JSON key matched.
     */
    protected abstract List<String> loadThemesFromRes(Context context);

    /**
     * Each subclass chooses its own default, for example from the resolved preset list.
     */
    public abstract String getDefaultTheme(Context context);

}
