package com.brirevan.i3launcher;

/**
 * 一个音乐应用的播放控制：各控制对应的 action（音乐通知 extras 中 PendingIntent 的键）
 */
public abstract class MusicControls {

    public abstract String getPackageName();

    public abstract String getPlayAction();

    public abstract String getPauseAction();

    public abstract String getNextAction();

    public abstract String getPreviousAction();
}
