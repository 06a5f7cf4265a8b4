package com.brirevan.clockwidget.module.upgrade.bean;

/**
 * 手表等级积分 (reply of getWatchScoreLevelInfo)
 */
public class LevelIntegralBean {
    private int level;

    public int getLevel() {
        return level;
    }
}
