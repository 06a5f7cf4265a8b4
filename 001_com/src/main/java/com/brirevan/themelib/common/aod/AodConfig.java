/*
 * Mutable holder for one AOD entry: an int layout type and four strings, each with a plain getter
 * and setter, and a toString that lists all five values.
 */
package com.brirevan.themelib.common.aod;

public class AodConfig {
    /**
     * Final field whose 0 seeds layoutType on each new object; the setters never change it.
     */
    private final int defaultLayoutType = 0;

    private int layoutType  = defaultLayoutType;
    /**
     * The strings start empty, not null, so a fresh object reads back "" until a setter passes
     * something else.
     */
    private String aodName        = "";
    private String sourceName     = "";
    private String preview        = "";
    private String sourcePath     = "";

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getAodName() {
        return aodName;
    }

    public void setAodName(String aodName) {
        this.aodName = aodName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    @Override
    public String toString() {
        return "AodConfig{" +
                "layoutType=" + layoutType +
                ", aodName='" + aodName + '\'' +
                ", sourceName='" + sourceName + '\'' +
                ", preview='" + preview + '\'' +
                ", sourcePath='" + sourcePath + '\'' +
                '}';
    }
}
