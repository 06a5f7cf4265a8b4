package com.brirevan.themelib.common.background;

/**
 * 当前桌面背景配置：主题包名、资源名、背景图路径、是否取自图标包
 */
public class BackgroundConfig {

    /** 主题包名 */
    private String name;
    /** 资源名 */
    private String sourceName;
    /** 背景图路径 */
    private String picPath;
    /** 是否取自图标包 */
    private boolean fromIcon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public boolean isFromIcon() {
        return fromIcon;
    }

    public void setFromIcon(boolean fromIcon) {
        this.fromIcon = fromIcon;
    }
}
