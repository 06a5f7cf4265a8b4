/*
 * Describes one app's limit settings: identity and display data (package, class, name, icons,
 * instruction, model), int switches where 1 means on, total and playback durations, and flags for
 * background play and other background kinds. Seven of these fields, the switches, both durations
 * and the background flags, have getters only.
 */
package com.brirevan.antiaddiction.anti.bean;

public class ReturnDuration {

    private int appId;

    /**
     * Int flag; toString treats exactly 1 as true and any other value as false.
     */
    private int isDuration;

    private String packageName;

    private String className;

    private String name;

    private String icon;
    /**
     * 想做什么
     */
    private String instruction;
    /**
     * 缩略icon
     */
    private String thumbnailIcon;

    private String model;
    /**
     * 判断总时长是否限制，1 为限制
     */
    private int durationSwitch;
    /**
     * 播放时长限制开关，1 为限制
     */
    private int playbackDurationSwitch;

    /**
     * 总时长
     */
    private long totalDuration;

    /**
     * 播放时长
     */
    private long playbackDuration;

    /**
     * 后台多实例应用
     */
    private boolean isMulti;

    /**
     * 是否为后台播放类应用
     */
    private int isPlayBackendApp;

    /**
     * 是否为后台其他类应用
     */
    private int isOtherBackendApp;

    /**
     * 是否受后台播放时间约束
     */
    private int backendPlayDurationLimitSwitch;

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getThumbnailIcon() {
        return thumbnailIcon;
    }

    public void setThumbnailIcon(String thumbnailIcon) {
        this.thumbnailIcon = thumbnailIcon;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Returns the raw int; only toString turns it into a boolean by comparing with 1.
     */
    public int getIsDuration() {
        return isDuration;
    }

    public int getDurationSwitch() {
        return durationSwitch;
    }

    public int getPlaybackDurationSwitch() {
        return playbackDurationSwitch;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public long getPlaybackDuration() {
        return playbackDuration;
    }

    public void setIsDuration(int isDuration) {
        this.isDuration = isDuration;
    }

    /**
     * Writes the multi-instance flag; it and setIsDuration are the only setters among the flag
     * fields.
     */
    public void setMulti(boolean multi) {
        isMulti = multi;
    }

    public boolean isMulti() {
        return isMulti;
    }

    /**
     * Returns the raw int, not a boolean; per the field's comment 1 marks a background-playback
     * app, and toString treats only 1 as true.
     */
    public int isPlayBackendApp() {
        return isPlayBackendApp;
    }

    /**
     * Also a raw int; toString treats only 1 as true.
     */
    public int isOtherBackendApp() {
        return isOtherBackendApp;
    }

    public int getBackendPlayDurationLimitSwitch() {
        return backendPlayDurationLimitSwitch;
    }

    @Override
    public String toString() {
        // Produces a compact dash-separated line rather than JSON: package, class and name, then
        // each int switch shown as true only when it equals 1, with the durations and isMulti
        // written as they are.
        return "{" +
                "-" + packageName + '\'' +
                "-" + className +
                "-" + name + '\'' +
                "-" + (isDuration == 1) +
                "-" + (durationSwitch == 1) +
                "-" + totalDuration +
                "-" + (playbackDurationSwitch == 1) +
                "-" + playbackDuration +
                "-" + isMulti +
                "-" + (isPlayBackendApp == 1) +
                "-" + (isOtherBackendApp == 1) +
                "-" + (backendPlayDurationLimitSwitch == 1) +
                '}';
    }
}
