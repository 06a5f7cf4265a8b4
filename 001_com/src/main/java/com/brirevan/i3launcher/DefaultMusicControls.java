package com.brirevan.i3launcher;

/**
 * 其他音乐应用的默认播放控制：使用音乐通知的标准键
 */
public class DefaultMusicControls extends MusicControls {

    /**
     * 不限定应用
     */
    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public String getPlayAction() {
        return MusicNotificationKeys.PLAY_PAUSE_INTENT;
    }

    @Override
    public String getPauseAction() {
        return MusicNotificationKeys.PLAY_PAUSE_INTENT;
    }

    @Override
    public String getNextAction() {
        return MusicNotificationKeys.NEXT_INTENT;
    }

    @Override
    public String getPreviousAction() {
        return MusicNotificationKeys.PREVIOUS_INTENT;
    }
}
