/*
 * Holds three int values about sport energy: the energy needed to reach the next level, the
 * current level's energy, and an upgrade flag stored as an int. All of them default to 0, and the
 * setters accept any int without checks.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.bean;

/**
 * Description :运动快捷方式信息
 */

public class SportShortCutInfo {
    /**
     * 当前升级到下一级别需要的能量
     */
    private int upgradeEngery;
    /**
     * 当前等级能量
     */
    private int currentLevelEngery;

    /**
     * 值=1时有升级
     */
    private int isUpgrade;

    /**
     * 可升级
     */
    public static final int CAN_UPGRADE = 1;

    public int getUpgradeEngery() {
        return upgradeEngery;
    }

    public void setUpgradeEngery(int upgradeEngery) {
        this.upgradeEngery = upgradeEngery;
    }

    public int getCurrentLevelEngery() {
        return currentLevelEngery;
    }

    public void setCurrentLevelEngery(int currentLevelEngery) {
        this.currentLevelEngery = currentLevelEngery;
    }

    /**
     * Compare the result with CAN_UPGRADE (1). The default 0, or any other value, means no
     * upgrade.
     */
    public int getIsUpgrade() {
        return isUpgrade;
    }

    public void setIsUpgrade(int isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    @Override
    public String toString() {
        return "SportShortCutInfo{" +
            "upgradeEngery=" + upgradeEngery +
            ", currentLevelEngery=" + currentLevelEngery +
            ", isUpgrade=" + isUpgrade +
            '}';
    }
}
