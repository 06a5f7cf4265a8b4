/*
 * Picks the built-in AOD style for this device and loads its config.json from under
 * AodConstants2.aodDir. loadDefaultAodConfig tries three sources for the style name in turn: a
 * per-model, per-color string resource, then the first entry of a per-model array resource, then
 * the first entry of the generic "aod_default" array. The parsed config is kept in the static
 * currentAodConfig together with its source folder. Both name-list getters share the static
 * cachedAodNames, so whichever one fills it first decides what the other returns later.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.themelib.common.aod.AodConfig;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AodPreset {

    private static final String TAG = "XtcAodPreset";

    /**
     * Assigned by loadDefaultAodConfig only when the chosen style's config.json exists; it is the
     * same object that method returns.
     */
    public static AodConfig currentAodConfig = null;

    /**
     * Shared by getDefaultAodNames and getDefaultAodNamesFromRes; null means neither has run yet.
     * An empty list stored here stops getDefaultAodNames from retrying, but
     * getDefaultAodNamesFromRes still looks again.
     */
    private static List<String> cachedAodNames;

    /**
     * 加载并设置默认AOD样式
     */
    public static AodConfig loadDefaultAodConfig(Context context) {
        AodConfig defaultAodConfig = null;

        try {
            // The string resource keyed by model and color wins; the array lookups below run only
            // when it gives an empty name.
            String defaultAodSourceName = getDefaultAodSourceName(context);
            Logger.info(TAG, "defaultAodSourceName1 -> " + defaultAodSourceName);
            if (TextUtils.isEmpty(defaultAodSourceName)) {
                List<String> defaultAodNames = getDefaultAodNames(context);
                if (defaultAodNames != null && defaultAodNames.size() > 0) {
                    // Only the first entry of the list is used as the style name.
                    defaultAodSourceName = defaultAodNames.get(0);
                }
            }

            Logger.info(TAG, "defaultAodSourceName2 -> " + defaultAodSourceName);
            if (TextUtils.isEmpty(defaultAodSourceName)) {
                List<String> defaultAodNames = getDefaultAodNamesFromRes(context);
                if (defaultAodNames != null && defaultAodNames.size() > 0) {
                    defaultAodSourceName = defaultAodNames.get(0);
                }
            }

            Logger.info(TAG, "defaultAodSourceName3 -> " + defaultAodSourceName);
            // The name is appended to aodDir with no separator added between them.
            File configFile = new File(AodConstants2.aodDir
                    + defaultAodSourceName, "config.json");
            if (configFile.exists()) {
                String defaultAodConfigStr = FileUtils
                        .readFile2String(configFile, "UTF-8");
                Logger.info(TAG, "默认AOD配置:" + defaultAodConfigStr);
                defaultAodConfig = JSONUtil.fromJSON(defaultAodConfigStr, AodConfig.class);

                // currentAodConfig and the returned value are the same object, so setting the
                // source path here also changes the caller's copy.
                currentAodConfig = defaultAodConfig;
                currentAodConfig.setSourcePath(AodConstants2.aodDir + defaultAodSourceName);
            }
        } catch (Exception e) {
            // A missing resource, an unreadable file or a failed parse all end here, and null is
            // returned.
            Logger.info(TAG, "loadDefaultAodConfig failed: " + e);
        }

        return defaultAodConfig;
    }

    /**
     * 获取默认的AOD样式资源ID集合
     */
    public static List<String> getDefaultAodNames(Context context) {
        if (cachedAodNames != null) {
            return cachedAodNames;
        }

        String model = DeviceUtil.getModel();
        if (model != null && !TextUtils.isEmpty(model)) {
            // Hyphens in the model become underscores, so "X1-2" gives "X1_2", and the text of the
            // aod_default string resource is appended to form the array resource name.
            String sourceNameRes = model.replaceAll("-", "_")
                    + context.getString(ChargeResourceIds.ChargeStringIds.aod_default);
            Logger.info(TAG, "getDefaultExcludeColor sourceNameRes -> " + sourceNameRes);
            List<String> defaultSourceNames = loadArrayByName(sourceNameRes, context);
            // loadArrayByName never returns null, so only emptiness needs checking.
            if (!defaultSourceNames.isEmpty()) {
                cachedAodNames = defaultSourceNames;
                return cachedAodNames;
            }
        }
        // An empty result is cached as well, so later calls skip the resource lookup.
        cachedAodNames = new ArrayList<>();
        
        return cachedAodNames;
    }

    /**
     * 获取默认的AOD样式资源ID集合
     */
    public static List<String> getDefaultAodNamesFromRes(Context context) {
        // Unlike getDefaultAodNames, an empty cached list does not short-circuit here.
        if (cachedAodNames != null && !cachedAodNames.isEmpty()) {
            return cachedAodNames;
        }

        // This uses the fixed resource name with no model prefix.
        List<String> defaultAodNames = loadArrayByName("aod_default", context);
        if (!defaultAodNames.isEmpty()) {
            cachedAodNames = defaultAodNames;
            return cachedAodNames;
        }
        cachedAodNames = new ArrayList<>();
        
        return cachedAodNames;
    }

    private static List<String> loadArrayByName(String sourceNameResID, Context context) {
        String[] arrayResult;
        List<String> defaultAodNames;
        try {
            // getIdentifier returns 0 when no array has that name, and getStringArray(0) then
            // throws, which leads to the empty list below.
            int resID = context.getResources()
                    .getIdentifier(sourceNameResID, "array", context.getPackageName());
            arrayResult = context.getResources().getStringArray(resID);
            // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add to
            // or remove from it.
            defaultAodNames = Arrays.asList(arrayResult);
            return defaultAodNames;
        } catch (Exception e) {
            Logger.debug(TAG, "getSourceNameByResID:" + sourceNameResID);
        }

        return new ArrayList<>();
    }

    public static String getDefaultAodSourceName(Context context) {
        // With no color property this is 0, and the digits are appended as they are (color 3 adds
        // "3").
        int color = SystemPropertyHelper.getInt("ro.xtcwatch.color", 0);
        String model = DeviceUtil.getModel();

        if (model != null && !TextUtils.isEmpty(model)) {
            String sourceNameResID = model.replaceAll("-", "_")
                    + context.getString(ChargeResourceIds.ChargeStringIds.aod_preset) + color;
            Logger.debug(TAG, "getDefaultAod sourceNameResID = " + sourceNameResID);
            String defaultAodPresetsByColor;

            try {
                int resID = context.getResources()
                        .getIdentifier(sourceNameResID, "string", context.getPackageName());
                // An unknown name makes the id 0, so getString throws, the exception is silently
                // dropped, and "" is returned.
                defaultAodPresetsByColor = context.getString(resID);
                return defaultAodPresetsByColor;
            } catch (Exception e) {
            }

        }

        return "";
    }
}
