/*
 * Describes one dial change: its start timestamp, source name, clock type, theme flag, load reason
 * and state, and four absolute timestamps for its completed steps. DialBehaviorUtils saves the
 * record as JSON and stamps each step with System.currentTimeMillis() through setKeyStepCostTime.
 * DialBehaviorEvent then turns the timestamps into per-step durations with getKeyStepCostTime. A
 * timestamp of 0 means the step was never recorded, and each duration is measured from the closest
 * earlier step that does have a timestamp.
 */
package com.brirevan.themelib.data.behavior.dial;

/**
 * 率先展示表盘所需要的数据以及表盘切换过程中的关键时间节点时间
 */
public class DialBehaviorData {
    /**
     * 切换开始的时间戳
     */
    private long startChangedTime;
    /**
     * 渲染原件的名字
     */
    private String sourceName;
    /**
     * These four fields hold absolute millisecond timestamps, not durations. setKeyStepCostTime
     * writes them and the getters subtract them. Each one stays 0 until its step is stamped.
     */
    private long clickToChangedTime;// 现象点选到发出广播时间
    private long themeChangeBusinessTime;// 由自己发出，到主题切换同步完成后的广播时间
    private long launcherChangeBusinessTime;// 由发出，到launcher切换同步完成后的广播时间
    private long wallpaperBusinessTime;// 由发出，到wallpaper切换同步完成后的广播时间

    /**
     * 加载原因
     */
    private int LoadReason = DialBehaviorConstants.LoadReason.UN_KNOW;
    /**
     * 电子表类型
     */
    private int clockType;
    /**
     * 是否是主题
     */
    private boolean isThemePackage;
    /**
     * 表盘是否成功加载，失败原因
     */
    private int loadedState = DialBehaviorConstants.LoadedState.UN_KNOW;

    /**
     * This constructor leaves every step timestamp at 0 and both reason and state at UN_KNOW.
     */
    public DialBehaviorData() {
    }

    /**
     * The step timestamps are taken from System.currentTimeMillis(), so startChangedTime must come
     * from the same clock or every duration is meaningless.
     */
    public DialBehaviorData(String sourceName, long startChangedTime, int loadReason, int clockType
            , boolean isThemePackage) {
        this.sourceName = sourceName;
        this.startChangedTime = startChangedTime;
        LoadReason = loadReason;
        this.clockType = clockType;
        this.isThemePackage = isThemePackage;
    }

    public int getClockType() {
        return clockType;
    }

    public boolean isThemePackage() {
        return isThemePackage;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public long getStartChangedTime() {
        return startChangedTime;
    }

    /**
     * 返回对应 key(节点) 的切换花费的时间
     */
    public long getKeyStepCostTime(String key) {
        // Example: start is 1000, click is 1200, theme is 0, launcher is 1900 and wallpaper is
        // 2300. Click costs 200. Theme costs 0 because it was never recorded. Launcher costs 900 -
        // 200 = 700, because theme falls back to click. Wallpaper costs 1300 - 900 = 400. An
        // unknown key returns 0.
        long stepCostTime = 0;
        if (DialBehaviorConstants.KeyStep.CLICK_TO_CHANGE_TIME.equals(key)) {
            if (clickToChangedTime != 0) {
                stepCostTime = clickToChangedTime - startChangedTime;
            }
        } else if (DialBehaviorConstants.KeyStep.THEME_CHANGE_BUSINESS_TIME.equals(key)) {
            if (themeChangeBusinessTime != 0) {
                stepCostTime = themeChangeBusinessTime - startChangedTime -
                        getLastKeyCompleteTime(DialBehaviorConstants.KeyStep.CLICK_TO_CHANGE_TIME);
            }
        } else if (DialBehaviorConstants.KeyStep.LAUNCHER_CHANGE_BUSINESS_TIME.equals(key)) {
            if (launcherChangeBusinessTime != 0) {
                stepCostTime = launcherChangeBusinessTime - startChangedTime -
                        getLastKeyCompleteTime(DialBehaviorConstants.KeyStep.THEME_CHANGE_BUSINESS_TIME);
            }
        } else if (DialBehaviorConstants.KeyStep.WALLPAPER_BUSINESS_TIME.equals(key)) {
            if (wallpaperBusinessTime != 0) {
                stepCostTime = wallpaperBusinessTime - startChangedTime -
                        getLastKeyCompleteTime(DialBehaviorConstants.KeyStep.LAUNCHER_CHANGE_BUSINESS_TIME);
            }
        }
        return stepCostTime;
    }

    /**
     * 根据key去读下一层的数据。如果数据有效，则直接返回，否则再去读下一层数据，否则为0
     */
    private long getLastKeyCompleteTime(String key) {
        // Returns the time from start to the given step, or to the closest recorded step before it
        // if the given one is missing. The recursion ends at the click step, which returns 0 when
        // unset, so a missing chain gives durations measured from start.
        long lastTime = 0;
        if (DialBehaviorConstants.KeyStep.CLICK_TO_CHANGE_TIME.equals(key)) {
            if (clickToChangedTime != 0) {
                // 这里，因为记录 clickToChangedTime 使用的是"绝对时间戳"，所以要单独计算一个 处理耗时
                lastTime = clickToChangedTime - startChangedTime;
            }
        } else if (DialBehaviorConstants.KeyStep.THEME_CHANGE_BUSINESS_TIME.equals(key)) {
            if (themeChangeBusinessTime != 0) {
                lastTime = themeChangeBusinessTime - startChangedTime;
            } else {
                lastTime = getLastKeyCompleteTime(DialBehaviorConstants.KeyStep.CLICK_TO_CHANGE_TIME);
            }
        } else if (DialBehaviorConstants.KeyStep.LAUNCHER_CHANGE_BUSINESS_TIME.equals(key)) {
            if (launcherChangeBusinessTime != 0) {
                lastTime = launcherChangeBusinessTime - startChangedTime;
            } else {
                lastTime = getLastKeyCompleteTime(DialBehaviorConstants.KeyStep.THEME_CHANGE_BUSINESS_TIME);
            }
        } else if (DialBehaviorConstants.KeyStep.WALLPAPER_BUSINESS_TIME.equals(key)) {
            if (wallpaperBusinessTime != 0) {
                lastTime = wallpaperBusinessTime - startChangedTime;
            } else {
                lastTime = getLastKeyCompleteTime(DialBehaviorConstants.KeyStep.LAUNCHER_CHANGE_BUSINESS_TIME);
            }
        }
        return lastTime;
    }

    /**
     * Overwrites the stored timestamp and ignores unknown keys. The value is expected to be an
     * absolute time, whatever the parameter name says.
     */
    public void setKeyStepCostTime(String key, long keyCostTime) {
        if (DialBehaviorConstants.KeyStep.CLICK_TO_CHANGE_TIME.equals(key)) {
            this.clickToChangedTime = keyCostTime;
        } else if (DialBehaviorConstants.KeyStep.THEME_CHANGE_BUSINESS_TIME.equals(key)) {
            this.themeChangeBusinessTime = keyCostTime;
        } else if (DialBehaviorConstants.KeyStep.LAUNCHER_CHANGE_BUSINESS_TIME.equals(key)) {
            this.launcherChangeBusinessTime = keyCostTime;
        } else if (DialBehaviorConstants.KeyStep.WALLPAPER_BUSINESS_TIME.equals(key)) {
            this.wallpaperBusinessTime = keyCostTime;
        }
    }

    public int getLoadReason() {
        return LoadReason;
    }

    public void setLoadReason(int loadReason) {
        LoadReason = loadReason;
    }

    public int getLoadedState() {
        return loadedState;
    }

    public void setLoadedState(int loadedState) {
        this.loadedState = loadedState;
    }
}
