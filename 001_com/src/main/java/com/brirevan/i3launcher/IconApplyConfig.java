/*
 * Holds what one icon pack needs when it is applied: source and icon names, pixel size, label
 * color, conversion mode and pack directory. The icon classes fill it through setters, and the
 * CommonIcon constructor reads it. toString renders the fields as JSON-like text for logs.
 */
package com.brirevan.i3launcher;

/**
 * <p>图标配置信息</p>
 *
 */
public class IconApplyConfig {

    /**
     * These are plain int values that are not checked here; CommonIcon draws any unlisted value
     * the same way as CONVERT_NORMAL.
     */
    public interface ConvertTypes {

        /**
         * 在原图标上叠加覆盖图
         */
        int CONVERT_NORMAL = 0;

        /**
         * 用覆盖图裁剪原图标
         */
        int CONVERT_CLIP = 1;

        /**
         * 用裁剪图裁剪原图标后叠加覆盖图
         */
        int CONVERT_MASK = 2;

    }

    /**
     * 图标名字
     */
    private String iconName;
    /**
     * 图标来源名称
     */
    private String sourceName;
    /**
     * 图标大小,px像素值
     */
    private float iconPx;
    /**
     * 文字颜色值，-1表示未指定
     */
    private int nameColor = -1;
    /**
     * 图标转换类型，见{@link ConvertTypes}
     */
    private int convertType;
    /**
     * 图标资源目录路径
     */
    private String themePath;

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public float getIconPx() {
        return iconPx;
    }

    /**
     * Zero means unset, and CommonIcon then uses the default item size dimension.
     */
    public void setIconPx(float iconPx) {
        this.iconPx = iconPx;
    }

    public int getNameColor() {
        return nameColor;
    }

    public void setNameColor(int nameColor) {
        this.nameColor = nameColor;
    }

    public int getConvertType() {
        return convertType;
    }

    public void setConvertType(int convertType) {
        this.convertType = convertType;
    }

    public String getThemePath() {
        return themePath;
    }

    public void setThemePath(String themePath) {
        this.themePath = themePath;
    }

    @Override
    public String toString() {
        // Strings are concatenated without escaping, and null fields print as the text null inside
        // quotes; for example, a null iconName gives "iconName":"null".
        return "{\"IconApplyConfig\":{\"iconName\":\"" + iconName + "\",\"sourceName\":\""
                + sourceName + "\",\"iconPx\":" + iconPx + ",\"nameColor\":" + nameColor
                + ",\"convertType\":" + convertType + ",\"themePath\":\"" + themePath + "\"}}";
    }
}
