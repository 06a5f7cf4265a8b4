package com.brirevan.api.antiaddiction.bean;

import java.util.Locale;

/**
 * 单个应用（或融合图标）的使用时长记录：各阶段开始时间与累计时长，时间单位毫秒
 */
public class AppDuration {

    /**
     * 包名
     */
    private String packageName;

    /**
     * 前台 Activity 类名
     */
    private String className;

    /**
     * 进程名
     */
    private String processName;

    /**
     * 应用名
     */
    private String appName;

    /**
     * 融合图标的别名
     */
    private String packageAlias;

    /**
     * 是否融合图标
     */
    private boolean fusion;

    /**
     * 状态位
     */
    private int status;

    /**
     * 前台切换标记
     */
    private int frontSwitch;

    /**
     * 启动次数
     */
    private int startCounts;

    /**
     * 是否被限制
     */
    private boolean limit;

    /**
     * 进程开始时间（elapsedRealtime）
     */
    private long startProcess;

    /**
     * 空进程开始时间
     */
    private long startEmptyProcess;

    /**
     * 进入前台时间（elapsedRealtime）
     */
    private long startFront;

    /**
     * 进入前台时间（currentTimeMillis）
     */
    private long startSysFront;

    /**
     * 音乐播放开始时间
     */
    private long startMusic;

    /**
     * 后台播放开始时间
     */
    private long startBgPlayTime;

    /**
     * 后台常驻开始时间
     */
    private long startBgOngoingStateTime;

    /**
     * 本次前台时长
     */
    private long thisFrontTime;

    /**
     * 本次后台播放时长
     */
    private long thisBgPlayTime;

    /**
     * 本次后台常驻时长
     */
    private long thisBgOngoingStateTime;

    /**
     * 前台总时长
     */
    private long frontTotal;

    /**
     * 进程总时长
     */
    private long processTotal;

    /**
     * 空进程总时长
     */
    private long emptyTotal;

    /**
     * 音乐总时长
     */
    private long musicTotal;

    /**
     * 后台播放总时长
     */
    private long bgPlayTimeTotal;

    /**
     * 后台常驻总时长
     */
    private long bgOngoingTimeTotal;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageAlias() {
        return packageAlias;
    }

    public void setPackageAlias(String packageAlias) {
        this.packageAlias = packageAlias;
    }

    public boolean isFusion() {
        return fusion;
    }

    public void setFusion(boolean fusion) {
        this.fusion = fusion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFrontSwitch() {
        return frontSwitch;
    }

    public void setFrontSwitch(int frontSwitch) {
        this.frontSwitch = frontSwitch;
    }

    public int getStartCounts() {
        return startCounts;
    }

    public void setStartCounts(int startCounts) {
        this.startCounts = startCounts;
    }

    public boolean isLimit() {
        return limit;
    }

    public long getStartProcess() {
        return startProcess;
    }

    public void setStartProcess(long startProcess) {
        this.startProcess = startProcess;
    }

    public long getStartEmptyProcess() {
        return startEmptyProcess;
    }

    public long getStartFront() {
        return startFront;
    }

    public void setStartFront(long startFront) {
        this.startFront = startFront;
    }

    public long getStartSysFront() {
        return startSysFront;
    }

    public void setStartSysFront(long startSysFront) {
        this.startSysFront = startSysFront;
    }

    public long getStartMusic() {
        return startMusic;
    }

    public void setStartMusic(long startMusic) {
        this.startMusic = startMusic;
    }

    public long getStartBgPlayTime() {
        return startBgPlayTime;
    }

    public void setStartBgPlayTime(long startBgPlayTime) {
        this.startBgPlayTime = startBgPlayTime;
    }

    public long getStartBgOngoingStateTime() {
        return startBgOngoingStateTime;
    }

    public void setStartBgOngoingStateTime(long startBgOngoingStateTime) {
        this.startBgOngoingStateTime = startBgOngoingStateTime;
    }

    public long getThisFrontTime() {
        return thisFrontTime;
    }

    public void setThisFrontTime(long thisFrontTime) {
        this.thisFrontTime = thisFrontTime;
    }

    public long getThisBgPlayTime() {
        return thisBgPlayTime;
    }

    public void setThisBgPlayTime(long thisBgPlayTime) {
        this.thisBgPlayTime = thisBgPlayTime;
    }

    public long getThisBgOngoingStateTime() {
        return thisBgOngoingStateTime;
    }

    public void setThisBgOngoingStateTime(long thisBgOngoingStateTime) {
        this.thisBgOngoingStateTime = thisBgOngoingStateTime;
    }

    public long getFrontTotal() {
        return frontTotal;
    }

    public void setFrontTotal(long frontTotal) {
        this.frontTotal = frontTotal;
    }

    public long getProcessTotal() {
        return processTotal;
    }

    public void setProcessTotal(long processTotal) {
        this.processTotal = processTotal;
    }

    public long getEmptyTotal() {
        return emptyTotal;
    }

    public void setEmptyTotal(long emptyTotal) {
        this.emptyTotal = emptyTotal;
    }

    public long getMusicTotal() {
        return musicTotal;
    }

    public void setMusicTotal(long musicTotal) {
        this.musicTotal = musicTotal;
    }

    public long getBgPlayTimeTotal() {
        return bgPlayTimeTotal;
    }

    public void setBgPlayTimeTotal(long bgPlayTimeTotal) {
        this.bgPlayTimeTotal = bgPlayTimeTotal;
    }

    public long getBgOngoingTimeTotal() {
        return bgOngoingTimeTotal;
    }

    public void setBgOngoingTimeTotal(long bgOngoingTimeTotal) {
        this.bgOngoingTimeTotal = bgOngoingTimeTotal;
    }

    /**
     * 日志用的应用名：应用名(包名)
     */
    public String getFormatAppName() {
        return appName + "(" + packageName + ")";
    }

    public String toShortString() {
        return String.format(Locale.ROOT, "%s class=%s process=%s status=%d fusion=%b front=%d process=%d",
                getFormatAppName(), className, processName, status, fusion, frontTotal, processTotal);
    }
}
