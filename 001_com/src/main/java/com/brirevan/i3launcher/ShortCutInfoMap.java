package com.brirevan.i3launcher;

import android.content.res.Resources;

import java.util.Map;

/**
 * The maps are filled when the class loads, so ContextHolder2 must already hold the app context on
 * first access.
 */
public class ShortCutInfoMap {
    private static final Resources resources = ContextHolder2.getAppContext().getResources();

    private static final Map<Integer, String> nameByType = MapUtils.mapOf(
            2, resources.getString(R.string.ai_painting),
            3, resources.getString(R.string.weather),
            5, resources.getString(R.string.album_title),
            4, resources.getString(R.string.sport),
            7, resources.getString(R.string.quick_app_entry),
            6, resources.getString(R.string.alipay),
            8, resources.getString(R.string.iot_device),
            1, resources.getString(R.string.address_recommend)
    );

    /**
     * Types 1, 7 and 8 all resolve to the launcher's own package.
     */
    private static final Map<Integer, String> packageByType = MapUtils.mapOf(
            2, "com.brirevan.aipainting", 3, "com.brirevan.weather", 5, "com.brirevan.camera.app",
            4, "com.brirevan.sport", 7, "com.brirevan.i3launcher", 6, "com.eg.android.AlipayGphone",
            8, "com.brirevan.i3launcher", 1, "com.brirevan.i3launcher"
    );

    /**
     * Only types 2–6. Types 1, 7 and 8 share one package, and as a key that package could hold
     * only one of them.
     */
    public static final Map<String, Integer> typeByPackage = MapUtils.mapOf(
            "com.brirevan.aipainting", 2, "com.brirevan.weather", 3, "com.brirevan.camera.app", 5,
            "com.brirevan.sport", 4, "com.eg.android.AlipayGphone", 6
    );

    /**
     * Returns null for a type not in the map.
     */
    public static String getShortCutName(int type) {
        return nameByType.get(type);
    }

    public static String getShortCutPackage(int type) {
        return packageByType.get(type);
    }
}
