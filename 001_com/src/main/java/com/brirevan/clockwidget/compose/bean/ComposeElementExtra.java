/*
 * Mutable holder for an element's preview style, run mode and plugin config string. A new instance
 * starts in PREVIEW mode with no style set.
 */
package com.brirevan.clockwidget.compose.bean;

/**
 * description：Element的extra信息
 */

public class ComposeElementExtra {

    /**
     * runMode is a plain int, so setRunMode stores any value given, not only these three.
     */
    public interface RunMode {
        int SHOW = 0;
        int EDIT = 1;
        int PREVIEW = 2;
    }

    public static final int DEFAULT_STYLE = -1;

    private int previewStyle = DEFAULT_STYLE;

    private int runMode = RunMode.PREVIEW;

    /**
     * 插件自定义配置信息
     */
    private String configInfo;

    public int getPreviewStyle() {
        return previewStyle;
    }

    public void setPreviewStyle(int previewStyle) {
        this.previewStyle = previewStyle;
    }

    public int getRunMode() {
        return runMode;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    public String getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    /**
     * True only once a style other than -1 has been set. A new instance, or one set back to
     * DEFAULT_STYLE, is not valid.
     */
    public boolean valid() {
        return previewStyle != DEFAULT_STYLE;
    }

    @Override
    public String toString() {
        return "ComposeElementExtra{" +
                "previewStyle=" + previewStyle +
                ", runMode=" + runMode +
                ", configInfo='" + configInfo + '\'' +
                '}';
    }
}
