/*
 * Builds icon-apply configurations for icon packs stored under the system vendor theme directory
 * and passes them to the common icon loader, so each pack is located by its folder name and drawn
 * in normal overlay mode.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class BuiltInThirdIcon extends CommonIcon {
    /**
     * Each pack folder is resolved under this path; for example, pack name "p" gives the folder p
     * inside this directory.
     */
    static final String BUILT_IN_ICON_DIR = Environment.getRootDirectory() + "/vendor/res/theme/icon/";

    public BuiltInThirdIcon(Context context, String packName) {
        super(context, buildConfig(context, packName));
    }

    public BuiltInThirdIcon(Context context, IconApplyConfig config) {
        super(context, config);
    }

    public BuiltInThirdIcon(Context context, String packname, int size) {
        super(context, buildConfigWithSize(context, packname, size));
    }

    public static IconApplyConfig buildConfig(Context context, String packname) {
        float iconSize = context.getResources().getDimension(ResourceIds10.DimenRes.build_in_third_icon_size);
        IconApplyConfig config = new IconApplyConfig();
        config.setSourceName(packname);
        config.setIconPx(iconSize);
        config.setThemePath(new File(BUILT_IN_ICON_DIR, packname).getAbsolutePath());
        config.setConvertType(IconApplyConfig.ConvertTypes.CONVERT_NORMAL);
        return config;
    }

    public static IconApplyConfig buildConfigWithSize(Context context, String packname, int size) {
        IconApplyConfig iconApplyConfig = buildConfig(context, packname);
        // Overrides only the pixel size, reading it from the dimension resource id passed as size;
        // every other field from buildConfig is kept.
        iconApplyConfig.setIconPx(context.getResources().getDimensionPixelSize(size));
        return iconApplyConfig;
    }
}
