/*
 * Holds one watch's app-store settings as a watch id plus six integer flags and levels, set and
 * read through plain accessors with no range checks, and printed by toString for logs. The class
 * has no logic of its own, so the meaning of a value such as 0 or 1 is decided by the code that
 * fills or reads it.
 */
package com.brirevan.authoritymanage.bean;

public class AppStoreSwitch {
    private String watchId;
    /**
     * Each int field starts at 0 until its setter runs, so a switch that was never set looks the
     * same as one set to 0.
     */
    private int autoUpdateSwitch;
    private int downChannelSwitch;
    private int watchAllowSwitch;
    private int userAppLevel;
    private int watchAuthoriseSwitch;
    private int personalRecommend;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getAutoUpdateSwitch() {
        return autoUpdateSwitch;
    }

    public void setAutoUpdateSwitch(int autoUpdateSwitch) {
        this.autoUpdateSwitch = autoUpdateSwitch;
    }

    public int getDownChannelSwitch() {
        return downChannelSwitch;
    }

    public void setDownChannelSwitch(int downChannelSwitch) {
        this.downChannelSwitch = downChannelSwitch;
    }

    public int getWatchAllowSwitch() {
        return watchAllowSwitch;
    }

    public void setWatchAllowSwitch(int watchAllowSwitch) {
        this.watchAllowSwitch = watchAllowSwitch;
    }

    public int getUserAppLevel() {
        return userAppLevel;
    }

    public void setUserAppLevel(int userAppLevel) {
        this.userAppLevel = userAppLevel;
    }

    public int getWatchAuthoriseSwitch() {
        return watchAuthoriseSwitch;
    }

    public void setWatchAuthoriseSwitch(int watchAuthoriseSwitch) {
        this.watchAuthoriseSwitch = watchAuthoriseSwitch;
    }

    public int getPersonalRecommend() {
        return personalRecommend;
    }

    public void setPersonalRecommend(int personalRecommend) {
        this.personalRecommend = personalRecommend;
    }

    @Override
    public String toString() {
        // Only watchId is quoted. For watchId "w1" with every switch at 0, the output begins
        // AppStoreSwitch{watchId='w1', autoUpdateSwitch=0, and a null id prints as 'null'.
        return "AppStoreSwitch{" +
                "watchId='" + watchId + '\'' +
                ", autoUpdateSwitch=" + autoUpdateSwitch +
                ", downChannelSwitch=" + downChannelSwitch +
                ", watchAllowSwitch=" + watchAllowSwitch +
                ", userAppLevel=" + userAppLevel +
                ", watchAuthoriseSwitch=" + watchAuthoriseSwitch +
                ", personalRecommend=" + personalRecommend +
                '}';
    }
}
