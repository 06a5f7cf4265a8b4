/*
 * Contract each theme-pack presenter implements, applying its part of a pack and reacting to a
 * picked style source.
 */
package com.brirevan.i3launcher;

import com.brirevan.themelib.common.themepack.ThemePackConfig;

public interface ThemePackListener {

    /**
     * 从主题包应用样式
     */
    void applyFromPack(ThemePackConfig themePackConfig, boolean isThemePackChange);

    /**
     * 检查点击的样式与主题包样式是否一致
     */
    void checkSourceName(String sourceName);
}
