package com.brirevan.clockwidget.compose.bean;

import java.util.List;

/**
 * 组合表盘的配置 (the compose-dial JSON stored beside the dial): 预览图名、diy类型和元素列表
 */
public class NetComposeDial {
    private String preview;
    private int diyType;
    private List<ThemeAssemblyElement> elementList;

    public String getPreview() {
        return preview;
    }

    public int getDiyType() {
        return diyType;
    }

    public List<ThemeAssemblyElement> getElementList() {
        return elementList;
    }

    @Override
    public String toString() {
        return "NetComposeDial{" +
                "preview='" + preview + '\'' +
                ", diyType=" + diyType +
                ", elementList=" + elementList +
                '}';
    }
}
