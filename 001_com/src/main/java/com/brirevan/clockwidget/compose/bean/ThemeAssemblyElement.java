package com.brirevan.clockwidget.compose.bean;

/**
 * 组合表盘的一个元素：类型、所属组件与版本、位置尺寸、缩略图和附加数据 (from the compose-dial JSON)
 */
public class ThemeAssemblyElement {
    private int type;
    private String component;
    private int versionCode;
    private int x;
    private int y;
    private int width;
    private int height;
    private String thumbnailUrl;
    private String extra;

    public int getType() {
        return type;
    }

    public String getComponent() {
        return component;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getExtra() {
        return extra;
    }
}
