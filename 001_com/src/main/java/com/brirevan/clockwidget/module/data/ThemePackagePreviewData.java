/*
 * Preview item for a theme package, always tagged with type code 2, RESOURCE_TYPE_THEME_PACKAGE.
 * It holds the package's ThemePackConfig together with a DialConfig, plus the use time and source
 * name stored in inherited fields. Both configs have getters but no setters, so they keep the
 * values given to the constructor.
 */
package com.brirevan.clockwidget.module.data;

import com.brirevan.clockwidget.module.constants.PreviewConstants;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.themelib.common.themepack.ThemePackConfig;

/**
 * description ： 主题包预览实体。
 * <p>
 */

public class ThemePackagePreviewData extends AbstractPreviewData {

    /** 主题包配置信息 */
    private ThemePackConfig themePackConfig;
    /** 表盘配置信息 */
    private DialConfig dialConfig;

    public ThemePackagePreviewData(ThemePackConfig themePackConfig,
                                   DialConfig dialConfig, long useTime, String sourceName) {
        super(PreviewConstants.ResourceType.RESOURCE_TYPE_THEME_PACKAGE);
        this.themePackConfig = themePackConfig;
        this.dialConfig = dialConfig;
        this.useTime = useTime;
        this.sourceName = sourceName;
    }

    public ThemePackConfig getThemePackConfig() {
        return themePackConfig;
    }

    public DialConfig getDialConfig() {
        return dialConfig;
    }

    @Override
    public String toString() {
        // Prints useTime from the base class but not sourceName.
        return "ThemePackagePreviewData{" +
                "themePackConfig=" + themePackConfig +
                ", dialConfig=" + dialConfig +
                ", resourceType=" + resourceType +
                ", useTime=" + useTime +
                '}';
    }
}
