/*
 * Holds the two water-state file paths. Subclasses set them in their constructors, and callers
 * read them through the getters.
 */
package com.brirevan.i3launcher;

/**
 * Desc: 防水检测文件路径
 */
public abstract class WaterStatePaths {

    /**
     * Null until a subclass constructor sets it.
     */
    private String waterStatePath;
    private String pdWaterStatePath;

    public String getWaterStatePath() {
        return waterStatePath;
    }

    public void setWaterStatePath(String waterStatePath) {
        this.waterStatePath = waterStatePath;
    }

    public String getPdWaterStatePath() {
        return pdWaterStatePath;
    }

    public void setPdWaterStatePath(String pdWaterStatePath) {
        this.pdWaterStatePath = pdWaterStatePath;
    }
}
